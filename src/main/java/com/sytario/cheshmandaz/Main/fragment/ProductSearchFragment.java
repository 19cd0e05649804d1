/*
 * Lets the user search books by a text query and lists the results. Tapping a result opens
 * Products_moreActivity with pageSource set to "Search". search checks the trimmed query and the
 * network, posts the query on a worker thread and parses the reply with AppUtils.parseBooks. On
 * the UI thread it then replaces the static searchResults and the adapter's books and toggles the
 * no-result label. Because searchResults is static, a new instance of this fragment starts its
 * adapter from the last results.
 */
package com.sytario.cheshmandaz.Main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytario.cheshmandaz.App;
import com.sytario.cheshmandaz.AppData.ApiEndpoints;
import com.sytario.cheshmandaz.Main.Product.Products_moreActivity;
import com.sytario.cheshmandaz.Main.adapter.NewMoreAdapter;
import com.sytario.cheshmandaz.Main.database.model.Book;
import com.sytario.cheshmandaz.R;
import com.sytario.cheshmandaz.sai.ApiClient;
import com.sytario.cheshmandaz.sai.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProductSearchFragment extends Fragment implements NewMoreAdapter.OnItemClickListener {

    /**
     * Static and public, so it outlives any one fragment, and each successful search replaces it
     * rather than clearing it.
     */
    public static List<Book> searchResults = new ArrayList<>();
    private EditText queryInput;
    private TextView noResultView;
    private NewMoreAdapter adapter;

    public static ProductSearchFragment newInstance(String param1, String param2) {
        ProductSearchFragment fragment = new ProductSearchFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        AppUtils.applyTypeface(App.vazirFont, (LinearLayout) view.findViewById(R.id.mll));

        queryInput = (EditText) view.findViewById(R.id.fs_et_query);
        noResultView = (TextView) view.findViewById(R.id.fs_tv_noresult);
        RecyclerView resultList = (RecyclerView) view.findViewById(R.id.fs_rv_result);
        resultList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new NewMoreAdapter(searchResults, getContext(), this);
        resultList.setAdapter(adapter);

        view.findViewById(R.id.fs_btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        return view;
    }

    private void search() {
        queryInput.setError(null);
        // The trimmed query is what gets both checked and sent, so leading and trailing spaces
        // never reach the server.
        final String query = queryInput.getText().toString().trim();
        if (query.length() < 1) {
            queryInput.setError("عبارت جستجو را وارد کنید");
            return;
        }
        if (!AppUtils.isNetworkAvailable(getContext())) {
            AppUtils.showWifiDialog(20, getActivity(), getContext());
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null if building or posting fails, so the null check below covers both a
                // thrown exception and a null reply.
                String response = null;
                try {
                    JSONObject jsonInput = new JSONObject();
                    jsonInput.put("query", query);
                    response = ApiClient.post(ApiEndpoints.searchBookUrl, jsonInput.toString());
                } catch (Exception ex) {
                }
                if (response == null) {
                    if (getActivity() != null) AppUtils.showServerError(getActivity());
                    return;
                }
                // Parsing runs on the worker thread, and only the finished list is handed to the
                // UI thread.
                final List<Book> books = AppUtils.parseBooks(response);
                // A detached fragment has no activity, so the results are dropped rather than
                // posted.
                if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        searchResults = books;
                        adapter.setBooks(books);
                        // The no-result label shows only when parseBooks returned an empty list.
                        noResultView.setVisibility(books.size() > 0 ? View.GONE : View.VISIBLE);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onItemClick(int position, String categoryTitle) {
        // pageSource is a static field set here, while the intent carries only the position and
        // category title.
        Products_moreActivity.pageSource = "Search";
        Intent intent = new Intent(getActivity(), Products_moreActivity.class);
        intent.putExtra("apm_page_product", position);
        intent.putExtra("apm_cat_product", categoryTitle);
        startActivity(intent);
    }

    public interface OnFragmentInteractionListener {
    }
}
