/*
 * Order summary with every value held as a string: id, date, status, total and notes. Only status
 * has a setter, so it is the one field code can change after deserialization.
 */
package com.valsarel.sequoiaapp.models;

public class Order {

    private String id;
    private String date;
    private String status;
    private String total;
    private String notes;

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTotal() {
        return total;
    }

    public String getNotes() {
        return notes;
    }
}
