/*
 * Serializable invoice entry nested in MOrderListCount. It holds a can_invite flag, read through
 * isCan_invite and defaulting to false, and an invite URL string that stays null until set.
 */
package com.calretix.thalassa.model.order;

import java.io.Serializable;

public class MOrderListCountInvoice implements Serializable {

    private boolean can_invite;
    private String invite_url;

    public boolean isCan_invite() {
        return can_invite;
    }

    public void setCan_invite(boolean can_invite) {
        this.can_invite = can_invite;
    }

    public String getInvite_url() {
        return invite_url;
    }

    public void setInvite_url(String invite_url) {
        this.invite_url = invite_url;
    }
}
