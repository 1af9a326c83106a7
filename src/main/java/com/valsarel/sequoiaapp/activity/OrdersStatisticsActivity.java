/*
 * Shows the user's order statistics, commissions and a delivered-sales total for a chosen date
 * range. init_activity makes a first request with type 0 and empty dates, which fills the four
 * order counts, an overall sum and the commission list while the page spinner hides the scroll
 * view. Two buttons open date pickers that store yyyy-MM-dd strings in selected_from_date and
 * selected_to_date; a third sends a type 1 request with both, which only updates the range total
 * under its own spinner. The type argument decides which spinner and which views each callback
 * touches, and a failed request offers a snackbar retry with the same arguments. A floating button
 * opens ChatActivity.
 */
package com.valsarel.sequoiaapp.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.valsarel.sequoiaapp.APIClass.OrdersAPIsClass;
import com.valsarel.sequoiaapp.Interfaces.IFailure;
import com.valsarel.sequoiaapp.Interfaces.IResponse;
import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.adapters.OrdersCommissionsAdapter;
import com.valsarel.sequoiaapp.helper.SharedPrefManager;
import com.valsarel.sequoiaapp.models.NewOrderObject;
import com.valsarel.sequoiaapp.models.OrdersCommissionsResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OrdersStatisticsActivity extends RootActivity {

    private RelativeLayout root;
    private NestedScrollView scrollView;
    /**
     * pb_loading covers the whole page during the type 0 load; loading_sum only marks the
     * date-range total during a type 1 request.
     */
    private ProgressBar pb_loading , loading_sum;
    private FloatingActionButton fab_chat ;
    private TextView tv_delievered, tv_canceled , tv_pending , tv_shipped , tv_sum , tv_commissions , tv_sum_delivered ;
    private Button from_date , to_date , view_sales_sum;
    private RecyclerView rv_commissions;

    private List<NewOrderObject> list_of_orders;
    private OrdersCommissionsAdapter adapter;
    private LinearLayoutManager layoutManager ;
    /**
     * An empty string means no date has been picked yet; view_sales_sum refuses to send a request
     * until both are non-empty.
     */
    private String selected_from_date = "" , selected_to_date ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_statistics);
        // init_views must come first since the listeners and the first request use the bound
        // views.
        init_views();
        init_events();
        init_activity();
    }

    private void init_views() {
        root = findViewById(R.id.order_stats_layout);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("القسم المالي");
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        scrollView = findViewById(R.id.order_stats_scroll);
        pb_loading = findViewById(R.id.order_stats_loading);
        loading_sum = findViewById(R.id.loading_sum);
        tv_canceled = findViewById(R.id.order_stats_canceled);
        tv_pending = findViewById(R.id.order_stats_pending);
        tv_shipped = findViewById(R.id.order_stats_shipped);
        tv_delievered = findViewById(R.id.order_stats_delivered);
        tv_commissions = findViewById(R.id.order_stats_commissions_txt);
        tv_sum = findViewById(R.id.order_stats_sum);
        tv_sum_delivered = findViewById(R.id.sum_sales_value);
        rv_commissions = findViewById(R.id.order_stats_commissions_recycler);
        fab_chat = findViewById(R.id.open_chat);
        from_date = findViewById(R.id.from_date);
        to_date = findViewById(R.id.to_date);
        view_sales_sum = findViewById(R.id.view_sales_sum);

    }

    private void init_events(){
        fab_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat screen receives its title through the "title" extra.
                Intent intent = new Intent(OrdersStatisticsActivity.this , ChatActivity.class);
                intent.putExtra("title" , "الدردشة");
                startActivity(intent);
            }
        });
        from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date taken from a fresh Calendar.
                final Calendar calendar = Calendar.getInstance();
                DatePickerDialog dpd = new DatePickerDialog(OrdersStatisticsActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        String selected_day = "" , selected_month = "" , selected_year = "" , date = "";
                        selected_year = String.valueOf(year);
                        // DatePicker months are zero-based, so 1 is added before zero-padding; a
                        // month argument of 8 becomes "09", and 11 becomes "12".
                        selected_month = (month + 1) < 10 ? ("0" + String.valueOf(month + 1)) : String.valueOf(month + 1);
                        selected_day = dayOfMonth < 10 ? ("0" + String.valueOf(dayOfMonth)) : String.valueOf(dayOfMonth);

                        // Joined as year-month-day with padded parts, so a month argument of 8 and
                        // day 3 give "<year>-09-03".
                        date = selected_year + "-" + selected_month + "-" + selected_day;
                        selected_from_date = date;
                        from_date.setText(selected_from_date);

                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dpd.show();
            }
        });
        // Same formatting as the start-date picker, but the result goes to selected_to_date and
        // the to_date button text.
        to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar calendar = Calendar.getInstance();
                DatePickerDialog dpd = new DatePickerDialog(OrdersStatisticsActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        String selected_day = "" , selected_month = "" , selected_year = "" , date = "";
                        selected_year = String.valueOf(year);
                        selected_month = (month + 1) < 10 ? ("0" + String.valueOf(month + 1)) : String.valueOf(month + 1);
                        selected_day = dayOfMonth < 10 ? ("0" + String.valueOf(dayOfMonth)) : String.valueOf(dayOfMonth);

                        date = selected_year + "-" + selected_month + "-" + selected_day;
                        selected_to_date = date;
                        to_date.setText(selected_to_date);

                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dpd.show();
            }
        });

        view_sales_sum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each missing date gets its own toast, so both toasts are shown when neither date
                // is picked.
                if( selected_from_date.equals("") )
                    Toast.makeText(OrdersStatisticsActivity.this, "لم تقم بتحديد تاريخ البداية", Toast.LENGTH_SHORT).show();
                if( selected_to_date.equals(""))
                    Toast.makeText(OrdersStatisticsActivity.this, "لم تقم بتحديد تاريخ النهاية", Toast.LENGTH_SHORT).show();

                // Returns when either date is missing, so a type 1 request always carries two
                // picked dates.
                if (selected_from_date.equals("") || selected_to_date.equals(""))
                    return;
                callAPI(1 , selected_from_date , selected_to_date);
            }
        });
    }
    private void init_activity() {
        init_recycler();
        // The first load sends empty start and end dates.
        callAPI(0, "" , "");
    }

    private void init_recycler() {
        list_of_orders = new ArrayList<>();
        adapter = new OrdersCommissionsAdapter(this , list_of_orders);
        // Vertical list with both scroll directions refused, so the commission list does not
        // scroll on its own.
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL , false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rv_commissions.setLayoutManager(layoutManager);
        rv_commissions.setAdapter(adapter);
    }

    /**
     * type 0 is the full page load and type 1 the date-range total; the parameters are captured by
     * the callbacks, and the same type chooses which spinner is shown here and hidden later.
     */
    private void callAPI(int type , String start_date , String end_date){
        // The user id is read from the shared preferences on each call, including retries.
        String user_id = SharedPrefManager.getInstance(this).getUser().getUser_id();
        if(type == 0){
            // A full load hides the page content until the response fills it; a range request
            // leaves the page visible.
            pb_loading.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }
        else
            loading_sum.setVisibility(View.VISIBLE);
        OrdersAPIsClass.get_statistics(this, user_id, start_date, end_date, new IResponse() {
            @Override
            public void onResponse(Object response) {
                if(response != null){
                    // The untyped response is serialized to JSON and parsed back as
                    // OrdersCommissionsResponse to get typed getters.
                    String jsonResponse = new Gson().toJson(response);
                    OrdersCommissionsResponse ordersResponse =new  Gson().fromJson(jsonResponse , OrdersCommissionsResponse.class);
                    if(type == 0) {
                        // Only the first element of orders_count is read; the four counts are
                        // shown with a fixed suffix, and the views are left untouched when the
                        // list is null or empty.
                        if (ordersResponse.getOrders_count() != null && ordersResponse.getOrders_count().size() > 0) {
                            tv_canceled.setText(String.valueOf(ordersResponse.getOrders_count().get(0).getCanceled_orders_count()) + " طلبية");
                            tv_shipped.setText(String.valueOf(ordersResponse.getOrders_count().get(0).getShipped_orders_count()) + " طلبية");
                            tv_pending.setText(String.valueOf(ordersResponse.getOrders_count().get(0).getPending_orders_count()) + " طلبية");
                            tv_delievered.setText(String.valueOf(ordersResponse.getOrders_count().get(0).getDelivered_orders_count()) + " طلبية");
                        }
                        if (ordersResponse.getSum_delivery_orders() != null) {
                            if (ordersResponse.getSum_delivery_orders().size() > 0) {
                                // Null list, empty list and null sum all show "0" with the
                                // currency suffix, so tv_sum is always set on a type 0 response.
                                if (ordersResponse.getSum_delivery_orders().get(0).getSum() != null)
                                    tv_sum.setText(ordersResponse.getSum_delivery_orders().get(0).getSum() + " ل.س");
                                else
                                    tv_sum.setText("0 ل.س");
                            } else
                                tv_sum.setText("0 ل.س");
                        } else
                            tv_sum.setText("0 ل.س");
                        if (ordersResponse.getSeqouia_commissions_for_orders() != null) {
                            if (ordersResponse.getSeqouia_commissions_for_orders().size() > 0) {
                                // Commission entries are appended to the list the adapter was
                                // built on, with a notify after each add.
                                for (NewOrderObject order_ob : ordersResponse.getSeqouia_commissions_for_orders()) {
                                    list_of_orders.add(order_ob);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // With no commissions, both the list and its heading are hidden
                                // rather than left empty.
                                rv_commissions.setVisibility(View.GONE);
                                tv_commissions.setVisibility(View.GONE);
                            }
                        } else {
                            rv_commissions.setVisibility(View.GONE);
                            tv_commissions.setVisibility(View.GONE);
                        }

                        // Only a non-null type 0 response reveals the page and hides its spinner.
                        scrollView.setVisibility(View.VISIBLE);
                        pb_loading.setVisibility(View.GONE);
                    }
                    else{
                        // A type 1 response only touches loading_sum and tv_sum_delivered; the
                        // counts and commission list from the first load stay as they are.
                        loading_sum.setVisibility(View.GONE);
                        if (ordersResponse.getSum_delivery_orders() != null) {
                            if (ordersResponse.getSum_delivery_orders().size() > 0) {
                                // Same zero fallback as the overall sum, applied to the range
                                // total.
                                if (ordersResponse.getSum_delivery_orders().get(0).getSum() != null)
                                    tv_sum_delivered.setText(ordersResponse.getSum_delivery_orders().get(0).getSum() + " ل.س");
                                else
                                    tv_sum_delivered.setText("0 ل.س");
                            } else
                                tv_sum_delivered.setText("0 ل.س");
                        } else
                            tv_sum_delivered.setText("0 ل.س");
                    }
                } else{
                    // With a null response only the spinner for this type is hidden; no view gets
                    // new text.
                    if(type == 0)
                        pb_loading.setVisibility(View.GONE);
                    else
                        loading_sum.setVisibility(View.GONE);
                }
            }

            @Override
            public void onResponse() {

            }



        }, new IFailure() {
            @Override
            public void onFailure() {
                // The spinner for this request type is hidden before the snackbar appears.
                if(type == 0)
                    pb_loading.setVisibility(View.GONE);
                else
                    loading_sum.setVisibility(View.GONE);
                Snackbar.make(root , "اتصل بالانترنت من فضلك", BaseTransientBottomBar.LENGTH_INDEFINITE)
                        .setAction("أعد المحاولة", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // type, start_date and end_date are captured parameters, so the
                                // retry repeats the same kind of request with the same dates even
                                // if the user has picked new ones since.
                                callAPI(type , start_date , end_date);
                            }
                        }).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
