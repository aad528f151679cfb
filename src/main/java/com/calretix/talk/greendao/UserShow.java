/*
 * A plain entity that UserShowDao reads and writes, with one field per USER_SHOW column.
 * readEntity builds new objects through the full constructor, whose parameters follow column
 * order. The empty constructor and the setters serve code that fills an entity field by field,
 * including the readEntity overload that refills an existing object.
 */
package com.calretix.talk.greendao;

/**
 * Row type stored through UserShowDao: a picture post (type 0) or a show post (type 1) kept
 * locally for the current user.
 */
public class UserShow {

    /**
     * Null until the row is inserted; UserShowDao.updateKeyAfterInsert then sets the generated row
     * id, and hasKey treats null as not stored.
     */
    private Long id;
    /**
     * Primitive, so it defaults to 0 and maps to a NOT NULL column; like status, it is never read
     * back as null.
     */
    private int type;
    private int status;
    private String title;
    private String content;
    private String update_time;
    private String image_json;
    private String first_iamge;
    private String user_id;

    /**
     * The parameter order must match the order of the cursor columns that UserShowDao.readEntity
     * passes positionally.
     */
    public UserShow(Long id, int type, int status, String title, String content, String update_time,
                    String image_json, String first_iamge, String user_id) {
        this.id = id;
        this.type = type;
        this.status = status;
        this.title = title;
        this.content = content;
        this.update_time = update_time;
        this.image_json = image_json;
        this.first_iamge = first_iamge;
        this.user_id = user_id;
    }

    public UserShow() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getImage_json() {
        return image_json;
    }

    public void setImage_json(String image_json) {
        this.image_json = image_json;
    }

    public String getFirst_iamge() {
        return first_iamge;
    }

    public void setFirst_iamge(String first_iamge) {
        this.first_iamge = first_iamge;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
