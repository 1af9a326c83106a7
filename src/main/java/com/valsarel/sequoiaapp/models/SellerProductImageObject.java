/*
 * Pairs an image's URL with a decoded Bitmap; both are fixed at construction, and the constructor
 * checks neither for null.
 */
package com.valsarel.sequoiaapp.models;

import android.graphics.Bitmap;

public class SellerProductImageObject {

    private String url;
    private Bitmap bitmap;

    public SellerProductImageObject(String url, Bitmap bitmap) {
        this.url = url;
        this.bitmap = bitmap;
    }

    public String getUrl() {
        return url;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
