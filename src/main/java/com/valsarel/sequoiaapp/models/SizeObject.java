/*
 * Wraps one size value as a string, set once in the constructor.
 */
package com.valsarel.sequoiaapp.models;

public class SizeObject {

    private String value;

    public SizeObject(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
