package com.calretix.thalassa.ui.home.recycle;

/**
 * type常量
 */
public interface TypeUtil {
    /**
     * Each value is its own item type, so no two constants may share a number. Every value from 0
     * to 23 is taken.
     */
    int TIME_LIMIT_EMPTY = 21;
    int TIME_LIMIT_TAB_TOP = 22;
    int BOTTOMREMAI_ALL = 23;
    int temai = 16;
    /** 两张横图*/
    int img_two = 15;
    /** 大图*/
    int BIGIMAG = 14;
    /** 空布局*/
    int NONE = 13;
    /** 推荐轮播*/
    int CAROUSEL = 12;
    /** 商品tab*/
    int CATEGORY_TITLE = 11;

    /** 商品分类*/
    int CATEGORY_GOODS = 10;

    /** 底部两张热卖图*/
    int BOTTOMREMAI = 9;

    /** 底部宣传图*/
    int BOTTOMLAYER = 8;

    /** 热卖商品*/
    int REMAI = 7;

    /** 分割线*/
    int FENGE = 6;

    /** 大图*/
    int DATU = 5;

    /** 首页标题*/
    int TITLE = 4;

    /** 热门推荐*/
    int TUIJIAN = 3;

    /** 商品标签*/
    int FENLEI = 2;

    /** 轮播*/
    int LUNBO = 1;

    /** 店铺信息*/
    int SHOPINFO = 0;
    /** 限时购title */
    int TIME_LIMIT = 17;

    /** 限时购tab */
    int TIME_LIMIT_TAB = 18;

    /** 限时购商品*/
    int TIME_LIMIT_ITEM = 19;

    /** 限时购查看更多 */
    int TIME_LIMIT_MORE =20;
}
