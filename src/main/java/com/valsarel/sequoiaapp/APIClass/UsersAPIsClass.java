/*
 * Sends three user requests through Retrofit: reading a seller's status, saving a seller's store
 * details, and uploading a profile image file. Each method builds a client with
 * configureRetrofitWithoutBearer, creates the UserAPIs service and enqueues the call. The method
 * therefore returns at once, and the result arrives later in a callback. Any HTTP reply goes to
 * BaseFunctions.processResponse together with the caller's context and IResponse, while a
 * transport failure only triggers the caller's IFailure. Only update_seller_info shows a blocking
 * progress dialog around its request.
 */
package com.valsarel.sequoiaapp.APIClass;

import android.app.ProgressDialog;
import android.content.Context;

import com.valsarel.sequoiaapp.API.UserAPIs;
import com.valsarel.sequoiaapp.Interfaces.IFailure;
import com.valsarel.sequoiaapp.Interfaces.IResponse;
import com.valsarel.sequoiaapp.models.BaseResponse;
import com.valsarel.sequoiaapp.other.BaseFunctions;
import com.valsarel.sequoiaapp.other.BaseRetrofit;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Static entry points for seller and profile requests. The Retrofit callbacks hand each reply to
 * the handlers of the call that sent it.
 */
public class UsersAPIsClass extends BaseRetrofit {

    /**
     * No dialog is shown here, so the caller must show its own busy state if it needs one. user_id
     * is passed straight through as the request's only argument besides the first string.
     */
    public static void check_seller_status(Context context, final String user_id, IResponse onResponse, IFailure onFailure) {
        configureRetrofitWithoutBearer().create(UserAPIs.class).check_seller_status("API_KEY_PLACEHOLDER", user_id).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BaseFunctions.processResponse(response, onResponse, context);
            }

            // Retrofit calls onFailure for network or conversion errors, not for HTTP error codes.
            // The Throwable is dropped, so the handler cannot tell one cause from another.
            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                onFailure.onFailure();
            }
        });
    }

    public static void update_seller_info(Context context, final String user_id,
                                          final String store_name,
                                          final String cities_ids,
                                          final int has_branches,
                                          final int orders_delivery,
                                          final int accept_commission,
                                          final int orders_delivery_days,
                                          final String rejection_commission,
                                          final String gender,
                                          IResponse onResponse, IFailure onFailure) {
        // The dialog is not cancelable, so only the callbacks below remove it.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("الرجاء الانتظار..");
        progressDialog.setCancelable(false);
        progressDialog.show();

        configureRetrofitWithoutBearer().create(UserAPIs.class).update_seller_info("API_KEY_PLACEHOLDER", user_id, store_name, cities_ids, has_branches, orders_delivery, accept_commission, orders_delivery_days, rejection_commission, gender).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // Cancelling before processResponse means the dialog is already gone when the
                // response handler runs, whatever that handler then does.
                progressDialog.cancel();
                BaseFunctions.processResponse(response, onResponse, context);
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                progressDialog.cancel();
                onFailure.onFailure();
            }
        });
    }

    public static void update_image(Context context, final String user_id, final String path, IResponse onResponse, IFailure onFailure) {
        File file = new File(path);
        // The file is not read at this point, so a bad path is not detected here.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The server receives the bytes under the form field image_file with the file's own name.
        // For example, /sdcard/p/avatar.jpg is sent as avatar.jpg.
        MultipartBody.Part image = MultipartBody.Part.createFormData("image_file", file.getName(), requestBody);
        configureRetrofitWithoutBearer().create(UserAPIs.class).update_image("API_KEY_PLACEHOLDER", user_id, image).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BaseFunctions.processResponse(response, onResponse, context);
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                onFailure.onFailure();
            }
        });
    }

}
