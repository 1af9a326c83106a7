/*
 * Statistics reply holding three lists: per-status order counts, delivery-order sums, and
 * per-order commission rows that reuse NewOrderObject. Counts and sums each sit inside a list that
 * this class does not unwrap, so reading one means taking an element after checking the list is
 * present and non-empty.
 */
package com.valsarel.sequoiaapp.models;

import java.util.List;

public class OrdersCommissionsResponse {

    private List<OrdersCount> orders_count;
    private List<Sum> sum_delivery_orders;
    private List<NewOrderObject> seqouia_commissions_for_orders;

    public List<OrdersCount> getOrders_count() {
        return orders_count;
    }

    public List<Sum> getSum_delivery_orders() {
        return sum_delivery_orders;
    }

    public List<NewOrderObject> getSeqouia_commissions_for_orders() {
        return seqouia_commissions_for_orders;
    }

    /**
     * Four status counts in one object; a count missing from the reply reads as 0, not null,
     * because the fields are int.
     */
    public static class OrdersCount {

        private int canceled_orders_count;
        private int shipped_orders_count;
        private int pending_orders_count;
        private int delivered_orders_count;

        public int getCanceled_orders_count() {
            return canceled_orders_count;
        }

        public int getShipped_orders_count() {
            return shipped_orders_count;
        }

        public int getPending_orders_count() {
            return pending_orders_count;
        }

        public int getDelivered_orders_count() {
            return delivered_orders_count;
        }
    }

    public static class Sum {

        /**
         * Integer rather than int, so a missing or null sum stays null and unboxing it to int
         * throws NullPointerException.
         */
        private Integer sum;

        public Integer getSum() {
            return sum;
        }
    }
}
