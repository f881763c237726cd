/*
 * Holds one member's Level, Levelname, Faceurl, Shopname and Truename as plain strings, each read
 * and written through its own getter and setter. No setter checks or converts its value, so every
 * field stays null until it is set and may also be set to null or an empty string.
 */
package com.ixdebex.music.ui.home.model;

public class LoadMemberListResponseData {

    private String Level;
    private String Levelname;
    private String Faceurl;
    private String Shopname;
    private String Truename;

    public String getLevel() {
        return Level;
    }

    public void setLevel(String level) {
        Level = level;
    }

    public String getShopname() {
        return Shopname;
    }

    public void setShopname(String shopname) {
        Shopname = shopname;
    }

    public String getTruename() {
        return Truename;
    }

    public void setTruename(String truename) {
        Truename = truename;
    }

    public String getLevelname() {
        return Levelname;
    }

    public void setLevelname(String levelname) {
        Levelname = levelname;
    }

    public String getFaceurl() {
        return Faceurl;
    }

    public void setFaceurl(String faceurl) {
        Faceurl = faceurl;
    }
}
