/*
 * Holds the heading values of a category: its numeric id, an image link and a title, the same
 * three values MHomeBaseType carries beside its data.
 */
package com.calretix.thalassa.model.home;

public class MHomeCategoryTitle {

    /**
     * Reads 0 when the reply has no category_id.
     */
    private int category_id;
    private String profile_img;
    private String title;

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getProfile_img() {
        return profile_img;
    }

    public void setProfile_img(String profile_img) {
        this.profile_img = profile_img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
