/*
 * Read-only product record shared by product pages, search results and order details. Prices are
 * split into float price, discount and prime prices and an int final price, beside counters,
 * rating, status, stock, commission values, images, thumbnail, nested Features and categories.
 * Only view has a setter, so it is the one value code can change after deserialization; all others
 * stay as the reply delivered them.
 */
package com.valsarel.sequoiaapp.models;

import java.util.List;

public class Product {

    private int id;
    private int product_id;
    private String name;
    private String description;
    private float price;
    private float discount_price;
    private float prime_price;
    /**
     * final_price is an int while the other three prices are float; the class keeps each as
     * delivered and derives none from the others.
     */
    private int final_price;
    private int qty;
    private boolean is_offer;
    private int time_remaining;
    private String city_name;
    private String store_name;
    private int search_count;
    private float view_rating;
    private int status;
    private int view;
    private int qty_in_stock;
    /**
     * images and thumb share the ImagesObject type but are filled separately from the reply.
     */
    private ImagesObject images;
    private ImagesObject thumb;
    private Features features;
    /**
     * Null, not an empty list, when the reply omits categories.
     */
    private List<Category> categories;
    private int brand_id;
    private int store_id;
    private int commission_fixed;
    private int commission_percent;
    private int featured;
    private int bounty;

    public int getId() {
        return id;
    }

    public int getProduct_id() {
        return product_id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public float getPrice() {
        return price;
    }

    public float getDiscount_price() {
        return discount_price;
    }

    public float getPrime_price() {
        return prime_price;
    }

    public int getFinal_price() {
        return final_price;
    }

    public int getQty() {
        return qty;
    }

    /**
     * getIs_offer and isIs_offer both return the same is_offer field, so either name gives the
     * same answer.
     */
    public boolean getIs_offer() {
        return is_offer;
    }

    public boolean isIs_offer() {
        return is_offer;
    }

    public int getTime_remaining() {
        return time_remaining;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getStore_name() {
        return store_name;
    }

    public int getSearch_count() {
        return search_count;
    }

    public float getView_rating() {
        return view_rating;
    }

    public int getStatus() {
        return status;
    }

    public int getView() {
        return view;
    }

    /**
     * The only setter in the class, letting the view count change without rebuilding the object.
     */
    public void setView(int view) {
        this.view = view;
    }

    public int getQty_in_stock() {
        return qty_in_stock;
    }

    public ImagesObject getImages() {
        return images;
    }

    public ImagesObject getThumb() {
        return thumb;
    }

    public Features getFeatures() {
        return features;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public int getBrand_id() {
        return brand_id;
    }

    public int getStore_id() {
        return store_id;
    }

    public int getCommission_fixed() {
        return commission_fixed;
    }

    public int getCommission_percent() {
        return commission_percent;
    }

    public int getFeatured() {
        return featured;
    }

    public int getBounty() {
        return bounty;
    }

    /**
     * Static nested, so it is created without a Product instance; each attribute is one string,
     * and any splitting into separate values is left to the caller.
     */
    public static class Features {

        private String colors;
        private String sizes;
        private String measure;

        public String getColors() {
            return colors;
        }

        public String getSizes() {
            return sizes;
        }

        public String getMeasure() {
            return measure;
        }
    }
}
