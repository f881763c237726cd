package com.ixdebex.music.ui.home.model;

/** Province; a null id means all. */
public class ProvinceEntity {

    private Long id;
    private String province;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    /** The name, as list dialogs show it. */
    @Override
    public String toString() {
        return province;
    }
}
