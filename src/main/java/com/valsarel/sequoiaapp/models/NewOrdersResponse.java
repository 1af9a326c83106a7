/*
 * One page of order summaries: the page size the server reports and the list of NewOrderObject
 * entries.
 */
package com.valsarel.sequoiaapp.models;

import java.util.List;

public class NewOrdersResponse {

    private int per_page;
    /**
     * Stays null, not empty, when the reply has no data key.
     */
    private List<NewOrderObject> data;

    public int getPer_page() {
        return per_page;
    }

    public List<NewOrderObject> getData() {
        return data;
    }
}
