/*
 * Hosts the product-detail ViewPager. onCreate uses the static pageSource string to pick which
 * shared book list to page through, and opens at the page index passed in the intent extras.
 * Tapping a page's add button stores that book in the static selectedProduct and starts
 * ProductAddActivity, which reads it from there.
 */
package com.sytario.cheshmandaz.Main.Product;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.sytario.cheshmandaz.AppData;
import com.sytario.cheshmandaz.Main.database.model.Book;
import com.sytario.cheshmandaz.Main.fragment.ProductSearchFragment;
import com.sytario.cheshmandaz.R;
import com.sytario.cheshmandaz.statistics.AccountHelper;

public class Products_moreActivity extends AppCompatActivity implements ProductPagerAdapter.OnAddClickListener {

    /**
     * Set by onAddClick just before ProductAddActivity starts; that screen reads it in onCreate
     * and in its button handlers.
     */
    public static Book selectedProduct;
    /**
     * Set by callers before this activity starts; onCreate matches it against its case labels to
     * choose the book list.
     */
    public static String pageSource = "";
    private ViewPager pager;
    private int startPage = 0;
    private AccountHelper sessionManager;
    private ProductPagerAdapter pagerAdapter;

    @Override
    public void onAddClick(Book book) {
        Intent intent = new Intent(this, ProductAddActivity.class);
        selectedProduct = book;
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed finishes the activity, so RESULT_OK is the result
        // delivered.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_pager);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            // getInt returns 0 when the key is absent, so the pager then opens on the first book.
            startPage = extras.getInt("apm_page_product");
            extras.getString("apm_cat_product");
            extras.getInt("from");

        }


        this.pager = (ViewPager) findViewById(R.id.pager);
        this.sessionManager = new AccountHelper(getApplicationContext());
        this.sessionManager.open();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        getResources().getDimensionPixelSize(R.dimen.image_thumbnail);
        switch (pageSource) {
            case "Search":

                this.pagerAdapter = new ProductPagerAdapter(this, ProductSearchFragment.searchResults, this);
                break;
            case "product":
                this.pagerAdapter = new ProductPagerAdapter(this, AppData.products, this);
                break;
            case "new":
                this.pagerAdapter = new ProductPagerAdapter(this, AppData.newBooks, this);
                break;
            case "new_Nashr":
                this.pagerAdapter = new ProductPagerAdapter(this, AppData.newNashrBooks, this);
                break;
            case "new_today":
                this.pagerAdapter = new ProductPagerAdapter(this, AppData.recentBooks, this);
                break;
        }

        this.pager.setAdapter(this.pagerAdapter);
        // Comes after setAdapter, because the ViewPager needs the adapter's count to move to
        // startPage.
        this.pager.setCurrentItem(this.startPage);

    }
}
