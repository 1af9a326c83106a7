/*
 * Declares one Retrofit search call: words and city_id go in the form body, the page number in the
 * URL, and token and user id as headers.
 */
package com.valsarel.sequoiaapp.API;

import com.valsarel.sequoiaapp.models.BaseResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SearchAPIs {
    @FormUrlEncoded
    @POST("search")
    Call<BaseResponse> search (@Header("token") String token,@Header("user_id") String user_id, @Field("words") String searchKey, @Field("city_id") String cityId, @Query("page") int pageNo);

}
