package com.valsarel.sequoiaapp.models;

public class Order {

    private String id;
    private String date;
    private String status;

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }
}
