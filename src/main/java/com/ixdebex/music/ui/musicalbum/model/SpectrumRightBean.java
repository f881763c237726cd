/*
 * Holds one album of a category as a plain bean of fields with getter and setter pairs and no
 * logic of its own.
 */
package com.ixdebex.music.ui.musicalbum.model;

import java.math.BigDecimal;

/** Music album of a category. */
public class SpectrumRightBean {

    /**
     * Primitive int fields such as id and times read 0 until set, never null.
     */
    private int id;
    private String name;
    private int times;
    /**
     * BigDecimal keeps the decimal amount exact, unlike double; it stays null until set.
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
