/*
 * Declares the Retrofit calls for a seller's products: multipart create and update with image
 * uploads, paged listing and keyword search, single-product lookup, removal of a product or one of
 * its images, and a visibility switch. Every call sends the token header, and all but
 * switch_visibility also send user_id as a header. Each method returns a Call<BaseResponse> that
 * does nothing until executed or enqueued.
 */
package com.valsarel.sequoiaapp.API;

import com.valsarel.sequoiaapp.models.BaseResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ProductsAPIs
{
    /**
     * Multipart request: each text value must be a RequestBody.
     */
    @Multipart
    @POST("products")
    Call<BaseResponse> addProduct (
            @Header("token") String token,
            @Header("user_id") String userId,
            @Part("name") RequestBody product_name,
            @Part("description") RequestBody description,
            @Part("prime_price") RequestBody prime_price,
            @Part("price") RequestBody price,
            @Part("commission_fixed") RequestBody commission_fixed,
            @Part("commission_percent") RequestBody commission_percent,
            @Part("status") RequestBody status,
            @Part("qty_in_stock") RequestBody qty_in_stock,
            @Part("features") RequestBody features,
            @Part("categories") RequestBody categories,
            @Part("store_id") RequestBody store_id,
            @Part("featured") RequestBody featured,
            @Part("brand_id") RequestBody brand_id,
            @Part("bounty") RequestBody bounty,
            @Part MultipartBody.Part[] images
    );

    /**
     * Carries the same parts as addProduct plus the product id in the path; numeric values such as
     * price and qty_in_stock must also be wrapped as RequestBody, and each image
     * MultipartBody.Part supplies its own form name.
     */
    @Multipart
    @POST("products/{product_id}/update")
    Call<BaseResponse> updateProduct (
            @Header("token") String token,
            @Header("user_id") String userId,
            @Path("product_id") String productId,
            @Part("name") RequestBody product_name,
            @Part("description") RequestBody description,
            @Part("prime_price") RequestBody prime_price,
            @Part("price") RequestBody price,
            @Part("commission_fixed") RequestBody commission_fixed,
            @Part("commission_percent") RequestBody commission_percent,
            @Part("status") RequestBody status,
            @Part("qty_in_stock") RequestBody qty_in_stock,
            @Part("features") RequestBody features,
            @Part("categories") RequestBody categories,
            @Part("store_id") RequestBody store_id,
            @Part("featured") RequestBody featured,
            @Part("brand_id") RequestBody brand_id,
            @Part("bounty") RequestBody bounty,
            @Part MultipartBody.Part[] images
    );

    /**
     * Requests the products/me listing for the user named in the headers, one page at a time via
     * ?page=N.
     */
    @GET("products/me")
    Call<BaseResponse> getMyProducts (@Header("token") String token,@Header("user_id") String user_id ,@Query("page") int pageNo);

    @POST("products/{product_id}/remove")
    Call<BaseResponse> deleteProduct(@Header("token") String token, @Header("user_id") String user_id, @Path("product_id") String productId);

    /**
     * Posts the search words as a form field while the page stays in the URL, e.g. POST
     * search-by-user?page=2 with body words=chair.
     */
    @FormUrlEncoded
    @POST("search-by-user")
    Call<BaseResponse> search (@Header("token") String token,@Header("user_id") String user_id, @Field("words") String searchKey, @Query("page") int pageNo);

    @GET("products/{product_id}")
    Call<BaseResponse> product_info (@Header("token") String token,@Header("user_id") String user_id, @Path("product_id") String productId);

    /**
     * Fetches the products/price/less/5000 listing, paged the same way as getMyProducts.
     */
    @GET("products/price/less/5000")
    Call<BaseResponse> getProductsLess (@Header("token") String token, @Header("user_id") String user_id, @Query("page") int pageNo);

    /**
     * Both the product id and the image name are substituted into the path, and the request
     * carries no body.
     */
    @POST("products/{product_id}/images/{image_name}/remove")
    Call<BaseResponse> deleteImage(@Header("token") String token,@Header("user_id") String user_id , @Path("product_id") String product_id , @Path("image_name") String image_name);

    /**
     * Sends no user_id header, unlike the other calls here; the status string becomes the last
     * path segment, so its allowed values are set by the server.
     */
    @POST("products/{product_id}/view/{status}")
    Call<BaseResponse> switch_visibility(@Header("token") String token, @Path("product_id") String product_id , @Path("status") String status);
}
