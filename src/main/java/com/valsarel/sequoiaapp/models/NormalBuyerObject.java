/*
 * Mutable record of a buyer's store profile: id, mobile, store and full names, image, city, rating
 * text and a list of BuyerSliderObject slider entries. Having setters, it can be built in code as
 * well as filled by deserialization.
 */
package com.valsarel.sequoiaapp.models;

import java.util.List;

public class NormalBuyerObject {

    private String id;
    private String mobile;
    private String store_name;
    private String fullname;
    private String image;
    private String city_name;
    private String rating;
    private List<BuyerSliderObject> image_sliders;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Mobile and full name have setters but no getters, so values set on them leave the object
     * only through serialization or reflection.
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public List<BuyerSliderObject> getImage_sliders() {
        return image_sliders;
    }

    public void setImage_sliders(List<BuyerSliderObject> image_sliders) {
        this.image_sliders = image_sliders;
    }
}
