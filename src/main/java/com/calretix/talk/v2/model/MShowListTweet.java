/*
 * A plain bean for one tweet entry in the show list. It has five strings with getters and setters,
 * none of them checked, so each is null until set.
 */
package com.calretix.talk.v2.model;

public class MShowListTweet {

    private String tweet_title;
    private String tweet_tag;
    /**
     * A link string only; loading the picture is left to whoever reads it.
     */
    private String cover_pic;
    private String url;
    /**
     * Text, as in MPicturesItemBean. Integer.parseInt on it throws NumberFormatException for null
     * or non-numeric values, so check it before doing arithmetic.
     */
    private String point_number;

    public String getTweet_title() {
        return tweet_title;
    }

    public void setTweet_title(String tweet_title) {
        this.tweet_title = tweet_title;
    }

    public String getTweet_tag() {
        return tweet_tag;
    }

    public void setTweet_tag(String tweet_tag) {
        this.tweet_tag = tweet_tag;
    }

    public String getCover_pic() {
        return cover_pic;
    }

    public void setCover_pic(String cover_pic) {
        this.cover_pic = cover_pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPoint_number() {
        return point_number;
    }

    public void setPoint_number(String point_number) {
        this.point_number = point_number;
    }
}
