/*
 * Gathers a user's profile as text fields and two nested objects. The text covers nick and real
 * name, gender, email, mobile, user_big_face and weixinhao, and the nested objects are an
 * MPerBoundStatus and an MPerPlatformUser.
 */
package com.calretix.thalassa.model.person;

/**
 * Unlike several sibling models, this class does not implement Serializable, so as it stands it
 * cannot be written through Java serialization.
 */
public class MPerDetail {

    private String nick_name;
    private String real_name;
    /**
     * user_gender is a String, so no set of allowed values is checked here, and any text,
     * including null, is kept.
     */
    private String user_gender;
    private String user_email;
    private String user_mobile;
    private String user_big_face;
    private String weixinhao;
    /**
     * bound_status and platform_user stay null when never set, so call getBound_status() or
     * getPlatform_user() only after a null check.
     */
    private MPerBoundStatus bound_status;
    private MPerPlatformUser platform_user;

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getUser_gender() {
        return user_gender;
    }

    public void setUser_gender(String user_gender) {
        this.user_gender = user_gender;
    }

    public String getUser_email() {
        return user_email;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public String getUser_mobile() {
        return user_mobile;
    }

    public void setUser_mobile(String user_mobile) {
        this.user_mobile = user_mobile;
    }

    public String getUser_big_face() {
        return user_big_face;
    }

    public void setUser_big_face(String user_big_face) {
        this.user_big_face = user_big_face;
    }

    public String getWeixinhao() {
        return weixinhao;
    }

    public void setWeixinhao(String weixinhao) {
        this.weixinhao = weixinhao;
    }

    public MPerBoundStatus getBound_status() {
        return bound_status;
    }

    public void setBound_status(MPerBoundStatus bound_status) {
        this.bound_status = bound_status;
    }

    public MPerPlatformUser getPlatform_user() {
        return platform_user;
    }

    public void setPlatform_user(MPerPlatformUser platform_user) {
        this.platform_user = platform_user;
    }
}
