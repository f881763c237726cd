/*
 * Plain holder for one VIP plan with no validation. endTime is kept as the raw text and stays null
 * until it is set.
 */
package com.ixdebex.music.ui.vip.model;

import java.math.BigDecimal;

/** VIP plan; endTime ("yyyy-MM-dd HH:mm:ss") is set while the user holds it. */
public class VipBean {

    private int id;
    private String name;
    private int duration;
    /**
     * BigDecimal keeps the price exact. Use compareTo for comparisons, because equals also
     * compares scale, so 9.9 and 9.90 differ.
     */
    private BigDecimal price;
    private String endTime;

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

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
