/*
 * Lists one of three shared book collections, chosen by the "nm_type_new_more" extra: "new" uses
 * AppData.newBooks, "new_today" uses AppData.recentBooks and "new_nashr" uses
 * AppData.newNashrBooks. onCreate picks the adapter and title for that type, then loadNewItems
 * fills the list or shows the no-result text. openMore starts the detail screen under request code
 * 24, and the basket button starts OrderActivity under 28. A RESULT_OK from either reloads the
 * items from the same collection.
 */
package com.sytario.cheshmandaz.Main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sytario.cheshmandaz.AppData;
import com.sytario.cheshmandaz.Main.Basket.OrderActivity;
import com.sytario.cheshmandaz.Main.Product.Products_moreActivity;
import com.sytario.cheshmandaz.Main.adapter.NewMoreListAdapter;
import com.sytario.cheshmandaz.R;

public class ScrollNewMoreActivity extends AppCompatActivity {

    /**
     * Static, so it outlives this activity. When the launching intent has no extras, onCreate
     * keeps the type from the previous launch, or the empty string if there was none; the empty
     * string matches no case.
     */
    private static String newType = "";

    private TextView titleView, noResultView;
    private ListView listView;
    private Button basketButton;
    private NewMoreListAdapter adapter;

    /**
     * Each branch repeats one pattern for its collection. If the list is non-null and non-empty,
     * it records the source in Products_moreActivity.pageSource, hands the list to the adapter,
     * refreshes it and shows it. Otherwise it shows the no-result text. A type matching no case
     * changes nothing.
     */
    private void loadNewItems() {

        switch (newType) {
            case "new":
                if (AppData.newBooks != null && AppData.newBooks.size() > 0) {
                    Products_moreActivity.pageSource = "new";
                    adapter.setItems(AppData.newBooks);
                    adapter.notifyDataSetChanged();
                    noResultView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    noResultView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                break;
            case "new_today":
                if (AppData.recentBooks != null && AppData.recentBooks.size() > 0) {
                    Products_moreActivity.pageSource = "new_today";
                    adapter.setItems(AppData.recentBooks);
                    adapter.notifyDataSetChanged();
                    noResultView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    noResultView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                break;
            case "new_nashr":
                if (AppData.newNashrBooks != null && AppData.newNashrBooks.size() > 0) {
                    Products_moreActivity.pageSource = "new_Nashr";
                    adapter.setItems(AppData.newNashrBooks);
                    adapter.notifyDataSetChanged();
                    noResultView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    noResultView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                break;


        }


    }

    /**
     * Passes the item index, the category name and a "from" value of 24 as extras, and waits for
     * the result under request code 24.
     */
    public void openMore(int index, String name) {
        Intent intent = new Intent(this, Products_moreActivity.class);
        intent.putExtra("apm_page_product", index);
        intent.putExtra("from", 24);
        intent.putExtra("apm_cat_product", name);
        startActivityForResult(intent, 24);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the detail screen (24) or the basket (28) triggers a reload; other
        // results keep the current list.
        if ((requestCode == 24 || requestCode == 28) && resultCode == RESULT_OK) {
            loadNewItems();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scroll_new_more);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            newType = extras.getString("nm_type_new_more");
        }

        titleView = (TextView) findViewById(R.id.asnm_tv_name_new_more);
        // The adapter is created only for the three known types; for any other value it stays
        // null, and the list is given no adapter.
        switch (newType) {
            case "new":
                adapter = new NewMoreListAdapter(this, AppData.newBooks, this);
                titleView.setText("تازه ها");
                break;
            case "new_today":
                adapter = new NewMoreListAdapter(this, AppData.recentBooks, this);
                titleView.setText("تازه های روز");
                break;
            case "new_nashr":
                adapter = new NewMoreListAdapter(this, AppData.newNashrBooks, this);
                titleView.setText("تازه های نشر");
                break;

        }


        listView = (ListView) findViewById(R.id.asnm_lv_new_more);
        noResultView = (TextView) findViewById(R.id.asnm_tv_noresult);
        basketButton = (Button) findViewById(R.id.asnm_btn_basket);
        // The adapter is attached before loadNewItems, which calls setItems and
        // notifyDataSetChanged on it.
        listView.setAdapter(adapter);

        loadNewItems();

        basketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ScrollNewMoreActivity.this, OrderActivity.class), 28);
            }
        });

    }//end onCreate

}//end ScrollNewMoreActivity
