package com.calretix.thalassa.talk.groupdetail;

import java.util.List;

/**
 * A chat group as the shop server describes it (GET /api/chat_groups/{id}): its IM id, name,
 * whether it is muted (is_gap) and its members.
 */
public class GroupChatDetails {
    private String im_id;
    private String name;
    private boolean is_gap;
    private List<GroupChatMemberItem> members;

    public String getIm_id() {
        return im_id;
    }

    public String getName() {
        return name;
    }

    public boolean isIs_gap() {
        return is_gap;
    }

    public List<GroupChatMemberItem> getMembers() {
        return members;
    }
}
