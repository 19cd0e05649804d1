/*
 * Model type with setters for an image, an active flag and an id.
 */
package com.sytario.cheshmandaz.Main.database.model;

public class Slider {
    public void setImage(String image) {

    }

    public void setActive(boolean active) {
    }

    public void setId(long id) {
    }
}
