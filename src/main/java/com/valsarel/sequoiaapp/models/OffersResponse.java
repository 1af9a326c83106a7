/*
 * One page of offers: the server's per-page count and the OfferObject list for that page.
 */
package com.valsarel.sequoiaapp.models;

import java.util.List;

public class OffersResponse {

    private int per_page;
    private List<OfferObject> data;

    public int getPer_page() {
        return per_page;
    }

    public List<OfferObject> getData() {
        return data;
    }
}
