/*
 * Search reply combining matching categories with a paged ProductsResponse; either part is null
 * when absent from the reply.
 */
package com.valsarel.sequoiaapp.models;

import java.util.List;

public class SearchResponse {

    private List<Category> categories;
    private ProductsResponse products;

    public List<Category> getCategories() {
        return categories;
    }

    public ProductsResponse getProducts() {
        return products;
    }
}
