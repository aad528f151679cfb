/*
 * Shop details for the home page: name, images, contact fields, tokens and a count, each stored
 * and returned unchanged through one getter and setter. Most strings start null, while shop_token
 * and s_im_id start as "", so those two never read null unless null is set.
 */
package com.calretix.thalassa.model.home;

public class MHomeShop {

    private String shop_name;   // 品牌名称
    /**
     * app_key has no default and no format check, so getApp_key returns null until set.
     */
    private String app_key;
    private String top_img;   // 图片
    private String tel;   // 电话
    private String weixin;   // 微信号
    private String shop_token = ""; // 店铺token
    private String s_im_id = "";   // IM 账号
    /**
     * Boolean read through isIs_official, giving bean tools a property named is_official; false
     * until set.
     */
    private boolean is_official;
    /**
     * screen_name and profile_img are separate from shop_name and top_img; nothing here copies one
     * into the other.
     */
    private String screen_name;
    private String profile_img;
    /**
     * Int count, so 0 until set; negative values are not rejected.
     */
    private int product_count;


    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getTop_img() {
        return top_img;
    }

    public void setTop_img(String top_img) {
        this.top_img = top_img;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public boolean isIs_official() {
        return is_official;
    }

    public void setIs_official(boolean is_official) {
        this.is_official = is_official;
    }

    public String getShop_token() {
        return shop_token;
    }

    public void setShop_token(String shop_token) {
        this.shop_token = shop_token;
    }

    public String getS_im_id() {
        return s_im_id;
    }

    public void setS_im_id(String s_im_id) {
        this.s_im_id = s_im_id;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public String getProfile_img() {
        return profile_img;
    }

    public void setProfile_img(String profile_img) {
        this.profile_img = profile_img;
    }

    public int getProduct_count() {
        return product_count;
    }

    public void setProduct_count(int product_count) {
        this.product_count = product_count;
    }
}
