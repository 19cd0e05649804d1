/*
 * Holds one invoice parsed from JSON: id, factor number, status code and text, date, pdf, address
 * and the orders it contains. fromJson copies each key that is present through the setters and
 * builds the order list with Order.fromJson. Fields whose keys are absent keep their defaults.
 */
package com.sytario.cheshmandaz.Main.database.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Invoice {

    private int id;
    private long factor;
    private String date;
    private int status;
    private String statusText;
    /**
     * address and pdf start empty, while date and statusText stay null when the JSON lacks them.
     */
    private String address = "";
    private String pdf = "";
    /**
     * Public and starts as an empty list, so an invoice without an "orders" key still has a list
     * to iterate.
     */
    public ArrayList<Order> orders = new ArrayList<>();

    public Invoice() {
    }

    public static Invoice fromJson(JSONObject jsonOrder) {
        Invoice invoice = new Invoice();

        try {
            // The single catch below covers every step: a value of the wrong type ends parsing at
            // that point, and the fields set before it stay filled.
            if (jsonOrder.has("id")) {
                invoice.setId(jsonOrder.getInt("id"));
            }

            if (jsonOrder.has("factor")) {
                // factor is read as a long, so numbers beyond the int range still fit.
                invoice.setFactor(jsonOrder.getLong("factor"));
            }

            if (jsonOrder.has("status")) {
                invoice.setStatus(jsonOrder.getInt("status"));
            }

            if (jsonOrder.has("status_str")) {
                invoice.setStatusText(jsonOrder.getString("status_str"));
            }

            if (jsonOrder.has("date")) {
                invoice.setDate(jsonOrder.getString("date"));
            }

            if (jsonOrder.has("pdf")) {
                invoice.setPdf(jsonOrder.getString("pdf"));
            }

            if (jsonOrder.has("address")) {
                invoice.setAddress(jsonOrder.getString("address"));
            }

            if (jsonOrder.has("orders")) {
                // A fresh list replaces the default; if an array element is not a JSON object, the
                // loop stops there and the orders already read stay in the list.
                invoice.orders = new ArrayList<>();
                JSONArray jsonOrders = jsonOrder.getJSONArray("orders");
                for (int i = 0; i < jsonOrders.length(); i++) {
                    Order item = Order.fromJson(jsonOrders.getJSONObject(i));
                    invoice.orders.add(item);
                }
            }
        } catch (Exception e) {
        }

        return invoice;
    }

    public String getAddress() {
        return address;
    }

    public String getDate() {
        return date;
    }

    public long getFactor() {
        return factor;
    }

    public int getId() {
        return id;
    }

    public String getPdf() {
        return pdf;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFactor(long factor) {
        this.factor = factor;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPdf(String pdf) {
        this.pdf = pdf;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }
}
