/*
 * Shows one Order in a dialog without a title bar. onCreate inflates dialog_order_details and
 * fills its id, date, status, total and notes views from the order given to the constructor. The
 * id and total get fixed label text, and the total also gets a currency suffix. The close view
 * dismisses the dialog.
 */
package com.valsarel.sequoiaapp.costumes;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.models.Order;

/** The details of one of the buyer's orders, from his orders list. */
public class CustomDialogClass extends Dialog {

    /**
     * Set once by the constructor and read only when onCreate builds the views.
     */
    private Order order;

    public CustomDialogClass(Activity activity, Order order) {
        super(activity);
        this.order = order;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; after content is set, it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_order_details);
        ((TextView) findViewById(R.id.dialog_order_id)).setText("الطلب : " + order.getId());
        ((TextView) findViewById(R.id.dialog_order_date)).setText(order.getDate());
        ((TextView) findViewById(R.id.dialog_order_status)).setText(order.getStatus());
        ((TextView) findViewById(R.id.dialog_order_total)).setText("الإجمالي : " + order.getTotal() + " ل.س");
        // A null or empty notes value shows a fixed placeholder text instead of an empty view.
        String notes = order.getNotes() == null || order.getNotes().equals("") ? "لا يوجد ملاحظات" : order.getNotes();
        ((TextView) findViewById(R.id.dialog_order_notes)).setText(notes);
        findViewById(R.id.dialog_order_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
