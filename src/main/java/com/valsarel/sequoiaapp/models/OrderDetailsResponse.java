/*
 * Reply for one order's details: the buyer's name and address in the nested UserInfo, and the
 * order with its items as an OrderObject.
 */
package com.valsarel.sequoiaapp.models;

public class OrderDetailsResponse {

    private UserInfo userInfo;
    private OrderObject order;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public OrderObject getOrder() {
        return order;
    }

    /**
     * Static nested, so it can be created without an OrderDetailsResponse instance.
     */
    public static class UserInfo {

        private String fullname;
        private String address;

        public String getFullname() {
            return fullname;
        }

        public String getAddress() {
            return address;
        }
    }
}
