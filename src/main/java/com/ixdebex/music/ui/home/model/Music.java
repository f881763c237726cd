/*
 * Serializable holder for one accompaniment: id, name, tune text, audio url, a list of score image
 * addresses and a canPlay flag. Being Serializable lets the whole object be passed as a
 * Serializable value.
 */
package com.ixdebex.music.ui.home.model;

import java.io.Serializable;
import java.util.List;

/** Accompaniment: audio, score images and tunes ("C-D"). */
public class Music implements Serializable {

    private int id;
    private String name;
    private String tune;
    private String url;
    /**
     * Several score image addresses are kept in one list, held by reference and null until set.
     */
    private List<String> cover;
    /**
     * canPlay is false unless set.
     */
    private boolean canPlay;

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

    public String getTune() {
        return tune;
    }

    public void setTune(String tune) {
        this.tune = tune;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<String> getCover() {
        return cover;
    }

    public void setCover(List<String> cover) {
        this.cover = cover;
    }

    public boolean isCanPlay() {
        return canPlay;
    }

    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }
}
