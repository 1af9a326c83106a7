package com.valsarel.sequoiaapp.API;

import com.valsarel.sequoiaapp.models.BaseResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface DispenserAPIs {
    /**
     * The orders given to the dispenser of the user_id header whose customer's name holds the
     * words (every order for empty words), paged like the seller's orders (NewOrdersResponse).
     */
    @FormUrlEncoded
    @POST("search-by-user/dispenser/orders")
    Call<BaseResponse> search (@Header("token") String token, @Header("user_id") String userId, @Field("words") String key, @Query("page") int pageNo);
}
