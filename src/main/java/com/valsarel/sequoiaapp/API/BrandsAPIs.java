/*
 * Declares one Retrofit call fetching brands, authenticated by a token header and answered as
 * BaseResponse.
 */
package com.valsarel.sequoiaapp.API;

import com.valsarel.sequoiaapp.models.BaseResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface BrandsAPIs
{
    @GET("brands")
    Call<BaseResponse> get_brands (@Header("token") String token);
}
