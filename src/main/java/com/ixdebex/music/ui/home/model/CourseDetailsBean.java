/*
 * Plain serializable holder for one course's details: name, cover, content and amount as text, the
 * buy and collection flags, and the chapters as a list of VideoBean entries. Each getter returns
 * what its setter stored, with no checks.
 */
package com.ixdebex.music.ui.home.model;

import java.io.Serializable;
import java.util.List;

/** Details of a video or music album with its chapters. */
public class CourseDetailsBean implements Serializable {

    private String name;
    private String cover;
    private String content;
    /**
     * The amount is kept as text, unlike the BigDecimal amounts of the list beans, so any parsing
     * or formatting is left to the caller.
     */
    private String amount;
    private boolean buy;
    private boolean collection;
    /**
     * The list is kept by reference, so it stays null until set, and changes to the passed list
     * show through getVideoList.
     */
    private List<VideoBean> videoList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public boolean isBuy() {
        return buy;
    }

    public void setBuy(boolean buy) {
        this.buy = buy;
    }

    public boolean getCollection() {
        return collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }

    public List<VideoBean> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<VideoBean> videoList) {
        this.videoList = videoList;
    }
}
