/*
 * Holds the comments of a picture-feed post. CommentListBean is one comment: who wrote it and
 * when, and a second set of user fields prefixed reply_. All members are plain getters and setters
 * with no checks, so unset strings are null and unset ints 0.
 */
package com.calretix.talk.v2.m_show.detail.model;

/**
 * Has no fields of its own and only encloses CommentListBean.
 */
public class MMiaoXiuPinLun {

    /**
     * Static nested, so a comment can be created without an MMiaoXiuPinLun instance.
     */
    public static class CommentListBean {

        private String comment_id;
        private String content;
        /**
         * Already a string. Nothing here parses or formats it.
         */
        private String time_str;
        private String user_id;
        private String name;
        private String user_pic;
        /**
         * An int rather than a boolean. This class does not limit it to 0 or 1 and gives no
         * meaning to any value.
         */
        private int user_can_click;
        /**
         * The reply_ fields have the same shape as user_id, name and user_can_click, for a second
         * user. Each stays null or 0 unless set.
         */
        private String reply_user_id;
        private String reply_nickname;
        /**
         * Like user_can_click, an unchecked int that is 0 when never set.
         */
        private int reply_user_can_click;

        public String getComment_id() {
            return comment_id;
        }

        public void setComment_id(String comment_id) {
            this.comment_id = comment_id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTime_str() {
            return time_str;
        }

        public void setTime_str(String time_str) {
            this.time_str = time_str;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUser_pic() {
            return user_pic;
        }

        public void setUser_pic(String user_pic) {
            this.user_pic = user_pic;
        }

        public int getUser_can_click() {
            return user_can_click;
        }

        public void setUser_can_click(int user_can_click) {
            this.user_can_click = user_can_click;
        }

        public String getReply_user_id() {
            return reply_user_id;
        }

        public void setReply_user_id(String reply_user_id) {
            this.reply_user_id = reply_user_id;
        }

        public String getReply_nickname() {
            return reply_nickname;
        }

        public void setReply_nickname(String reply_nickname) {
            this.reply_nickname = reply_nickname;
        }

        public int getReply_user_can_click() {
            return reply_user_can_click;
        }

        public void setReply_user_can_click(int reply_user_can_click) {
            this.reply_user_can_click = reply_user_can_click;
        }
    }
}
