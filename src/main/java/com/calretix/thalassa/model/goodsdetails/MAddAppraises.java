/*
 * Mutable state of one goods row while an appraisal is written: identity and display fields, a
 * level, the text and its pictures. Only appraise_img has a starting value; numbers default to 0,
 * the flag to false and text to null.
 */
package com.calretix.thalassa.model.goodsdetails;

import com.calretix.thalassa.custom.photopicker.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One goods row on the write-an-appraisal screen, filled by EvaluationSelfActivity.
 * appraise_img starts as an empty list because uploaded pictures are added to it directly.
 */
public class MAddAppraises {

    /**
     * goods_id is an int while order_id is text, so the two keys need different handling when they
     * are sent or compared.
     */
    private int goods_id;
    private String order_id;
    private String name;
    private String icon;
    private String amount;
    /**
     * num is an int and amount is text, so any arithmetic combining them needs amount parsed
     * first.
     */
    private int num;
    private boolean gift;
    /**
     * level starts at 0 until set, so a row whose level was never chosen still reads as 0.
     */
    private int level;
    private String appraise_text;
    private List<ImageItem> appraise_img = new ArrayList<>();
    /**
     * imageIndex is a plain int starting at 0, and nothing ties it to the size of appraise_img, so
     * a caller using it as an index must keep it in range.
     */
    private int imageIndex;

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isGift() {
        return gift;
    }

    public void setGift(boolean gift) {
        this.gift = gift;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getAppraise_text() {
        return appraise_text;
    }

    public void setAppraise_text(String appraise_text) {
        this.appraise_text = appraise_text;
    }

    public List<ImageItem> getAppraise_img() {
        return appraise_img;
    }

    /**
     * The setter replaces the list outright; passing null drops the empty starting list, and later
     * adds through the getter would then throw.
     */
    public void setAppraise_img(List<ImageItem> appraise_img) {
        this.appraise_img = appraise_img;
    }

    public int getImageIndex() {
        return imageIndex;
    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }
}
