/*
 * Sends one search with words, cityId and page through SearchAPIs and enqueues it, reporting back
 * through the given IResponse and IFailure.
 */
package com.valsarel.sequoiaapp.APIClass;

import android.content.Context;

import com.valsarel.sequoiaapp.API.SearchAPIs;
import com.valsarel.sequoiaapp.Interfaces.IFailure;
import com.valsarel.sequoiaapp.Interfaces.IResponse;
import com.valsarel.sequoiaapp.other.BaseRetrofit;


public class SearchAPIsClass extends BaseRetrofit {

    public static void search(Context context, String userId, String words, String cityId, int page, IResponse response, IFailure failure) {
        // Unlike the other wrappers, the key here is a local rather than a class constant.
        String key = "YOUR_API_KEY";

        configureRetrofitWithoutBearer().create(SearchAPIs.class).search(key, userId, words, cityId, page)
                .enqueue(callback(context, response, failure));
    }
}
