/*
 * Holds only the user's collected flag for a product; it reads false until set, and the class is
 * not Serializable.
 */
package com.calretix.thalassa.model.goodsdetails;

/**
 * 该商品的信息
 */
public class MGoodsDetailsUser {
    private boolean is_collected;//是否已经收藏

    public boolean isIs_collected() {
        return is_collected;
    }

    public void setIs_collected(boolean is_collected) {
        this.is_collected = is_collected;
    }
}
