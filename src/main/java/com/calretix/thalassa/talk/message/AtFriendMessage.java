/*
 * Message content for a group text that mentions members. The constructor stores the text, the
 * extra JSON, the at_ids and the sender. It also sets the sender as the content's user info, so
 * code that reads getUserInfo, such as the conversation list, sees the sender.
 */
package com.calretix.thalassa.talk.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/**
 * @ message: a text that names members (at_ids) of a group; the sender travels with it as rongUser.
 */
@MessageTag("RC:AtFriendMsg")
public class AtFriendMessage extends MessageContent {
    private String content;
    private String extra;
    private String at_ids;
    private UserInfo rongUser;

    public AtFriendMessage(String content, String extra, String at_ids, UserInfo rongUser) {
        this.content = content;
        this.extra = extra;
        this.at_ids = at_ids;
        this.rongUser = rongUser;
        // The sender is held twice, in rongUser for getRongUser and as the base class's user info;
        // setExtra later changes only extra.
        setUserInfo(rongUser);
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public UserInfo getRongUser() {
        return rongUser;
    }
}
