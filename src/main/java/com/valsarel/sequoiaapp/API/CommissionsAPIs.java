/*
 * Declares one Retrofit GET of commission info, sending the caller's token as a header and
 * returning BaseResponse.
 */
package com.valsarel.sequoiaapp.API;

import com.valsarel.sequoiaapp.models.BaseResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface CommissionsAPIs {
    @GET("commission/info")
    Call<BaseResponse> get_info (@Header("token") String token);
}
