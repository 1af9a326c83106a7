/*
 * Static wrappers over the OrdersAPIs Retrofit interface for adding, updating, confirming,
 * cancelling, listing and searching orders and for reading statistics. Every method gets a
 * Retrofit from configureRetrofitWithoutBearer, creates the OrdersAPIs proxy, passes key as the
 * first argument and enqueues the call. The method therefore returns at once, and the outcome
 * reaches the caller only through the IResponse and IFailure handed to callback. No state is kept
 * between calls besides the constant key.
 */
package com.valsarel.sequoiaapp.APIClass;

import android.content.Context;

import com.valsarel.sequoiaapp.API.OrdersAPIs;
import com.valsarel.sequoiaapp.Interfaces.IFailure;
import com.valsarel.sequoiaapp.Interfaces.IResponse;
import com.valsarel.sequoiaapp.models.BaseResponse;
import com.valsarel.sequoiaapp.other.BaseRetrofit;


public class OrdersAPIsClass extends BaseRetrofit {

    /**
     * Sent as the first argument of each OrdersAPIs method called in this class.
     */
    private static final String key = "YOUR_API_KEY";


    public static void addOrder(Context context, String user_id, String token, String items, String notes, IResponse response, IFailure failure) {
        configureRetrofitWithoutBearer().create(OrdersAPIs.class).add_order(key, user_id, token, items, notes).enqueue(callback(context, response, failure));
    }

    public static void update(Context context, String user_id, String token, String items, String notes, String orderId, IResponse response, IFailure failure) {
        configureRetrofitWithoutBearer().create(OrdersAPIs.class).update_order(key, user_id, token, items, notes, orderId).enqueue(callback(context, response, failure));
    }

    /**
     * The caller passes order_id before user_id, but the interface takes user_id first; the swap
     * happens here, so callers must keep this method's own order.
     */
    public static void order_details(Context context, String order_id, String user_id, IResponse response, IFailure failure) {
        configureRetrofitWithoutBearer().create(OrdersAPIs.class).order_details(key, user_id, order_id).enqueue(callback(context, response, failure));
    }

    public static void confirmOrder(Context context, String user_id, String order_id, IResponse response, IFailure failure) {
        configureRetrofitWithoutBearer().create(OrdersAPIs.class).confirm_order(key, user_id, order_id).enqueue(callback(context, response, failure));
    }

    /**
     * Same reordering as order_details: order_id comes in first and goes out after user_id.
     */
    public static void cancel_order(Context context, String order_id, String user_id, IResponse response, IFailure failure) {
        configureRetrofitWithoutBearer().create(OrdersAPIs.class).cancel_order(key, user_id, order_id).enqueue(callback(context, response, failure));
    }

    /**
     * start_date and end_date go to get_stats exactly as given, with no formatting or checks here.
     */
    public static void get_statistics(Context context, String user_id, String start_date, String end_date, IResponse response, IFailure failure) {
        configureRetrofitWithoutBearer().create(OrdersAPIs.class).get_stats(key, user_id, start_date, end_date).enqueue(callback(context, response, failure));
    }

    public static void getAllOrders(Context context, String user_id, int page, IResponse response, IFailure failure) {
        configureRetrofitWithoutBearer().create(OrdersAPIs.class).getOrders(key, user_id, page).enqueue(callback(context, response, failure));
    }

    /**
     * Same arguments as getAllOrders but sent through getOrdersMore; page is passed unchanged.
     */
    public static void getAllOrdersMore(Context context, String user_id, int page, IResponse response, IFailure failure) {
        configureRetrofitWithoutBearer().create(OrdersAPIs.class).getOrdersMore(key, user_id, page).enqueue(callback(context, response, failure));
    }

    public static void search(Context context, String user_id, String words, int page, IResponse response, IFailure failure) {
        configureRetrofitWithoutBearer().create(OrdersAPIs.class).search(key, user_id, words, page).enqueue(callback(context, response, failure));
    }

    /**
     * search, search_less and search_more share one signature and differ only in which OrdersAPIs
     * method they call.
     */
    public static void search_less(Context context, String user_id, String words, int page, IResponse response, IFailure failure) {
        configureRetrofitWithoutBearer().create(OrdersAPIs.class).search_less(key, user_id, words, page).enqueue(callback(context, response, failure));
    }

    public static void search_more(Context context, String user_id, String words, int page, IResponse response, IFailure failure) {
        configureRetrofitWithoutBearer().create(OrdersAPIs.class).search_more(key, user_id, words, page).enqueue(callback(context, response, failure));
    }
}
