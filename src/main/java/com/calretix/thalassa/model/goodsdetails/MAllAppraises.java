/*
 * Holds one user appraisal as a plain bean: the user_big_face and screen_name strings, the
 * appraisal text, a list of image strings and an insert_time. Each is stored as given through its
 * getter and setter, with no checks.
 */
package com.calretix.thalassa.model.goodsdetails;

import java.util.List;

public class MAllAppraises {

    private String user_big_face;
    private String screen_name;
    private String appraise_text;
    /**
     * Null until set, and the setter keeps whatever list it is given, null included, so callers
     * iterating it must check first.
     */
    private List<String> appraise_img;
    private String insert_time;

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

    public String getAppraise_text() {
        return appraise_text;
    }

    public void setAppraise_text(String appraise_text) {
        this.appraise_text = appraise_text;
    }

    public List<String> getAppraise_img() {
        return appraise_img;
    }

    public void setAppraise_img(List<String> appraise_img) {
        this.appraise_img = appraise_img;
    }

    public String getInsert_time() {
        return insert_time;
    }

    public void setInsert_time(String insert_time) {
        this.insert_time = insert_time;
    }
}
