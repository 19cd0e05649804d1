/*
 * Holds a product's id, name and price as read from a JSON object; when a key is absent, id stays
 * 0 and name and price stay null.
 */
package com.sytario.cheshmandaz.Main.database.model;

import org.json.JSONObject;

public class Product {
    int id;
    private String name;
    private String price;

    /**
     * A value of the wrong type, such as a non-integer "id", stops parsing at that point, and the
     * product keeps the fields set so far.
     */
    public static Product fromJson(JSONObject jsonProduct) {
        Product product = new Product();
        try {
            if (jsonProduct.has("id"))
                product.id = jsonProduct.getInt("id");

            if (jsonProduct.has("name"))
                product.name = jsonProduct.getString("name");

            if (jsonProduct.has("price"))
                product.price = jsonProduct.getString("price");
        } catch (Exception ex) {
        }
        return product;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
