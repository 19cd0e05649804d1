/*
 * Plain holder for one category row, filled by CategoryDao from the id, name and parent_id columns
 * and read back by it when saving.
 */
package com.sytario.cheshmandaz.Main.database.model;

public class Category {
    private int id;
    private String name;
    private int parentId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getParentId() {
        return parentId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }
}
