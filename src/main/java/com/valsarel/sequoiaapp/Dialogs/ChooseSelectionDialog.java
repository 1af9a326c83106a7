/*
 * Shows a full-screen picker with a transparent background and two tiles, and reports the tapped
 * tile to an ISelection callback. The type string given at construction decides which pair of
 * callbacks is used: "camera" maps the tiles to photo capture and photo gallery, and any other
 * value maps them to video capture and video gallery. onCreate sets up the window before it looks
 * up the views. Each tap fires exactly one callback and then dismisses the dialog.
 */
package com.valsarel.sequoiaapp.Dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.valsarel.sequoiaapp.Interfaces.ISelection;
import com.valsarel.sequoiaapp.R;

public class ChooseSelectionDialog extends AlertDialog {

    private RelativeLayout lyt_camera, lyt_gallery;
    private Context context;
    private ISelection selection;
    private String type; // camera - video

    public ChooseSelectionDialog(@NonNull Context context, String type, ISelection selection) {
        super(context);
        this.context = context;
        this.type = type;
        this.selection = selection;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_selection);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Before Jelly Bean the fullscreen window flag hides the status bar; later versions use
        // the decor view's system UI flag instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        // Stretching the window to match_parent in both directions, together with the transparent
        // background above, lets the layout cover the whole screen instead of the default dialog
        // box.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().getAttributes().windowAnimations = R.style.FadeAnimation;

        init_views();
        init_events();
        init_dialog();
    }

    private void init_views() {
        lyt_camera = findViewById(R.id.choose_selection_camera);
        lyt_gallery = findViewById(R.id.choose_selection_gallery);
    }

    private void init_dialog() {

    }

    private void init_events() {
        lyt_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type must not be null here, since equals is called on it. The comparison is
                // case-sensitive, so "Camera" falls to the video branch.
                if (type.equals("camera")) {
                    selection.onTakeCameraClicked();
                    dismiss();
                } else {
                    selection.onTakeVideoClicked();
                    dismiss();
                }
            }
        });

        lyt_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("camera")) {
                    selection.onCameraGalleryClicked();
                    dismiss();
                } else {
                    selection.onVideoGalleryClicked();
                    dismiss();
                }
            }
        });
    }
}
