/*
 * Holds a brand's id, name, image, description, rating and slider images. Only id and name can be
 * read from outside.
 */
package com.valsarel.sequoiaapp.models;

import org.json.JSONArray;

public class Brand {

    private String id;
    private String name;
    private String image;
    private String description;
    private String rating;
    /**
     * Kept as the raw org.json array, not turned into slider objects.
     */
    private JSONArray image_sliders;

    public Brand(String id, String name, String image, String description, String rating, JSONArray image_sliders) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.description = description;
        this.rating = rating;
        this.image_sliders = image_sliders;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
