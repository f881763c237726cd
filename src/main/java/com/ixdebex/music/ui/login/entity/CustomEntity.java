/*
 * Holds the signed-in user as a plain bean; UserManager writes it to preferences as JSON through
 * fastjson and parses it back, using these getter and setter pairs.
 */
package com.ixdebex.music.ui.login.entity;

/** The signed-in user, with the token that identifies it. */
public class CustomEntity {

    /**
     * UserManager counts the user as logged in only when this token is non-null and non-empty.
     */
    private String token;
    private String phone;
    private String nick;
    private String avatar;
    private String province;
    private String school;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * A null phone reaches callers of UserManager.getPhone as an empty string.
     */
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }
}
