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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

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

    /** The form's date-time format: "yyyy-MM-dd HH:mm:ss". */
    private static SimpleDateFormat dateTimeFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    }

    /** Now, as "yyyy-MM-dd HH:mm:ss". */
    public static String todayDateString() {
        return dateTimeFormat().format(new Date());
    }

    /** Parses "yyyy-MM-dd HH:mm:ss"; null when the text is not in that form. */
    public static Date stringToDateConverter(String date) {
        try {
            return dateTimeFormat().parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /** first - second in milliseconds: negative when first is earlier. */
    public static long deferenceBetweenTwoDates(Date first, Date second) {
        return first.getTime() - second.getTime();
    }

    /** The "yyyy-MM-dd" part of "yyyy-MM-dd HH:mm:ss". */
    public static String dateExtractor(String dateTime) {
        return dateTime.trim().split(" ")[0];
    }

    /** The "HH:mm:ss" part of "yyyy-MM-dd HH:mm:ss" ("00:00:00" when it has none). */
    public static String timeExtractor(String dateTime) {
        String[] parts = dateTime.trim().split(" ");
        return parts.length > 1 ? parts[1] : "00:00:00";
    }
}
