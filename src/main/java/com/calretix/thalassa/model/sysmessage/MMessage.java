/*
 * Represents one message with its id, title, type, content, publish time, image link and sender,
 * plus an optional nested ExtraEntity holding a detail id and a server time. Accessors read and
 * write fields directly. Numeric fields read 0 and references read null until set.
 */
package com.calretix.thalassa.model.sysmessage;

import java.io.Serializable;

public class MMessage implements Serializable {

    /**
     * Declares a fixed serialVersionUID, so streams written before a compatible field change can
     * still be read. Changing this value makes older serialized messages unreadable.
     */
    private static final long serialVersionUID = 1L;
    private int id;
    private String title;
    private String msg_type;
    private String content;
    private long published_at;
    private String image_url;
    private String from_id;
    private ExtraEntity extra;

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPublished_at(long published_at) {
        this.published_at = published_at;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public String getContent() {
        return content;
    }

    public long getPublished_at() {
        return published_at;
    }

    public String getImage_url() {
        return image_url;
    }


    public String getFrom_id() {
        return from_id;
    }

    public void setFrom_id(String from_id) {
        this.from_id = from_id;
    }

    public ExtraEntity getExtra() {
        return extra;
    }

    public void setExtra(ExtraEntity extra) {
        this.extra = extra;
    }

    /**
     * Implements Serializable because MMessage keeps it in a non-transient field. Without it,
     * serializing a message whose extra is set would throw NotSerializableException.
     */
    public static class ExtraEntity implements Serializable {

        private int detail_id;
        private long server_time;

        public void setServer_time(long server_time) {
            this.server_time = server_time;
        }

        public void setDetail_id(int detail_id) {
            this.detail_id = detail_id;
        }

        public long getServer_time() {
            return server_time;
        }

        public int getDetail_id() {
            return detail_id;
        }
    }
}
