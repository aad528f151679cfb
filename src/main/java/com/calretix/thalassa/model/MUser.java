/*
 * Plain holder of the logged-in user's profile, tokens and chat login, with no logic, so each
 * getter returns exactly what the setter or the parser stored. Text fields stay null when the
 * reply leaves them out, while the two primitive fields fall back to 0 and false.
 */
package com.calretix.thalassa.model;

/**
 * The logged-in user as the login replies give it; User.Login copies it into the session.
 */
public class MUser {
    private String id;
    private String real_name;
    private String user_name;
    private String token;
    private String user_big_face;
    private String user_mobile;
    /**
     * is_vip is kept as text, so callers compare strings rather than test a flag, and null means
     * the reply did not carry it.
     */
    private String is_vip;
    private String nick_name;
    /**
     * im_token, im_id and im_password are separate fields that can each be null on their own, so a
     * caller needing a full chat login must check all three.
     */
    private String im_token;
    /**
     * cart_num is a primitive int, so a reply without it reads as an empty cart (0) rather than as
     * null.
     */
    private int cart_num;
    private String shop_token;
    private String binding_shop_token;
    private String im_id;
    private String im_password;
    /**
     * A missing can_send_video leaves the primitive at false, so video sending stays off unless
     * the reply turns it on.
     */
    private boolean can_send_video;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUser_big_face() {
        return user_big_face;
    }

    public void setUser_big_face(String user_big_face) {
        this.user_big_face = user_big_face;
    }

    public String getUser_mobile() {
        return user_mobile;
    }

    public void setUser_mobile(String user_mobile) {
        this.user_mobile = user_mobile;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getIm_token() {
        return im_token;
    }

    public void setIm_token(String im_token) {
        this.im_token = im_token;
    }

    public int getCart_num() {
        return cart_num;
    }

    public void setCart_num(int cart_num) {
        this.cart_num = cart_num;
    }

    public String getShop_token() {
        return shop_token;
    }

    public void setShop_token(String shop_token) {
        this.shop_token = shop_token;
    }

    public String getBinding_shop_token() {
        return binding_shop_token;
    }

    public void setBinding_shop_token(String binding_shop_token) {
        this.binding_shop_token = binding_shop_token;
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

    public boolean isCan_send_video() {
        return can_send_video;
    }

    public void setCan_send_video(boolean can_send_video) {
        this.can_send_video = can_send_video;
    }
}
