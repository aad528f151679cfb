/*
 * Holds a goods page's spell-bulk state and decides whether the current user may join it. Only a
 * pending status combined with has_joined being false allows joining.
 */
package com.calretix.thalassa.model.goodsdetails;

import java.io.Serializable;

public class GoodsDetailsSpellBulk implements Serializable {
    private int id;
    private boolean has_joined;
    private String spell_status;
    private String flash_alert;
    private String shop_token;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isHas_joined() {
        return has_joined;
    }

    public void setHas_joined(boolean has_joined) {
        this.has_joined = has_joined;
    }

    public String getSpell_status() {
        return spell_status;
    }

    public void setSpell_status(String spell_status) {
        this.spell_status = spell_status;
    }

    public String getFlash_alert() {
        return flash_alert;
    }

    public void setFlash_alert(String flash_alert) {
        this.flash_alert = flash_alert;
    }

    public String getShop_token() {
        return shop_token;
    }

    public void setShop_token(String shop_token) {
        this.shop_token = shop_token;
    }

    /**
     * Precondition: spell_status must be set, because equals is called on it directly. The match
     * is case-sensitive. For example, status "pending" with has_joined false gives true; "pending"
     * with has_joined true gives false; any other status gives false.
     */
    public boolean doesCanJoinTheSpellBulk(){
        boolean canJoin = false;
        if(spell_status.equals("pending") && (!has_joined)){
            canJoin = true;
        }
        return canJoin;
    }
}
