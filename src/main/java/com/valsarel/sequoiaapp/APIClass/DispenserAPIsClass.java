/*
 * Runs a paged search through DispenserAPIs. search sends the key with user id, search words and
 * page in one queued request. It gives the reply to processResponse or, on a transport error,
 * calls the failure handler with no details.
 */
package com.valsarel.sequoiaapp.APIClass;

import android.content.Context;

import com.valsarel.sequoiaapp.API.DispenserAPIs;
import com.valsarel.sequoiaapp.Interfaces.IFailure;
import com.valsarel.sequoiaapp.Interfaces.IResponse;
import com.valsarel.sequoiaapp.models.BaseResponse;
import com.valsarel.sequoiaapp.other.BaseFunctions;
import com.valsarel.sequoiaapp.other.BaseRetrofit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DispenserAPIsClass extends BaseRetrofit {

    /**
     * user_id, words and page go to the request unchanged; page is not range-checked here.
     */
    public static void search(Context context, String user_id, String words, int page, IResponse onResponse, IFailure onFailure) {
        String key = "YOUR_API_KEY";

        configureRetrofitWithoutBearer().create(DispenserAPIs.class).search(key, user_id, words, page)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        // Reached for any HTTP status; deciding between success and error is left
                        // to processResponse.
                        BaseFunctions.processResponse(response, onResponse, context);
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        // The Throwable is discarded, so the caller cannot tell a timeout from a
                        // parse error.
                        onFailure.onFailure();
                    }
                });
    }
}
