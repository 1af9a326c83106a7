/*
 * Parsed notification payload: whether confirmation is required and the related order id; the
 * boolean reads false when absent.
 */
package com.valsarel.sequoiaapp.models;

public class PayloadObject {

    private boolean require_confirmation;
    private String order_id;

    public boolean isRequire_confirmation() {
        return require_confirmation;
    }

    public String getOrder_id() {
        return order_id;
    }
}
