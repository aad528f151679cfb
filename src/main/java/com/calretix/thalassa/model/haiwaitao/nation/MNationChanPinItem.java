/*
 * Holds an item's id, kept as a string, and its cover_pic_two string; nothing else is stored or
 * derived.
 */
package com.calretix.thalassa.model.haiwaitao.nation;

public class MNationChanPinItem {

    private String id;
    private String cover_pic_two;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCover_pic_two() {
        return cover_pic_two;
    }

    public void setCover_pic_two(String cover_pic_two) {
        this.cover_pic_two = cover_pic_two;
    }
}
