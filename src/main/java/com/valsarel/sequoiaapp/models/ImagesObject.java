/*
 * Two lists of image strings, images and thumbs, exposed through getters only.
 */
package com.valsarel.sequoiaapp.models;

import java.util.List;

public class ImagesObject {

    private List<String> images;
    private List<String> thumbs;

    public List<String> getImages() {
        return images;
    }

    public List<String> getThumbs() {
        return thumbs;
    }
}
