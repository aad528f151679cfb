/*
 * Type strings a home module can carry. HomeRecycleAdapter.addSuperData compares module types
 * against the same literals, written inline, to choose which rows each module becomes, and a value
 * not listed here adds no rows there.
 */
package com.calretix.thalassa.ui.home.recycle;

public interface ItemTypeName {
    /**
     * 首页数据type 对应
     */
    String ITEM_FOCUS = "focus";        // 首页焦点图
    String ITEM_NAVIGATION_BAR = "navigation_bar";     // 菜单切换
    String ITEM_PROPAGANDA = "propaganda"; // 推销
    String ITEM_CAROUSEL = "carousel";      // 轮播图，带title
    String ITEM_BOUTIQUE_RECOMMEND = "boutique_recommend";      // 大图商品，带title
    String hot_goods_list = "hot_goods_list"; //热卖商品
    String ITEM_CATEGORY_RECOMMEND = "category_recommend";       // 商品分类
    String ITEM_TIME_LIMIT = "time_limit";       //限时特卖
    String ITEM_STEP_TIME_LIMIT = "step_time_limit"; //分时限时特卖

    String item_line_banner = "line_banner";  //横幅通知
    String item_dengfen = "dengfen"; //等分图
    String item_headline = "headline"; //头条

}
