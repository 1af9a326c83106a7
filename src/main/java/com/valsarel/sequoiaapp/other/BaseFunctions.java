package com.valsarel.sequoiaapp.other;

import android.content.Context;
import android.net.Uri;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valsarel.sequoiaapp.Interfaces.IResponse;
import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.models.BaseResponse;

import retrofit2.Response;

public class BaseFunctions {

    /**
     * Unwraps the BaseResponse envelope: status 1 hands its data on; anything else shows the
     * server's message and calls the no-argument onResponse().
     */
    public static void processResponse(Response<BaseResponse> response, IResponse onResponse, Context context) {
        BaseResponse body = response.body();
        if (response.isSuccessful() && body != null && body.getStatus() == 1) {
            onResponse.onResponse(body.getData());
            return;
        }
        if (body != null && body.getMessage() != null) {
            Toast.makeText(context, body.getMessage(), Toast.LENGTH_SHORT).show();
        }
        onResponse.onResponse();
    }

    public static void setFrescoImage(SimpleDraweeView view, String url) {
        view.setImageURI(url == null ? null : Uri.parse(url));
    }

    public static void runAnimationVertical(RecyclerView recyclerView, int type, RecyclerView.Adapter adapter) {
        runAnimation(recyclerView, R.anim.layout_fall_down, adapter);
    }

    public static void runAnimationHorizontal(RecyclerView recyclerView, int type, RecyclerView.Adapter adapter) {
        runAnimation(recyclerView, R.anim.layout_slide_right, adapter);
    }

    private static void runAnimation(RecyclerView recyclerView, int animation, RecyclerView.Adapter adapter) {
        recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(recyclerView.getContext(), animation));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
}
