/*
 * A plain bean for one picture entry. The text and image links are strings, the cover's size is
 * two floats and the like state is a boolean. Nothing is checked, so unset strings are null, the
 * sizes 0 and is_like false.
 */
package com.calretix.talk.v2.model;

public class MPicturesItemBean {

    private String title;
    private String nick_name;
    private String user_big_face;
    private String cover_picture;
    /**
     * Floats, so the aspect ratio divides without integer truncation: 600 / 800 gives 0.75. Both
     * are 0 until set, and dividing by a 0 high gives Infinity or NaN rather than an exception.
     */
    private float width;
    private float high;
    /**
     * A string, not a number, kept exactly as given. Parse it before doing any arithmetic on it.
     */
    private String point_number;
    private boolean is_like;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getUser_big_face() {
        return user_big_face;
    }

    public void setUser_big_face(String user_big_face) {
        this.user_big_face = user_big_face;
    }

    public String getCover_picture() {
        return cover_picture;
    }

    public void setCover_picture(String cover_picture) {
        this.cover_picture = cover_picture;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHigh() {
        return high;
    }

    public void setHigh(float high) {
        this.high = high;
    }

    public String getPoint_number() {
        return point_number;
    }

    public void setPoint_number(String point_number) {
        this.point_number = point_number;
    }

    /**
     * Named after the field rather than isIs_like, and pairs with setIs_like.
     */
    public boolean is_like() {
        return is_like;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }
}
