/*
 * One page of products with the server's per-page count; SearchResponse nests it for the product
 * part of search results.
 */
package com.valsarel.sequoiaapp.models;

import java.util.List;

public class ProductsResponse {

    private int per_page;
    private List<Product> data;

    public int getPer_page() {
        return per_page;
    }

    public List<Product> getData() {
        return data;
    }
}
