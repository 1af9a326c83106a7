/*
 * A name paired with a commission value held as a String, read-only.
 */
package com.valsarel.sequoiaapp.models;

public class CommissionObject {

    private String name;
    private String commission;

    public String getName() {
        return name;
    }

    public String getCommission() {
        return commission;
    }
}
