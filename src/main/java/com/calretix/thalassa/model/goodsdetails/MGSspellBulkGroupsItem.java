/*
 * Describes one open spell-bulk group: its id, end time, how many people it still lacks, and the
 * face image and screen name shown with it.
 */
package com.calretix.thalassa.model.goodsdetails;

import java.io.Serializable;

public class MGSspellBulkGroupsItem implements Serializable{

    private int id;
    /**
     * Stored as a long with no unit conversion here; it reads 0 when unset.
     */
    private long real_end_time;
    /**
     * A plain int count; nothing here keeps it non-negative, and it reads 0 when unset.
     */
    private int lack_of_people;
    private String user_big_face;
    private String screen_name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getReal_end_time() {
        return real_end_time;
    }

    public void setReal_end_time(long real_end_time) {
        this.real_end_time = real_end_time;
    }

    public int getLack_of_people() {
        return lack_of_people;
    }

    public void setLack_of_people(int lack_of_people) {
        this.lack_of_people = lack_of_people;
    }

    public String getUser_big_face() {
        return user_big_face;
    }

    public void setUser_big_face(String user_big_face) {
        this.user_big_face = user_big_face;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }
}
