/*
 * Lets the user pick a color on a ColorPickerView, previews it on a text view, and hands the final
 * int color to an IColor callback when OK is pressed. The picker's observer keeps the latest color
 * in selected_color, which the OK handler reads. Cancel closes the dialog without calling back.
 */
package com.valsarel.sequoiaapp.Dialogs;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.valsarel.sequoiaapp.Interfaces.IColor;
import com.valsarel.sequoiaapp.R;

import top.defaults.colorpicker.ColorObserver;
import top.defaults.colorpicker.ColorPickerView;

public class CustomColorPicker extends AlertDialog {

    private Button btn_ok, btn_cancel;
    private ColorPickerView colorPickerView;
    private Context context;
    private IColor iColor;
    private TextView tv_value;

    public CustomColorPicker(@NonNull Context context, IColor iColor) {
        super(context);
        this.context = context;
        this.iColor = iColor;
    }

    /**
     * 0 means nothing has been picked yet. It is also the int value of fully transparent black, so
     * that color cannot be confirmed.
     */
    private int selected_color = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_color_picker);
        getWindow().getAttributes().windowAnimations = R.style.FadeAnimation;
        init_views();
        init_events();
        init_dialog();
    }

    private void init_views() {
        colorPickerView = findViewById(R.id.colorPicker);
        btn_ok = findViewById(R.id.custom_color_picker_ok);
        btn_cancel = findViewById(R.id.custom_color_picker_cancel);
        tv_value = findViewById(R.id.selected_value);
    }

    private void init_dialog() {

    }

    private void init_events() {
        colorPickerView.subscribe(new ColorObserver() {
            @Override
            public void onColor(int color, boolean fromUser, boolean shouldPropagate) {
                selected_color = color;
                // Masking drops the alpha byte, so the preview is always opaque. For example,
                // 0x80FF0000 becomes "#FF0000" and shows solid red, while selected_color keeps the
                // alpha.
                String hex = String.format("#%06X", (0xFFFFFF & color));
                tv_value.setBackgroundColor(Color.parseColor(hex));
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While no color has arrived from the observer, a toast is shown and the dialog
                // stays open.
                if (selected_color == 0) {
                    Toast.makeText(context, "يجب علك اختيار لون أولا", Toast.LENGTH_SHORT).show();
                } else {
                    iColor.onColorSelected(selected_color);
                    dismiss();
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
