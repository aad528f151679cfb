/*
 * Holds one group member entry: avatar_url, screen_name and created_at as text, plus an
 * is_create_spell flag.
 */
package com.calretix.thalassa.model.pintuan;

public class MDetailPeople {

    private String avatar_url;
    private String screen_name;
    private String created_at;
    /**
     * As a boxed Boolean this can be null as well as true or false. Writing if
     * (getIs_create_spell()) throws NullPointerException on null, while
     * Boolean.TRUE.equals(getIs_create_spell()) treats null as false.
     */
    private Boolean is_create_spell;

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public Boolean getIs_create_spell() {
        return is_create_spell;
    }

    public void setIs_create_spell(Boolean is_create_spell) {
        this.is_create_spell = is_create_spell;
    }
}
