/*
 * Describes a product post, filled either through setters or from a JSON object by the second
 * constructor. That constructor uses optString, so missing keys become empty strings. newprice,
 * status, is_offer and remaining are the exception and default to "0". imgs is the only key read
 * as an array. SavedCacheUtils keeps these posts in the cart and favourites and matches them by
 * getId.
 */
package com.valsarel.sequoiaapp.models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Serializable, so a post can be written with Java serialization. Every field is a String or
 * String array, which serialize as they are.
 */
public class ExtendedPost implements Serializable {

    /**
     * SavedCacheUtils compares this id to find duplicates and entries to remove in the cart and
     * favourites.
     */
    private String id;
    private String title;
    private String thumb;
    private String oldprice;
    private String newprice;
    private String description;
    private String[] imgs;
    /**
     * Not read by the JSON constructor. Like searchCounter, view, discount_view and rating, it
     * gets a value only through its setter.
     */
    private String[] good_images;
    private String searchCounter;
    private String status;
    private String is_offer;
    private String remaining;
    private String view;
    private String discount_view;
    private String store_name;
    private String city_name;
    private String rating;

    public ExtendedPost() {
    }

    /**
     * Other keys use opt methods, so the only JSONException can come from images.getString.
     */
    public ExtendedPost(JSONObject json) throws JSONException {
        id = json.optString("id");
        title = json.optString("title");
        thumb = json.optString("thumb");
        oldprice = json.optString("oldprice");
        // A missing newprice becomes "0" rather than "", so later numeric parsing of a parsed post
        // does not meet an empty string.
        newprice = json.optString("newprice", "0");
        description = json.optString("description");
        // status, is_offer and remaining also default to "0" when their keys are absent.
        status = json.optString("status", "0");
        is_offer = json.optString("is_offer", "0");
        remaining = json.optString("remaining", "0");
        store_name = json.optString("store_name");
        city_name = json.optString("city_name");
        // optJSONArray gives null when imgs is missing or not an array. That leaves imgs null
        // rather than empty, so getImgs can return null.
        JSONArray images = json.optJSONArray("imgs");
        if (images != null) {
            // Sized to the JSON array, so the String array has exactly one slot per entry.
            imgs = new String[images.length()];
            for (int i = 0; i < images.length(); i++) {
                imgs[i] = images.getString(i);
            }
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getOldprice() {
        return oldprice;
    }

    public void setOldprice(String oldprice) {
        this.oldprice = oldprice;
    }

    public String getNewprice() {
        return newprice;
    }

    public void setNewprice(String newprice) {
        this.newprice = newprice;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String[] getImgs() {
        return imgs;
    }

    public void setImgs(String[] imgs) {
        this.imgs = imgs;
    }

    public void setGood_images(String[] good_images) {
        this.good_images = good_images;
    }

    public void setSearchCounter(String searchCounter) {
        this.searchCounter = searchCounter;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIs_offer() {
        return is_offer;
    }

    public void setIs_offer(String is_offer) {
        this.is_offer = is_offer;
    }

    public String getRemaining() {
        return remaining;
    }

    public void setRemaining(String remaining) {
        this.remaining = remaining;
    }

    public void setView(String view) {
        this.view = view;
    }

    public void setDiscount_view(String discount_view) {
        this.discount_view = discount_view;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }
}
