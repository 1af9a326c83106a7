/*
 * One slider image of a store. NormalBuyersAdapter serializes lists of these with Gson, so id and
 * image_url become the JSON keys.
 */
package com.valsarel.sequoiaapp.models;

public class BuyerSliderObject {

    private String id;
    private String image_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
