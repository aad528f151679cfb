/*
 * Pairs a shop with its share settings, the same two types MHome also holds, without the paging or
 * list data.
 */
package com.calretix.thalassa.model.home;

/**
 * 首页商铺
 */
public class MHomeShopInfo {

    private MHomeShop shop;
    private MHomeShareConfig share_config;

    public MHomeShop getShop() {
        return shop;
    }

    public void setShop(MHomeShop shop) {
        this.shop = shop;
    }

    public MHomeShareConfig getShare_config() {
        return share_config;
    }

    public void setShare_config(MHomeShareConfig share_config) {
        this.share_config = share_config;
    }
}
