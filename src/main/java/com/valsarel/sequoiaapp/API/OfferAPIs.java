/*
 * Declares the Retrofit calls that create, edit, list, search, read and remove offers, each
 * sending token and user id as HTTP headers and yielding a Call that runs only when executed or
 * enqueued.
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

public interface OfferAPIs {
    /**
     * The offer goes out as a form-encoded body; fixed and percent are plain ints, so both are
     * always sent, and the date strings pass through unchanged, so their format is set by the
     * caller.
     */
    @FormUrlEncoded
    @POST("offers")
    Call<BaseResponse> addOffer (
            @Header("token") String token,
            @Header("user_id") String userId,
            @Field("description") String desc,
            @Field("fixed") int amount,
            @Field("percent") int percent,
            @Field("start_date") String startDate,
            @Field("end_date") String endDate,
            @Field("product_id") String productId
            );

    /**
     * Takes the same fields as addOffer plus the offer id in the path, so the two signatures must
     * change together when a field is added.
     */
    @FormUrlEncoded
    @POST("offers/{offer_id}/update")
    Call<BaseResponse> updateOffer(
            @Header("token") String token,
            @Header("user_id") String userId,
            @Path("offer_id") String offerId,
            @Field("description") String desc,
            @Field("fixed") int amount,
            @Field("percent") int percent,
            @Field("start_date") String startDate,
            @Field("end_date") String endDate,
            @Field("product_id") String productId
    );

    @GET("offers")
    Call<BaseResponse> getAllOffers (@Header("token") String token,@Header("user_id") String userId,@Query("page") int pageNo);

    /**
     * The page goes in the URL while the words go in the body, e.g. page 3 and "shoes" give POST
     * search-by-user/offers?page=3 with body words=shoes.
     */
    @FormUrlEncoded
    @POST("search-by-user/offers")
    Call<BaseResponse> search (@Header("token") String token,@Header("user_id") String userId,@Field("words") String key, @Query("page") int pageNo);

    @GET("offers/{offer_id}")
    Call<BaseResponse> getOffer (@Header("token") String token,@Header("user_id") String userId,@Path("offer_id") String offerId);

    @POST("offers/{offer_id}/remove")
    Call<BaseResponse> remove (@Header("token") String token, @Header("user_id") String userId,@Path("offer_id") String offerId);
}
