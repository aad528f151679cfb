/*
 * One invite_token string, stored by the setter and returned by the getter unchanged.
 */
package com.calretix.thalassa.model.person;

public class MInviteToken {

    private String invite_token;

    public String getInvite_token() {
        return invite_token;
    }

    public void setInvite_token(String invite_token) {
        this.invite_token = invite_token;
    }
}
