/*
 * One city with a numeric id, a name and its pinyin spelling, kept as a separate text field
 * alongside the name; an absent id reads as 0.
 */
package com.calretix.thalassa.model.city;

public class MCity {
    private int id;
    private String name;
    private String pinyin;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
