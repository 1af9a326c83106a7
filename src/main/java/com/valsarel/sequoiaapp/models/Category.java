/*
 * A category with id, name, description, parent id and image. The empty constructor plus setters
 * fills it field by field. image has no setter, so new Category() followed by setId and setName
 * leaves image null.
 */
package com.valsarel.sequoiaapp.models;

public class Category {

    private String id;
    private String name;
    private String desc;
    private String parent_id;
    private String image;

    public Category() {
    }

    public Category(String id, String name, String desc, String parent_id, String image) {
        this.id = id;
        this.name = name;
        this.desc = desc;
        this.parent_id = parent_id;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getImage() {
        return image;
    }
}
