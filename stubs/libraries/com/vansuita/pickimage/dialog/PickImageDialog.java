// Stand-in for the PickImage library (com.vansuita.pickimage), which no registry here serves.
// build(setup).show(activity) adds a headless fragment to the activity; it shows a dialog with the
// setup's title, camera and gallery buttons and cancel. The camera choice starts
// ACTION_IMAGE_CAPTURE (writing into a new MediaStore image when one can be made, else taking the
// returned thumbnail), the gallery choice ACTION_GET_CONTENT for image/*. The fragment receives the
// result and hands a PickResult to the activity, an IPickResult; a cancelled pick calls nobody.
package com.vansuita.pickimage.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.listeners.IPickResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PickImageDialog extends Fragment {

    private static final String TAG = "com.vansuita.pickimage.dialog.PickImageDialog";
    private static final String ARG_SETUP = "setup";
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;

    private AlertDialog dialog;
    private boolean waiting;
    private Uri cameraUri;

    public static PickImageDialog build(PickSetup setup) {
        PickImageDialog pick = new PickImageDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SETUP, setup);
        pick.setArguments(args);
        return pick;
    }

    public PickImageDialog show(FragmentActivity activity) {
        activity.getSupportFragmentManager().beginTransaction().add(this, TAG).commitAllowingStateLoss();
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            waiting = savedInstanceState.getBoolean("waiting");
            cameraUri = savedInstanceState.getParcelable("camera_uri");
        }
        if (!waiting)
            showChoices();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("waiting", waiting);
        outState.putParcelable("camera_uri", cameraUri);
    }

    @Override
    public void onDestroy() {
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

    private void showChoices() {
        PickSetup setup = (PickSetup) requireArguments().getSerializable(ARG_SETUP);
        Context context = requireContext();
        LinearLayout choices = new LinearLayout(context);
        choices.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        choices.setPadding(padding, padding, padding, 0);
        Button camera = new Button(context);
        camera.setId(View.generateViewId());
        camera.setText(setup.getCameraButtonText());
        Button gallery = new Button(context);
        gallery.setId(View.generateViewId());
        gallery.setText(setup.getGalleryButtonText());
        choices.addView(camera, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        choices.addView(gallery, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new AlertDialog.Builder(context)
                .setTitle(setup.getTitle())
                .setView(choices)
                .setNegativeButton(setup.getCancelText(), null)
                .create();
        // Closing the dialog without a choice ends the pick.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                dialog = null;
                if (!waiting)
                    remove();
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waiting = true;
                dialog.dismiss();
                pickFromCamera();
            }
        });
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waiting = true;
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
                start(intent, REQUEST_GALLERY);
            }
        });
        dialog.show();
    }

    private void pickFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraUri = null;
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "pick_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            cameraUri = requireContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            // no shared image to write into (e.g. no storage permission): the camera's thumbnail is used
        }
        if (cameraUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        start(intent, REQUEST_CAMERA);
    }

    private void start(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException | SecurityException e) {
            // no app for it, or the camera permission the manifest names was refused
            waiting = false;
            deliver(new PickResult(requireContext(), null, e));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY)
            return;
        waiting = false;
        if (resultCode != Activity.RESULT_OK) {
            if (cameraUri != null) {
                try {
                    requireContext().getContentResolver().delete(cameraUri, null, null);
                } catch (RuntimeException e) {
                    // nothing was made to remove
                }
            }
            remove();
            return;
        }
        Uri uri = null;
        Exception error = null;
        if (requestCode == REQUEST_GALLERY) {
            uri = data == null ? null : data.getData();
        } else if (cameraUri != null) {
            uri = cameraUri;
        } else {
            Bitmap thumbnail = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
            if (thumbnail != null) {
                File file = new File(requireContext().getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
                try {
                    OutputStream out = new FileOutputStream(file);
                    try {
                        thumbnail.compress(Bitmap.CompressFormat.JPEG, 95, out);
                    } finally {
                        out.close();
                    }
                    uri = Uri.fromFile(file);
                } catch (IOException e) {
                    error = e;
                }
            }
        }
        if (uri == null && error == null)
            error = new FileNotFoundException("لم يتم الحصول على صورة");
        deliver(new PickResult(requireContext(), uri, error));
    }

    private void deliver(PickResult result) {
        IPickResult target = getActivity() instanceof IPickResult ? (IPickResult) getActivity() : null;
        remove();
        if (target != null)
            target.onPickResult(result);
    }

    private void remove() {
        if (isAdded())
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
