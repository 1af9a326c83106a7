/*
 * Wraps the SellerSlidersAPIs calls that list, add and delete a seller's sliders, each enqueued
 * with callback so that results come back through IResponse and IFailure.
 */
package com.valsarel.sequoiaapp.APIClass;

import android.content.Context;

import com.valsarel.sequoiaapp.API.SellerSlidersAPIs;
import com.valsarel.sequoiaapp.Interfaces.IFailure;
import com.valsarel.sequoiaapp.Interfaces.IResponse;
import com.valsarel.sequoiaapp.models.BaseResponse;
import com.valsarel.sequoiaapp.other.BaseRetrofit;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class SellerSlidersAPIsClass extends BaseRetrofit {

    /**
     * Sent first on every slider call.
     */
    private static final String key = "YOUR_API_KEY";


    public static void getSliders(Context context, String user_id, IResponse response, IFailure failure) {
        configureRetrofitWithoutBearer().create(SellerSlidersAPIs.class).getSliders(key, user_id).enqueue(callback(context, response, failure));
    }

    /**
     * Uploads the file at path as the one part "image_file", named by the file's name.
     */
    public static void addSlider(Context context, String user_id, String path, IResponse response, IFailure failure) {
        File file = new File(path);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part image = MultipartBody.Part.createFormData("image_file", file.getName(), requestBody);
        configureRetrofitWithoutBearer().create(SellerSlidersAPIs.class).addSlider(key, user_id, image).enqueue(callback(context, response, failure));
    }

    public static void deleteSlider(Context context, String user_id, String slider_id, IResponse response, IFailure failure) {
        // Besides key and ids, the fixed string "DELETE" is passed in the slot SellerSlidersAPIs
        // declares before slider_id.
        configureRetrofitWithoutBearer().create(SellerSlidersAPIs.class).deleteSlider(key, user_id, "DELETE", slider_id).enqueue(callback(context, response, failure));
    }
}
