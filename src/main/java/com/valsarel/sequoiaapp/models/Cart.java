/*
 * The cart contents plus a date stamp. getItems returns the live list, so edits made through it
 * change this cart directly.
 */
package com.valsarel.sequoiaapp.models;

import java.util.ArrayList;
import java.util.Date;

public class Cart {

    private Date date;
    private ArrayList<CartItem> items;

    public Cart(Date date, ArrayList<CartItem> items) {
        this.date = date;
        this.items = items;
    }

    public ArrayList<CartItem> getItems() {
        return items;
    }

    public int size() {
        return items.size();
    }
}
