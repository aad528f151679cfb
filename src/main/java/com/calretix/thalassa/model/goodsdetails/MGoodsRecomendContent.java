/*
 * Groups recommended goods and recommended activities under one object held by MGoodDetailsMain.
 * Either part is null when the response omits it. Both are stored by reference, so changes made
 * through a getter show in this object.
 */
package com.calretix.thalassa.model.goodsdetails;

import java.io.Serializable;

public class MGoodsRecomendContent implements Serializable {

    private MGoodsRecomendGoods recommend_goods;
    private MGoodsRecomendActivities recommend_activities;

    public MGoodsRecomendGoods getRecommend_goods() {
        return recommend_goods;
    }

    public void setRecommend_goods(MGoodsRecomendGoods recommend_goods) {
        this.recommend_goods = recommend_goods;
    }

    public MGoodsRecomendActivities getRecommend_activities() {
        return recommend_activities;
    }

    public void setRecommend_activities(MGoodsRecomendActivities recommend_activities) {
        this.recommend_activities = recommend_activities;
    }
}
