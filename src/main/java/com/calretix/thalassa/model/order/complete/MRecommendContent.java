/*
 * Pairs a recommend_activities block with a recommend_goods block through plain getters and
 * setters with no defaults, so either may be null.
 */
package com.calretix.thalassa.model.order.complete;

/**
 * Unlike most classes beside it, it does not implement Serializable.
 */
public class MRecommendContent {

    private MRecommendActivities recommend_activities;

    private MRecommendGoods recommend_goods;

    public MRecommendActivities getRecommend_activities() {
        return recommend_activities;
    }

    public void setRecommend_activities(MRecommendActivities recommend_activities) {
        this.recommend_activities = recommend_activities;
    }

    public MRecommendGoods getRecommend_goods() {
        return recommend_goods;
    }

    public void setRecommend_goods(MRecommendGoods recommend_goods) {
        this.recommend_goods = recommend_goods;
    }
}
