package com.valsarel.sequoiaapp.other;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valsarel.sequoiaapp.Interfaces.IFailure;
import com.valsarel.sequoiaapp.Interfaces.IResponse;
import com.valsarel.sequoiaapp.models.BaseResponse;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Shared Retrofit set-up. Each request's reply goes to the handlers its caller passed in.
 */
public class BaseRetrofit {

    private static final String BASE_URL = "https://shop-api.example/test-api/public/api/v4/";

    /**
     * Setting that points every request at another server, for example the stand-in server:
     * "http://host:port". Unset, the code's own hosts are used.
     */
    public static final String SERVER_SETTING = "sequoia.server";

    private static OkHttpClient client;

    /** The one OkHttp client of Retrofit and BackgroundServices. */
    public static synchronized OkHttpClient httpClient() {
        if (client == null) {
            client = new OkHttpClient.Builder().addInterceptor(chain -> {
                String server = System.getProperty(SERVER_SETTING);
                if (server == null || server.isEmpty()) {
                    return chain.proceed(chain.request());
                }
                HttpUrl target = HttpUrl.get(server);
                HttpUrl url = chain.request().url().newBuilder()
                        .scheme(target.scheme()).host(target.host()).port(target.port()).build();
                return chain.proceed(chain.request().newBuilder().url(url).build());
            }).build();
        }
        return client;
    }

    /** Hands the reply to BaseFunctions.processResponse with the caller's handlers, a failure to onFailure. */
    protected static Callback<BaseResponse> callback(final Context context, final IResponse onResponse, final IFailure onFailure) {
        return new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BaseFunctions.processResponse(response, onResponse, context);
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                onFailure.onFailure();
            }
        };
    }

    public static Retrofit configureRetrofitWithoutBearer() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(httpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
    }
}
