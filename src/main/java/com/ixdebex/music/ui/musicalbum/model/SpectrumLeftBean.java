package com.ixdebex.music.ui.musicalbum.model;

/** Dictionary entry: a category name and the value sent as its type. */
public class SpectrumLeftBean {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
