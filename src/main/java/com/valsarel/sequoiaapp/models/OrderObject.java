/*
 * An order as returned with its details: id, notes, and its line items held as Product records,
 * not OrderItem.
 */
package com.valsarel.sequoiaapp.models;

import java.util.List;

public class OrderObject {

    private String id;
    private String notes;
    private List<Product> items;

    public String getId() {
        return id;
    }

    public String getNotes() {
        return notes;
    }

    public List<Product> getItems() {
        return items;
    }
}
