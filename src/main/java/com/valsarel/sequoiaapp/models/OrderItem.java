/*
 * One line of an order as strings: item id, new price, quantity, size, color and measure, all set
 * once by the constructor. With no getters, its values leave the object only through serialization
 * or reflection.
 */
package com.valsarel.sequoiaapp.models;

public class OrderItem {

    private String id;
    private String newprice;
    private String quantity;
    private String size;
    private String color;
    private String measure;

    public OrderItem(String id, String newprice, String quantity, String size, String color, String measure) {
        this.id = id;
        this.newprice = newprice;
        this.quantity = quantity;
        this.size = size;
        this.color = color;
        this.measure = measure;
    }
}
