/*
 * Retrofit interface whose create_reply posts a form-encoded reply, with comment_id, content and
 * user_id, to comments/reply, sending the token as a header.
 */
package com.valsarel.sequoiaapp.API;

import com.valsarel.sequoiaapp.models.BaseResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface CommentsAPIs
{
    @FormUrlEncoded
    @POST("comments/reply")
    Call<BaseResponse> create_reply (@Header("token") String token, @Field("comment_id") String comment_id, @Field("content") String content, @Field("user_id") String id_person);
}
