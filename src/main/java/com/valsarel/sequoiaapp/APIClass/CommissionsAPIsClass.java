/*
 * Requests commission information with a single queued call built from the inherited Retrofit
 * setup. processResponse handles every HTTP reply whatever its status. Transport errors are logged
 * and then go to the failure handler.
 */
package com.valsarel.sequoiaapp.APIClass;

import android.content.Context;
import android.util.Log;

import com.valsarel.sequoiaapp.API.CommissionsAPIs;
import com.valsarel.sequoiaapp.Interfaces.IFailure;
import com.valsarel.sequoiaapp.Interfaces.IResponse;
import com.valsarel.sequoiaapp.models.BaseResponse;
import com.valsarel.sequoiaapp.other.BaseFunctions;
import com.valsarel.sequoiaapp.other.BaseRetrofit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommissionsAPIsClass extends BaseRetrofit {

    /**
     * Returns as soon as the request is queued; the result comes later through the handlers passed
     * in.
     */
    public static void get_info(Context context, IResponse onResponse, IFailure onFailure) {
        String key = "YOUR_API_KEY";

        configureRetrofitWithoutBearer().create(CommissionsAPIs.class).get_info(key)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        // Called for every HTTP reply, including error codes; no status is checked
                        // before it.
                        BaseFunctions.processResponse(response, onResponse,context);
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        // Only the message is logged, under the tag error_retret, before the
                        // caller is told; the failure handler itself gets no details.
                        Log.i("error_retret" , "onFailure: "+t.getMessage());
                        onFailure.onFailure();
                    }
                });
    }
}
