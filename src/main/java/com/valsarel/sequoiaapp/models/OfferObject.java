/*
 * Read-only record of one product offer: the product it applies to, a description, fixed and
 * percent discount values, start and end dates as text, integer prime and discounted prices, and
 * an ImagesObject. Values arrive only through reflective deserialization.
 */
package com.valsarel.sequoiaapp.models;

public class OfferObject {

    private int id;
    private int product_id;
    private String product_name;
    private String description;
    /**
     * fixed and percent are separate integers; this class neither derives one from the other nor
     * applies either to prime_price.
     */
    private int fixed;
    private int percent;
    private String start_date;
    private String end_date;
    private int prime_price;
    private int discount_price;
    private ImagesObject images;

    public int getId() {
        return id;
    }

    public int getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getDescription() {
        return description;
    }

    public int getFixed() {
        return fixed;
    }

    public int getPercent() {
        return percent;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public int getPrime_price() {
        return prime_price;
    }

    public int getDiscount_price() {
        return discount_price;
    }

    public ImagesObject getImages() {
        return images;
    }
}
