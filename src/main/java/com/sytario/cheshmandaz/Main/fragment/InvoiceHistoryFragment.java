/*
 * Shows the current user's past orders in a RecyclerView and opens an order's PDF when a row is
 * tapped. onCreateView builds the adapter over the invoices list and starts loadInvoices.
 * loadInvoices posts the user token to the orders endpoint on a worker thread and parses the
 * orders array into Invoice objects. Back on the UI thread it replaces both invoices and the
 * adapter's items and toggles the empty label. onItemClick indexes invoices, so it relies on that
 * swap keeping both lists in step.
 */
package com.sytario.cheshmandaz.Main.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytario.cheshmandaz.App;
import com.sytario.cheshmandaz.AppData.ApiEndpoints;
import com.sytario.cheshmandaz.Main.adapter.FactorAdapter;
import com.sytario.cheshmandaz.Main.database.model.Invoice;
import com.sytario.cheshmandaz.R;
import com.sytario.cheshmandaz.sai.ApiClient;
import com.sytario.cheshmandaz.sai.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvoiceHistoryFragment extends Fragment implements FactorAdapter.OnFactorClickListener {

    private List<Invoice> invoices = new ArrayList<>();
    private FactorAdapter adapter;
    private TextView emptyView;

    public static InvoiceHistoryFragment newInstance(String param1, String param2) {
        InvoiceHistoryFragment fragment = new InvoiceHistoryFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invoice_history, container, false);
        emptyView = (TextView) view.findViewById(R.id.fih_tv_empty);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.fih_rv_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new FactorAdapter(invoices, getContext(), this);
        list.setAdapter(adapter);
        loadInvoices();
        return view;
    }

    private void loadInvoices() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Items are collected into a local list, so the list on screen changes only on the
                // UI thread, all at once.
                final List<Invoice> items = new ArrayList<>();
                try {
                    JSONObject jsonInput = new JSONObject();
                    jsonInput.put("token", App.currentUser != null ? App.currentUser.getToken() : "");
                    // Any exception while building the request, posting or parsing lands in the
                    // catch, which shows the server error and leaves the current list as it is.
                    JSONObject response = new JSONObject(ApiClient.post(ApiEndpoints.getOrdersUrl, jsonInput.toString()));
                    JSONArray jsonOrders = response.getJSONArray("orders");
                    for (int i = 0; i < jsonOrders.length(); i++) {
                        items.add(Invoice.fromJson(jsonOrders.getJSONObject(i)));
                    }
                } catch (Exception ex) {
                    if (getActivity() != null) AppUtils.showServerError(getActivity());
                    return;
                }
                // getActivity() is null once the fragment is detached, and then the loaded result
                // is dropped.
                if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invoices = items;
                        adapter.setItems(items);
                        // The empty label shows only when the server returned zero orders.
                        emptyView.setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onItemClick(int position) {
        // The invoice's pdf string is opened with ACTION_VIEW, so the system picks the app that
        // shows it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(invoices.get(position).getPdf())));
    }
}
