/*
 * Static wrappers over the ProductsAPIs Retrofit interface for a seller's products: listing,
 * searching, showing or hiding, reading and deleting them, and deleting single images. Each method
 * gets a Retrofit from configureRetrofitWithoutBearer, creates the ProductsAPIs proxy with key
 * first, and enqueues the call with callback, so results arrive only through IResponse and
 * IFailure. addProduct and updateProduct send a multipart body: every form value is wrapped by
 * text, and every image path is turned into a part by files.
 */
package com.valsarel.sequoiaapp.APIClass;

import android.content.Context;

import com.valsarel.sequoiaapp.API.ProductsAPIs;
import com.valsarel.sequoiaapp.Interfaces.IFailure;
import com.valsarel.sequoiaapp.Interfaces.IResponse;
import com.valsarel.sequoiaapp.models.BaseResponse;
import com.valsarel.sequoiaapp.other.BaseRetrofit;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;


public class ProductsAPIsClass extends BaseRetrofit {

    /**
     * Passed first to every ProductsAPIs call made here.
     */
    private static final String key = "YOUR_API_KEY";


    public static void getMyProducts(Context context, String user_id, int page, IResponse response, IFailure failure) {
        configureRetrofitWithoutBearer().create(ProductsAPIs.class).getMyProducts(key, user_id, page).enqueue(callback(context, response, failure));
    }

    public static void search(Context context, String user_id, String words, int page, IResponse response, IFailure failure) {
        configureRetrofitWithoutBearer().create(ProductsAPIs.class).search(key, user_id, words, page).enqueue(callback(context, response, failure));
    }

    /**
     * status is forwarded unchanged to switch_visibility.
     */
    public static void switch_state(Context context, String product_id, String status, IResponse response, IFailure failure) {
        configureRetrofitWithoutBearer().create(ProductsAPIs.class).switch_visibility(key, product_id, status).enqueue(callback(context, response, failure));
    }

    public static void deleteProduct(Context context, String user_id, String product_id, IResponse response, IFailure failure) {
        configureRetrofitWithoutBearer().create(ProductsAPIs.class).deleteProduct(key, user_id, product_id).enqueue(callback(context, response, failure));
    }

    public static void product_info(Context context, String user_id, String product_id, IResponse response, IFailure failure) {
        configureRetrofitWithoutBearer().create(ProductsAPIs.class).product_info(key, user_id, product_id).enqueue(callback(context, response, failure));
    }

    public static void deleteImage(Context context, String user_id, String product_id, String image_name, IResponse response, IFailure failure) {
        configureRetrofitWithoutBearer().create(ProductsAPIs.class).deleteImage(key, user_id, product_id, image_name).enqueue(callback(context, response, failure));
    }

    /**
     * Every string field, including JSON text such as features and categories, becomes a
     * plain-text part; a null value is sent as an empty part rather than left out.
     */
    public static void addProduct(Context context, String user_id, String name, String description, String prime_price, String price,
                                  String commission_fixed, String commission_percent, String status, String qty_in_stock,
                                  String features, String categories, String store_id, String featured, String brand_id,
                                  String bounty, List<String> images, IResponse response, IFailure failure) {
        configureRetrofitWithoutBearer().create(ProductsAPIs.class).addProduct(key, user_id, text(name), text(description),
                text(prime_price), text(price), text(commission_fixed), text(commission_percent), text(status), text(qty_in_stock),
                text(features), text(categories), text(store_id), text(featured), text(brand_id), text(bounty), files(images))
                .enqueue(callback(context, response, failure));
    }

    /**
     * Same parts as addProduct plus product_id, which goes as an ordinary string argument rather
     * than through text; the activity passes only images still to be uploaded.
     */
    public static void updateProduct(Context context, String user_id, String product_id, String name, String description, String prime_price, String price,
                                     String commission_fixed, String commission_percent, String status, String qty_in_stock,
                                     String features, String categories, String store_id, String featured, String brand_id,
                                     String bounty, List<String> images, IResponse response, IFailure failure) {
        configureRetrofitWithoutBearer().create(ProductsAPIs.class).updateProduct(key, user_id, product_id, text(name), text(description),
                text(prime_price), text(price), text(commission_fixed), text(commission_percent), text(status), text(qty_in_stock),
                text(features), text(categories), text(store_id), text(featured), text(brand_id), text(bounty), files(images))
                .enqueue(callback(context, response, failure));
    }

    /**
     * Null maps to "" so no part is ever built from a null value; for example, a missing brand_id
     * arrives as an empty field.
     */
    private static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value == null ? "" : value);
    }

    // Each image file goes as its own part, images[0], images[1]...
    private static MultipartBody.Part[] files(List<String> paths) {
        // One part per path; an empty list yields a zero-length array, so no image parts are sent.
        MultipartBody.Part[] parts = new MultipartBody.Part[paths.size()];
        for (int i = 0; i < paths.size(); i++) {
            // The File is only a path here; OkHttp reads it when the body is written, so the file
            // must still exist until the call is sent.
            File file = new File(paths.get(i));
            // The file body itself is typed multipart/form-data, and the filename is the last path
            // segment, e.g. /cache/product_1.jpg gives product_1.jpg.
            parts[i] = MultipartBody.Part.createFormData("images[" + i + "]", file.getName(),
                    RequestBody.create(MediaType.parse("multipart/form-data"), file));
        }
        return parts;
    }
}
