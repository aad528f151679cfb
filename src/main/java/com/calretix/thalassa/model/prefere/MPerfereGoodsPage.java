package com.calretix.thalassa.model.prefere;

/**
 * 特惠商品 - 页面详细
 */
public class MPerfereGoodsPage {

}
