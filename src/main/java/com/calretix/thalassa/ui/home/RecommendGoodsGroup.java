/*
 * Plain data holder for one recommended category group, with its id, icon, name and category name
 * as strings. Each is read and written through its own getter and setter with no checks, so any
 * field can be null until it is set.
 */
package com.calretix.thalassa.ui.home;

/**
 * One group (a recommended category) of the home boutique list.
 */
public class RecommendGoodsGroup {
    private String category_id;
    private String icon;
    private String name;
    private String category_name;

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }
}
