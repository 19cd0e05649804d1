/*
 * Holds the name, description and image shown for one team member in the team list and pager. Each
 * getter returns what its matching setter last stored, and null until it is set.
 */
package com.sytario.cheshmandaz.Main.database.model;

public class TeamMember {
    private String name;
    private String description;
    private String image;

    public void setId(long id) {


    }

    public void setActive(boolean active) {

    }

    public void setPriority(int priority) {
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }
}
