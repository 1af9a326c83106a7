/*
 * Fetches the brand list with one asynchronous call. get_brands builds a service from the
 * inherited Retrofit setup and sends the key. It hands the reply to the shared processResponse
 * helper, or on a transport error calls the failure handler.
 */
package com.valsarel.sequoiaapp.APIClass;

import android.content.Context;

import com.valsarel.sequoiaapp.API.BrandsAPIs;
import com.valsarel.sequoiaapp.Interfaces.IFailure;
import com.valsarel.sequoiaapp.Interfaces.IResponse;
import com.valsarel.sequoiaapp.models.BaseResponse;
import com.valsarel.sequoiaapp.other.BaseFunctions;
import com.valsarel.sequoiaapp.other.BaseRetrofit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each method enqueues one request, whose reply goes to the handlers passed with it.
 */
public class BrandsAPIsClass extends BaseRetrofit {

    public static void get_brands(Context context, IResponse onResponse, IFailure onFailure) {
        // The key is the only argument this request carries.
        String key = "YOUR_API_KEY";

        configureRetrofitWithoutBearer().create(BrandsAPIs.class).get_brands(key)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        BaseFunctions.processResponse(response, onResponse,context);
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        // Reached for network or conversion errors, not HTTP error codes; the
                        // Throwable is dropped.
                        onFailure.onFailure();
                    }
                });
    }
}
