package com.ixdebex.music.ui.home.model;

/** College; a null id means all. */
public class CollegeEntity {

    private Long id;
    private String college;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCollege() {
        return college;
    }

    public void setCollege(String college) {
        this.college = college;
    }

    /** The name, as list dialogs show it. */
    @Override
    public String toString() {
        return college;
    }
}
