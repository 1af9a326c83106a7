/*
 * Declares Retrofit calls to upload, list and delete a user's slider images under users-sliders,
 * each sending token and user id headers.
 */
package com.valsarel.sequoiaapp.API;

import com.valsarel.sequoiaapp.models.BaseResponse;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface SellerSlidersAPIs
{
    @Multipart
    @POST("users-sliders")
    Call<BaseResponse> addSlider (@Header("token") String token, @Header("user_id") String user_id, @Part MultipartBody.Part file);

    @GET("users-sliders")
    Call<BaseResponse> getSliders (@Header("token") String token, @Header("user_id") String user_id);

    /**
     * Sent as a form POST whose _method field carries the method name the caller supplies, with
     * the slider id in the path.
     */
    @FormUrlEncoded
    @POST("users-sliders/{slider_id}")
    Call<BaseResponse> deleteSlider (@Header("token") String token, @Header("user_id") String user_id, @Field("_method") String method, @Path("slider_id") String slider_id);

}
