/*
 * Carries the tips, sign and extra text fields and a list of ShopsBean entries, with no checks and
 * no derived values.
 */
package com.calretix.thalassa.model.person;

import java.io.Serializable;
import java.util.List;

/**
 * Both this class and its nested ShopsBean are Serializable, so an instance with a filled shops
 * list can be written through Java serialization. An element type in shops that was not
 * Serializable would make that write fail.
 */
public class MBindMobileMaoZhu implements Serializable {

    private String tips;
    private String sign;
    private String extra;
    /**
     * Stays null when never set, and the setter keeps the given list reference rather than copying
     * it.
     */
    private List<ShopsBean> shops;

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public List<ShopsBean> getShops() {
        return shops;
    }

    public void setShops(List<ShopsBean> shops) {
        this.shops = shops;
    }

    /**
     * One shop the user can choose; id is sent back as shop_id.
     */
    public static class ShopsBean implements Serializable {
        private String id;
        private String screen_name;
        private String profile_img;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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
    }
}
