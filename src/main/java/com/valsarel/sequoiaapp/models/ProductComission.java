/*
 * Immutable row of a product commission list: id, name, commission text and an image string, all
 * set by the constructor. The id is stored but has no getter.
 */
package com.valsarel.sequoiaapp.models;

public class ProductComission {

    private String id;
    private String name;
    private String commession;
    private String imgs;

    public ProductComission(String id, String name, String commession, String imgs) {
        this.id = id;
        this.name = name;
        this.commession = commession;
        this.imgs = imgs;
    }

    public String getName() {
        return name;
    }

    public String getCommession() {
        return commession;
    }

    public String getImgs() {
        return imgs;
    }
}
