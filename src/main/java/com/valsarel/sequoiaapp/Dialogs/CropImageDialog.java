/*
 * Offers three crop shapes (horizontal, vertical, square) and reports the tapped one to an
 * ISelectCrop callback before closing itself. The views are looked up and wired in onCreate, so
 * the listeners exist only once the dialog is shown.
 */
package com.valsarel.sequoiaapp.Dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.valsarel.sequoiaapp.Interfaces.ISelectCrop;
import com.valsarel.sequoiaapp.R;

public class CropImageDialog extends AlertDialog {

    private ISelectCrop iSelectCrop;

    public CropImageDialog(@NonNull Context context, ISelectCrop selectCrop) {
        super(context);
        this.iSelectCrop = selectCrop;
    }

    /**
     * These are assigned in onCreate and stay null until the dialog is shown.
     */
    private LinearLayout horizontal, vertical, square;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_crop);

        horizontal = findViewById(R.id.crop_horizontal);
        vertical = findViewById(R.id.crop_vertical);
        square = findViewById(R.id.crop_square);
        horizontal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iSelectCrop.onHorizontalSelected();
                // Calling cancel() rather than dismiss() also notifies any OnCancelListener set on
                // the dialog. The callback runs first, so it sees the dialog still open.
                cancel();
            }
        });
        vertical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iSelectCrop.onVerticalSelected();
                cancel();
            }
        });
        square.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iSelectCrop.onSquareSelected();
                cancel();
            }
        });
    }
}
