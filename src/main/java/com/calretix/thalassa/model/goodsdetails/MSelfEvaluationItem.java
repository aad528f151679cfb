/*
 * Bundles what one appraisal sends: the goods_id it refers to, the appraise_text, an int level and
 * a list of image strings. Nothing is checked here, so the range of level and the form of the
 * image strings are left to the code that fills the object.
 */
package com.calretix.thalassa.model.goodsdetails;

import java.util.List;

/**
 * One appraisal as sent to the server; Gson writes it with these field names.
 */
public class MSelfEvaluationItem {

    private int goods_id;
    private String appraise_text;
    private int level;
    private List<String> appraise_img;

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public String getAppraise_text() {
        return appraise_text;
    }

    public void setAppraise_text(String appraise_text) {
        this.appraise_text = appraise_text;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<String> getAppraise_img() {
        return appraise_img;
    }

    public void setAppraise_img(List<String> appraise_img) {
        this.appraise_img = appraise_img;
    }
}
