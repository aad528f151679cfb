/*
 * Plain holder for two strings, a time-limit type and a goods type, each with its own getter and
 * setter and both null until set.
 */
package com.calretix.thalassa.model.home;

public class CTimeLimitBottomBean {
    private String timeLimitType;
    private String goodsType;

    public String getTimeLimitType() {
        return timeLimitType;
    }

    public void setTimeLimitType(String timeLimitType) {
        this.timeLimitType = timeLimitType;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }
}
