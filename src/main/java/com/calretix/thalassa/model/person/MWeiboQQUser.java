/*
 * Holds one user's account data as plain values: ids, tokens, names, mobile, user_big_face, two
 * boolean flags, a cart count, im_id and im_password, and platform_id with platform_token. Nothing
 * is derived or checked, and each getter returns exactly what its setter stored.
 */
package com.calretix.thalassa.model.person;

/**
 * token, shop_token, im_password and platform_token are kept as plain strings. The class inherits
 * Object.toString, so printing an instance shows only the class name and hash, not these values.
 */
public class MWeiboQQUser {

    private String id;
    private String token;
    private String user_name;
    private String real_name;
    private String nick_name;
    private String user_mobile;
    private String user_big_face;
    /**
     * is_vip and can_send_video are primitives that read false until set. Their getters put an is
     * prefix in front of the field name, giving isIs_vip and isCan_send_video.
     */
    private boolean is_vip;
    private boolean can_send_video;
    private String shop_token;
    /**
     * cart_num is an int that defaults to 0, and setCart_num stores any value, negative ones
     * included, without a bounds check.
     */
    private int cart_num;
    private String im_id;
    private String im_password;
    private String platform_id;
    private String platform_token;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getUser_mobile() {
        return user_mobile;
    }

    public void setUser_mobile(String user_mobile) {
        this.user_mobile = user_mobile;
    }

    public String getUser_big_face() {
        return user_big_face;
    }

    public void setUser_big_face(String user_big_face) {
        this.user_big_face = user_big_face;
    }

    public boolean isIs_vip() {
        return is_vip;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }

    public boolean isCan_send_video() {
        return can_send_video;
    }

    public void setCan_send_video(boolean can_send_video) {
        this.can_send_video = can_send_video;
    }

    public String getShop_token() {
        return shop_token;
    }

    public void setShop_token(String shop_token) {
        this.shop_token = shop_token;
    }

    public int getCart_num() {
        return cart_num;
    }

    public void setCart_num(int cart_num) {
        this.cart_num = cart_num;
    }

    public String getIm_id() {
        return im_id;
    }

    public void setIm_id(String im_id) {
        this.im_id = im_id;
    }

    public String getIm_password() {
        return im_password;
    }

    public void setIm_password(String im_password) {
        this.im_password = im_password;
    }

    public String getPlatform_id() {
        return platform_id;
    }

    public void setPlatform_id(String platform_id) {
        this.platform_id = platform_id;
    }

    public String getPlatform_token() {
        return platform_token;
    }

    public void setPlatform_token(String platform_token) {
        this.platform_token = platform_token;
    }
}
