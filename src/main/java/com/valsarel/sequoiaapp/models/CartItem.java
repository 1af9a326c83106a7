/*
 * One cart line: the post, the quantity and the chosen size, color and measure. Only quantity can
 * change after construction.
 */
package com.valsarel.sequoiaapp.models;

public class CartItem {

    private ExtendedPost post;
    private int quantity;
    private String size;
    private String color;
    private String measure;

    /**
     * Takes size before color, while SavedCacheUtils.addToCart takes color before size and
     * reorders them when building the item.
     */
    public CartItem(ExtendedPost post, int quantity, String size, String color, String measure) {
        this.post = post;
        this.quantity = quantity;
        this.size = size;
        this.color = color;
        this.measure = measure;
    }

    public ExtendedPost getPost() {
        return post;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getSize() {
        return size;
    }

    public String getColor() {
        return color;
    }

    public String getMeasure() {
        return measure;
    }
}
