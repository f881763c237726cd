/*
 * Mutable holder for one hot course with the same five fields as HomeGoodBean; each getter returns
 * exactly what its setter stored.
 */
package com.ixdebex.music.ui.home.model;

import java.math.BigDecimal;

/** Hot course on the home tab. */
public class HomeHotBean {

    /**
     * id and times are primitive ints, so unset values read as 0 rather than null.
     */
    private int id;
    private String name;
    private int times;
    /**
     * amount is the only boxed numeric field here and stays null until set.
     */
    private BigDecimal amount;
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

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
