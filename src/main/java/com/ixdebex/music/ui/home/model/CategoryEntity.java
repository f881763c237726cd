/*
 * Serializable tree node for a category. Each entry holds its id, name, image, type codes and a
 * list of child categories of the same class, so a whole category tree can be passed in one Intent
 * extra.
 */
package com.ixdebex.music.ui.home.model;

import java.io.Serializable;
import java.util.List;

/** Category; type "solfeggio", "exams" or "exam"; areaType 1 filters by province, 2 by college; subject 1 has real/mock tabs. */
public class CategoryEntity implements Serializable {

    /**
     * Integer rather than int, so a missing id stays null instead of becoming 0.
     */
    private Integer catId;
    private String name;
    private String img;
    private String type;
    private int areaType;
    private int subject;
    /**
     * The children are CategoryEntity too, so they serialize along with their parent, provided the
     * list object itself is serializable, such as an ArrayList.
     */
    private List<CategoryEntity> children;

    public Integer getCatId() {
        return catId;
    }

    public void setCatId(Integer catId) {
        this.catId = catId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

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

    public int getAreaType() {
        return areaType;
    }

    public void setAreaType(int areaType) {
        this.areaType = areaType;
    }

    public int getSubject() {
        return subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public List<CategoryEntity> getChildren() {
        return children;
    }

    public void setChildren(List<CategoryEntity> children) {
        this.children = children;
    }
}
