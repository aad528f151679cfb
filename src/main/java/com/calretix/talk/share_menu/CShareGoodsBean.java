/*
 * Serializable holder for one shared product: its type label, picture URLs, link, VIP and regular
 * price strings, product name and user name. The getters and setters store and return values as
 * given, with no checks. Because the class is Serializable, it can be passed as an Intent extra,
 * and the share screen reads it back under the "detail" key.
 */
package com.calretix.talk.share_menu;

import java.io.Serializable;
import java.util.ArrayList;

public class CShareGoodsBean implements Serializable {
    private String good_type;
    /**
     * Ordered picture URLs. The share screen calls isEmpty on this list and reads at most the
     * first four entries, so the list must be non-null when the bean is shown.
     */
    private ArrayList<String> cycle_pic;
    private String link_url;
    private String vip_price;
    private String spu_name;
    private String normal_price;
    private String user_name;

    public String getGood_type() {
        return good_type;
    }

    public void setGood_type(String good_type) {
        this.good_type = good_type;
    }

    public ArrayList<String> getCycle_pic() {
        return cycle_pic;
    }

    public void setCycle_pic(ArrayList<String> cycle_pic) {
        this.cycle_pic = cycle_pic;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getVip_price() {
        return vip_price;
    }

    public void setVip_price(String vip_price) {
        this.vip_price = vip_price;
    }

    public String getNormal_price() {
        return normal_price;
    }

    public void setNormal_price(String normal_price) {
        this.normal_price = normal_price;
    }

    public String getSpu_name() {
        return spu_name;
    }

    public void setSpu_name(String spu_name) {
        this.spu_name = spu_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
