/*
 * Plain data holder for one course entry in a list: an id, a name, a times count, a price kept as
 * text and a cover image. It has only getters and setters, with no checks.
 */
package com.ixdebex.music.ui.home.model;

/** Course (video or music album) in a list; amount "0" is free. */
public class AllListBean {

    private int id;
    private String name;
    private int times;
    /**
     * Kept as text rather than a number; any parsing is left to whoever reads it.
     */
    private String amount;
    private String cover;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
