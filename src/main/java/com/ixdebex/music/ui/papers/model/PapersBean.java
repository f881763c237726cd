/*
 * Serializable holder for one paper: a string id, name, type, audio url, a display date and the
 * canOpen and test flags. It only stores values and does not decide itself how a paper opens.
 */
package com.ixdebex.music.ui.papers.model;

import java.io.Serializable;

/** Paper; test papers open in practice mode, canOpen false asks for VIP. */
public class PapersBean implements Serializable {

    /**
     * The id is text here, unlike the int ids of the course and question beans.
     */
    private String id;
    private String name;
    private String type;
    private String musicUrl;
    /**
     * Both flags default to false, so a paper with neither flag set reads as locked and not a
     * test.
     */
    private boolean canOpen;
    private boolean test;
    private String showDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public boolean isCanOpen() {
        return canOpen;
    }

    public void setCanOpen(boolean canOpen) {
        this.canOpen = canOpen;
    }

    public boolean isTest() {
        return test;
    }

    public void setTest(boolean test) {
        this.test = test;
    }

    public String getShowDate() {
        return showDate;
    }

    public void setShowDate(String showDate) {
        this.showDate = showDate;
    }
}
