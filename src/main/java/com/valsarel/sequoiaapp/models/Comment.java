/*
 * A comment's author name, date and text, with getters only and no way in this class to set them.
 */
package com.valsarel.sequoiaapp.models;

public class Comment {

    private String name;
    private String date;
    private String commnet;

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getCommnet() {
        return commnet;
    }
}
