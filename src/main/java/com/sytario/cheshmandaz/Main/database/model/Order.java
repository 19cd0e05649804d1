/*
 * Represents one order line: a product id (pid), a quantity, a row id, a checked flag and the Book
 * it refers to. fromJson reads an item from a server response, and toJsonArray writes pid and
 * count back out as a list. SefareshDao uses the same class for its table rows.
 */
package com.sytario.cheshmandaz.Main.database.model;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Order {
    private Book book = new Book();
    private int id;
    private int count;
    private int pid;
    private boolean checked = false;

    public Order() {
    }

    public static Order fromJson(JSONObject jsonOrder) {
        Order order = new Order();
        try {
            if (jsonOrder.has("pid")) {
                order.setPid(jsonOrder.getInt("pid"));
            }
            if (jsonOrder.has("count")) {
                order.setCount(jsonOrder.getInt("count"));
            }
            // The same JSON object goes to Book.fromJson, so book data is filled in only when the
            // item also has an "id" key.
            order.book = Book.fromJson(jsonOrder);
        } catch (Exception ex) {

        }
        return order;
    }

    public static JSONArray toJsonArray(List<Order> itemList) {
        JSONArray list = new JSONArray();
        try {
            for (Order order : itemList) {
                JSONObject jsonItem = new JSONObject();
                // The pid goes out under the key "id"; for example, pid 42 with count 2 becomes
                // {"id":42,"count":2}.
                jsonItem.put("id", order.pid);
                jsonItem.put("count", order.count);
                list.put(jsonItem);
            }
        } catch (Exception ex) {
        }
        return list;
    }

    public int getCount() {
        return count;
    }

    public int getId() {
        return id;
    }


    public String getBookPrice(boolean toman) {
        // Covers a book cleared with setBook(null); otherwise the field starts as an empty Book.
        if (book == null) return "";
        return book.getPrice(toman);
    }

    public Book getBook() {
        return book;
    }

    public int getPid() {
        return pid;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
