package com.calretix.thalassa.talk.groupdetail;

/**
 * One member of a chat group (the "members" of GroupChatDetails). photoResId is non-zero only for
 * a grid cell that shows a picture (an add / remove button) instead of a member.
 */
public class GroupChatMemberItem {
    private int user_id;
    private String nick_name;
    private String avatar_url;
    private boolean is_master;
    private boolean new_message_alert;
    private int photoResId;

    public int getUser_id() {
        return user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public boolean isIs_master() {
        return is_master;
    }

    public boolean isNew_message_alert() {
        return new_message_alert;
    }

    public int getPhotoResId() {
        return photoResId;
    }
}
