/*
 * Serializable holder for one video: name, url, cover, a display date and a free flag.
 * CourseDetailsBean keeps a list of these as its chapters.
 */
package com.ixdebex.music.ui.home.model;

import java.io.Serializable;

/** A video: a course chapter or a daily video. */
public class VideoBean implements Serializable {

    private String name;
    private String url;
    private String cover;
    /**
     * The date is plain text; nothing here parses or checks its format.
     */
    private String showDate;
    /**
     * free is false unless set.
     */
    private boolean free;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getShowDate() {
        return showDate;
    }

    public void setShowDate(String showDate) {
        this.showDate = showDate;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }
}
