/*
 * Declares Retrofit calls for the user's profile: uploading a profile image, checking seller
 * status and updating seller details. Every call sends the token and user id as headers and
 * returns an unexecuted Call<BaseResponse>.
 */
package com.valsarel.sequoiaapp.API;

import com.valsarel.sequoiaapp.models.BaseResponse;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface UserAPIs {

    /**
     * The file part carries its own form name.
     */
    @Multipart
    @POST("user/profile/image/update")
    Call<BaseResponse> update_image (
            @Header("token") String token,
            @Header("user_id") String userId,
            @Part MultipartBody.Part file
    );

    @POST("buyer/check-profile")
    Call<BaseResponse> check_seller_status (@Header("token") String token,@Header("user_id") String userId);

    /**
     * Flags such as has_branches, orders_delivery and accept_commission are ints, so they always
     * appear in the form body; cities_ids is one string, so any list of cities must be joined by
     * the caller before the call.
     */
    @FormUrlEncoded
    @POST("buyer/update")
    Call<BaseResponse> update_seller_info (
            @Header("token") String token,
            @Header("user_id") String userId,
            @Field("store_name") String name,
            @Field("cities_ids") String city,
            @Field("has_branches") int has_branches,
            @Field("orders_delivery") int orders_delivery,
            @Field("accept_commission") int accept_commission,
            @Field("orders_delivery_days") int orders_delivery_days,
            @Field("rejection_commission_text") String rejection_commission,
            @Field("gender") String gender
    );
}
