/*
 * Read-only holder of one brand record: numeric id, name, description, rating as text, a main
 * image string and a list of slider image strings. It has no setters or constructor, so its values
 * can only come from reflective deserialization such as a Gson converter.
 */
package com.valsarel.sequoiaapp.models;

import java.util.List;

public class NewBrandObject {

    private int id;
    private String name;
    private String description;
    /**
     * Kept as text, not a number, so any numeric use needs parsing first.
     */
    private String rating;
    private String image;
    private List<String> image_sliders;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getRating() {
        return rating;
    }

    public String getImage() {
        return image;
    }

    public List<String> getImage_sliders() {
        return image_sliders;
    }
}
