/*
 * Manages offers over OfferAPIs. Listing, searching and fetching one offer run silently, while
 * remove, add and update show a blocking progress dialog until the call ends. Each method builds
 * its service from the inherited Retrofit setup, queues one request with the key first, and
 * reports through the caller's IResponse and IFailure handlers. Most replies go through
 * processResponse; remove instead checks for status 200 itself and shows a toast otherwise.
 */
package com.valsarel.sequoiaapp.APIClass;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.valsarel.sequoiaapp.API.OfferAPIs;
import com.valsarel.sequoiaapp.Interfaces.IFailure;
import com.valsarel.sequoiaapp.Interfaces.IResponse;
import com.valsarel.sequoiaapp.models.BaseResponse;
import com.valsarel.sequoiaapp.other.BaseFunctions;
import com.valsarel.sequoiaapp.other.BaseRetrofit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OffersAPIsClass extends BaseRetrofit {

    /**
     * Shows no dialog; the result goes only through the handlers passed in.
     */
    public static void getAllOffers(Context context, String user_id, int page, IResponse onResponse, IFailure onFailure) {
        String key = "YOUR_API_KEY";

        // Arguments pass in the same order the OfferAPIs method takes them; page is not checked.
        configureRetrofitWithoutBearer().create(OfferAPIs.class).getAllOffers(key, user_id, page)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        BaseFunctions.processResponse(response, onResponse, context);
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        onFailure.onFailure();
                    }
                });
    }

    public static void remove(Context context, String user_id, String offer_id, IResponse onResponse, IFailure onFailure) {
        // The dialog is created before the request and captured by both callbacks, so whichever
        // one runs closes it.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("يرجى الانتظار..");
        // Not cancelable, so the user cannot dismiss it and must wait for a callback.
        progressDialog.setCancelable(false);
        progressDialog.show();
        String key = "YOUR_API_KEY";

        configureRetrofitWithoutBearer().create(OfferAPIs.class).remove(key, user_id, offer_id)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        progressDialog.cancel();
                        // Only exactly 200 counts as success here, and processResponse is not
                        // used. For example, a 201 or 404 reply shows the toast and calls neither
                        // handler, and the reply body is never read.
                        if (response.code() == 200) {
                            onResponse.onResponse();
                        } else {
                            // Shown with the same context the dialog used; the message text is
                            // fixed.
                            Toast.makeText(context, "حدث خطأ ما أعد المحاولة", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        progressDialog.cancel();
                        // Network or conversion failures reach the caller's failure handler; HTTP
                        // error codes never come here.
                        onFailure.onFailure();
                    }
                });
    }

    public static void add(Context context, String userId, String description,
                           int fixed, int percent, String startDate, String endDate,
                           String productId, IResponse onResponse, IFailure onFailure) {
        // Same dialog pattern as remove: shown before queuing, closed first in either callback.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("يرجى الانتظار..");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String key = "YOUR_API_KEY";

        // fixed and percent are sent as given, with no check that either is in a range or that the
        // dates are ordered.
        configureRetrofitWithoutBearer().create(OfferAPIs.class).addOffer(key, userId,
                description, fixed, percent, startDate, endDate, productId)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        // The dialog is closed before the reply is handed on, so it is down
                        // whatever processResponse does next.
                        progressDialog.cancel();
                        BaseFunctions.processResponse(response, onResponse, context);
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        progressDialog.cancel();
                        // Transport errors close the dialog and then call the caller's failure
                        // handler.
                        onFailure.onFailure();
                    }
                });
    }

    public static void update(Context context, String userId, String offerId, String description,
                              int fixed, int percent, String startDate, String endDate,
                              String productId, IResponse onResponse, IFailure onFailure) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("يرجى الانتظار..");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String key = "YOUR_API_KEY";
        // Same fields as add, with offerId inserted after userId.
        configureRetrofitWithoutBearer().create(OfferAPIs.class).updateOffer(key, userId, offerId,
                description, fixed, percent, startDate, endDate, productId)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        progressDialog.cancel();
                        BaseFunctions.processResponse(response, onResponse, context);
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        // Closed on failure too; otherwise the non-cancelable dialog would stay
                        // up.
                        progressDialog.cancel();
                        onFailure.onFailure();
                    }
                });
    }

    public static void getOffer(Context context, String user_id, String offer_id, IResponse onResponse, IFailure onFailure) {
        String key = "YOUR_API_KEY";

        // No dialog here; the reply goes straight to processResponse.
        configureRetrofitWithoutBearer().create(OfferAPIs.class).getOffer(key, user_id, offer_id)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        BaseFunctions.processResponse(response, onResponse,context);
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        // Like the other silent methods, nothing is shown or logged on failure.
                        onFailure.onFailure();
                    }
                });
    }

    /**
     * page goes to the request unchanged.
     */
    public static void search(Context context, String user_id, String words, int page, IResponse onResponse, IFailure onFailure) {
        String key = "YOUR_API_KEY";

        // Same call shape as getAllOffers, with the search words before the page.
        configureRetrofitWithoutBearer().create(OfferAPIs.class).search(key, user_id, words, page)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        BaseFunctions.processResponse(response, onResponse, context);
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        // The Throwable is not passed on, so callers only learn that the request
                        // failed.
                        onFailure.onFailure();
                    }
                });
    }
}
