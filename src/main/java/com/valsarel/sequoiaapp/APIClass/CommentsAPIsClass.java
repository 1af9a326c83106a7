/*
 * Posts a reply to a comment. create_reply sends the key, comment id, text and person id in one
 * queued Retrofit request. It routes any HTTP reply through processResponse with the caller's
 * context, and any transport failure to the failure handler.
 */
package com.valsarel.sequoiaapp.APIClass;

import android.content.Context;

import com.valsarel.sequoiaapp.API.CommentsAPIs;
import com.valsarel.sequoiaapp.Interfaces.IFailure;
import com.valsarel.sequoiaapp.Interfaces.IResponse;
import com.valsarel.sequoiaapp.models.BaseResponse;
import com.valsarel.sequoiaapp.other.BaseFunctions;
import com.valsarel.sequoiaapp.other.BaseRetrofit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentsAPIsClass extends BaseRetrofit {
    public static void create_reply(Context context , String comment_id , String content , String id_person, IResponse onResponse, IFailure onFailure) {
        String key = "YOUR_API_KEY";

        // Arguments pass in the order the CommentsAPIs method takes them, with no checks here.
        configureRetrofitWithoutBearer().create(CommentsAPIs.class).create_reply(key, comment_id, content, id_person)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        BaseFunctions.processResponse(response, onResponse,context);
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        // The Throwable is not passed on, so the caller only learns that the
                        // request failed.
                        onFailure.onFailure();
                    }
                });
    }

}
