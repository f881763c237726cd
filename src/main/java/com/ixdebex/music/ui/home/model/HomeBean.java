/*
 * Mutable holder for one home-tab banner: image, type, link, title and a numeric typeId. It has
 * only getters and setters and, unlike CourseDetailsBean, is not Serializable.
 */
package com.ixdebex.music.ui.home.model;

/** Banner of the home tab: an image that opens a link or a video course. */
public class HomeBean {

    private String img;
    private String type;
    private String link;
    private String title;
    /**
     * A primitive int, so an unset typeId reads as 0 rather than null.
     */
    private int typeId;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
