/*
 * Serializable data holder for one solfeggio piece, so it can travel inside an Intent or Bundle.
 * Any field type added later must be serializable too. The getters and setters do no checks, so
 * null strings and lists pass through as given. Unset ints stay 0 and canPlay stays false.
 */
package com.ixdebex.music.ui.simplespectrum.model;

import java.io.Serializable;
import java.util.List;

/** Solfeggio piece: score images, accompaniment, accompanied and unaccompanied demos. */
public class SolfeggioEntity implements Serializable {

    private int id;
    private String name;
    /**
     * The getter and setter hand over this same list reference without copying it, so a caller
     * that changes the list also changes the entity.
     */
    private List<String> img;
    private String accompaniment;
    private String accompany;
    private String cantata;
    private boolean canPlay;
    private int customTimes;
    private int times;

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

    public List<String> getImg() {
        return img;
    }

    public void setImg(List<String> img) {
        this.img = img;
    }

    public String getAccompaniment() {
        return accompaniment;
    }

    public void setAccompaniment(String accompaniment) {
        this.accompaniment = accompaniment;
    }

    public String getAccompany() {
        return accompany;
    }

    public void setAccompany(String accompany) {
        this.accompany = accompany;
    }

    public String getCantata() {
        return cantata;
    }

    public void setCantata(String cantata) {
        this.cantata = cantata;
    }

    public boolean isCanPlay() {
        return canPlay;
    }

    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }

    public int getCustomTimes() {
        return customTimes;
    }

    public void setCustomTimes(int customTimes) {
        this.customTimes = customTimes;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}
