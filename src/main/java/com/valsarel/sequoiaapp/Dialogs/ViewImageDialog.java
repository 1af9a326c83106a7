/*
 * Shows one image from a URL full screen in a zoomable PhotoView, with a progress bar until
 * loading ends. onCreate prepares a transparent, full-screen window, finds the views, then starts
 * a Glide load. The load's listener hides the progress bar on success and on failure alike.
 */
package com.valsarel.sequoiaapp.Dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.valsarel.sequoiaapp.R;

public class ViewImageDialog extends AlertDialog {

    private PhotoView img_image;
    private Context context;
    private String url;
    private ProgressBar pb_load;

    /**
     * The url is only stored here; nothing is fetched until onCreate runs when the dialog is
     * shown.
     */
    public ViewImageDialog(@NonNull Context context, String url) {
        super(context);
        this.context = context;
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_view_image);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Same status-bar hiding as in ChooseSelectionDialog: the window flag before Jelly Bean,
        // and the decor-view system UI flag afterwards.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().getAttributes().windowAnimations = R.style.FadeAnimation;

        init_views();
        init_events();
        init_dialog();
    }

    private void init_views() {
        img_image = findViewById(R.id.view_image_image);
        pb_load = findViewById(R.id.view_image_progress);
    }

    private void init_dialog() {

        // Glide.with(context) ties the request to that context's lifecycle, so a load still
        // running when an activity context is destroyed is cleared.
        Glide.with(context).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                pb_load.setVisibility(View.GONE);
                // Returning false lets Glide go on with its own handling. On failure the PhotoView
                // is therefore left without an image, and no message is shown.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                pb_load.setVisibility(View.GONE);
                return false;
            }
        }).into(img_image);
    }

    private void init_events() {

    }
}
