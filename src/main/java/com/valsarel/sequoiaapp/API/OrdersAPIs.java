/*
 * Declares the Retrofit calls that list, search, read, place, update, confirm and cancel orders
 * and fetch order statistics. Most calls put user_id in a header, but add_order, update_order and
 * cancel_order send it as a form field, so callers must follow each signature rather than a shared
 * pattern.
 */
package com.valsarel.sequoiaapp.API;

import com.valsarel.sequoiaapp.models.BaseResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface OrdersAPIs
{
    /**
     * getOrders and getOrdersMore differ only in the less versus more path segment; both page with
     * ?page=N.
     */
    @GET("orders/less/5000")
    Call<BaseResponse> getOrders (@Header("token") String token, @Header("user_id") String user_id, @Query("page") int pageNo);
    @GET("orders/more/5000")
    Call<BaseResponse> getOrdersMore (@Header("token") String token, @Header("user_id") String user_id, @Query("page") int pageNo);
    @FormUrlEncoded
    @POST("search-by-user/orders")
    Call<BaseResponse> search (@Header("token") String token, @Header("user_id") String user_id, @Field("words") String key, @Query("page") int pageNo);
    /**
     * search_less and search_more pair with the two listing endpoints for keyword search, with
     * words in the form body and the page in the URL.
     */
    @FormUrlEncoded
    @POST("search-by-user/orders/less/5000")
    Call<BaseResponse> search_less (@Header("token") String token, @Header("user_id") String user_id, @Field("words") String key, @Query("page") int pageNo);
    @FormUrlEncoded
    @POST("search-by-user/orders/more/5000")
    Call<BaseResponse> search_more (@Header("token") String token, @Header("user_id") String user_id, @Field("words") String key, @Query("page") int pageNo);
    @GET("orders/{order_id}/details")
    Call<BaseResponse> order_details (@Header("token") String token, @Header("user_id") String user_id, @Path("order_id") String orderId);
    /**
     * Both dates go out unchanged as query strings, so their format is whatever the caller passes.
     */
    @GET("orders/statistics/info")
    Call<BaseResponse> get_stats (@Header("token") String token, @Header("user_id") String user_id, @Query("start_date") String start_date, @Query("end_date") String end_date);
    /**
     * Items travel as one string field, so the caller must serialize the item list first;
     * user_token rides in the body beside the header token.
     */
    @FormUrlEncoded
    @POST("order")
    Call<BaseResponse> add_order (
            @Header("token") String token,
            @Field("user_id") String user_id,
            @Field("user_token") String user_token,
            @Field("items") String items,
            @Field("notes") String notes
    );
    /**
     * Takes the same fields as add_order plus order_id, which is sent in the body rather than the
     * path.
     */
    @FormUrlEncoded
    @POST("orders/update")
    Call<BaseResponse> update_order (
            @Header("token") String token,
            @Field("user_id") String user_id,
            @Field("user_token") String user_token,
            @Field("items") String items,
            @Field("notes") String notes,
            @Field("order_id") String order_id
    );
    @FormUrlEncoded
    @POST("buyer/confirm-order-delivery")
    Call<BaseResponse> confirm_order (@Header("token") String token,@Header("user_id") String userId, @Field("order_id") String orderId);
    @FormUrlEncoded
    @POST("orders/cancel")
    Call<BaseResponse> cancel_order (@Header("token") String token,@Field("user_id") String userId,@Field("order_id") String orderId);
}
