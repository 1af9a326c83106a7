/*
 * Read-only order summary: a string id, the creation date as text, and integer status and
 * commission result codes, set only through reflective deserialization.
 */
package com.valsarel.sequoiaapp.models;

public class NewOrderObject {

    private String id;
    private String create_date;
    private int status;
    private int commission_result;

    public String getId() {
        return id;
    }

    public String getCreate_date() {
        return create_date;
    }

    public int getStatus() {
        return status;
    }

    public int getCommission_result() {
        return commission_result;
    }
}
