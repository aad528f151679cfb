/*
 * Describes one category by id, category name, short and full name and icon, plus the
 * MHomeViewItem goods listed under it.
 */
package com.calretix.thalassa.model.home;

import java.util.List;

public class MHomeView {

    /**
     * The id is a String here, while HomeCatogeries and MHomeCategoryTitle keep ids as int.
     * Matching against those needs a parse: Integer.parseInt("12") gives 12, and a text that is
     * not a number throws NumberFormatException.
     */
    private String category_id;
    private String category_name;
    private String name;
    private String full_name;
    private String icon;
    private List<MHomeViewItem> goods;

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<MHomeViewItem> getGoods() {
        return goods;
    }

    public void setGoods(List<MHomeViewItem> goods) {
        this.goods = goods;
    }
}
