/*
 * Lets a seller create a discount offer for a product, or edit an existing one, by picking a fixed
 * or percentage discount, a description and start and end date-times, then sending them through
 * OffersAPIsClass. The launching intent's activity_type extra sets the mode. In edit mode onCreate
 * hides the form, and callDetailsAPI loads the offer, fills the widgets and the chosen date and
 * time fields, and records offer_id before showing the form again. onDateSet and onTimeSet use
 * date_type and time_type to decide which field a picked value belongs to. The create button
 * validates the form in a fixed order, then calls CallAddOfferAPI or CallUpdateOfferAPI, and each
 * offers a retry snackbar on failure.
 */
package com.valsarel.sequoiaapp.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.valsarel.sequoiaapp.APIClass.OffersAPIsClass;
import com.valsarel.sequoiaapp.Interfaces.IFailure;
import com.valsarel.sequoiaapp.Interfaces.IResponse;
import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.helper.DatePickerFragment;
import com.valsarel.sequoiaapp.helper.SharedPrefManager;
import com.valsarel.sequoiaapp.helper.TimePickerFragment;
import com.valsarel.sequoiaapp.models.OfferObject;
import com.valsarel.sequoiaapp.other.BaseFunctions;

/**
 * Implements the date and time set listener interfaces, and onDateSet and onTimeSet route their
 * results through the shared date_type and time_type fields.
 */
public class SellerAddOfferActivity extends RootActivity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    private RadioButton rb_fixed;
    private RadioButton rb_percent;
    private Button tv_start_date;
    private Button tv_end_date;
    private Button tv_start_time;
    private Button tv_end_time;
    private Button btn_create;
    /**
     * 0 means no kind has been chosen yet and blocks submission, 1 is a fixed amount and 2 is a
     * percentage. The radio listeners and callDetailsAPI set it.
     */
    private int discount_type = 0;
    /**
     * The start-date button sets this to 1 and the end-date button sets it to 2 before a picker is
     * shown. onDateSet writes to the start field only when it is 1, and any other value goes to
     * the end field.
     */
    private int date_type = 0;
    /**
     * Same routing as date_type, for onTimeSet: 1 targets the start time and anything else the end
     * time.
     */
    private int time_type = 0;
    private EditText edt_discont;
    private EditText edt_desc;
    private TextView tv_price_after_txt;
    private TextView tv_price_after_value;
    /**
     * Only one of fixed_val and percent_val is meant to be non-zero when sent. CallAddOfferAPI and
     * CallUpdateOfferAPI clear the other one.
     */
    private int fixed_val = 0;
    private int percent_val = 0;
    private FloatingActionButton fab_chat;
    private TextView tv_title;
    /**
     * The launching intent, read in init_views. It supplies the extras product_name,
     * activity_type, prime_price, product_id and offer_id.
     */
    private Intent myIntent;
    private ScrollView scrollView;
    private ProgressBar loading_progress;
    private RelativeLayout root;
    /**
     * The four chosen strings stay empty until a picker or callDetailsAPI fills them, and the
     * create button refuses to submit while any is empty. Dates are yyyy-MM-dd from onDateSet and
     * times HH:mm:ss from onTimeSet, joined with a space when checked and sent.
     */
    private String chosed_start_date = "";
    private String chosed_end_date = "";
    private String chosed_start_time = "";
    private String chosed_end_time = "";
    /**
     * Filled only by callDetailsAPI from the loaded offer and sent by CallUpdateOfferAPI, so an
     * update relies on a completed details load.
     */
    private String offer_id = "";
    /**
     * Set from the loaded offer's product id in callDetailsAPI.
     */
    private String product_id = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_add_offer);

        // init_views must run before init_events and before the title line, because both use the
        // views and myIntent it assigns.
        init_views();
        init_events();
        // The title text is a fixed prefix followed by the product_name extra.
        tv_title.setText("عرض على " + myIntent.getStringExtra("product_name"));

        // In edit mode the form stays hidden behind the progress bar until the success path of
        // callDetailsAPI shows it. In add mode the form starts empty.
        if (myIntent.getStringExtra("activity_type").equals("edit")) {
            scrollView.setVisibility(View.GONE);
            loading_progress.setVisibility(View.VISIBLE);
            btn_create.setText("تحديث");
            getSupportActionBar().setTitle("تحديث العرض");
            callDetailsAPI();

        }
        Log.i("today_date", "onCreate: " + BaseFunctions.todayDateString());

    }

    private void init_views() {
        root = findViewById(R.id.seller_add_offer_layout);
        scrollView = findViewById(R.id.seller_add_offer_scrollview);
        fab_chat = findViewById(R.id.open_chat);
        loading_progress = findViewById(R.id.seller_add_offer_progress);
        // toolbar is not declared in this class, so it comes from RootActivity.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("أنشئ عرضا");
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tv_title = findViewById(R.id.title);
        tv_start_date = findViewById(R.id.add_seller_offer_start_date);
        tv_end_date = findViewById(R.id.add_seller_offer_end_date);
        tv_start_time = findViewById(R.id.add_seller_offer_start_time);
        tv_end_time = findViewById(R.id.add_seller_offer_end_time);
        tv_price_after_txt = findViewById(R.id.add_seller_offer_price_after_discount_txt);
        tv_price_after_value = findViewById(R.id.add_seller_offer_price_after_discount_value);
        btn_create = findViewById(R.id.add_seller_offer_create);
        edt_desc = findViewById(R.id.add_seller_offer_desc_edt);
        edt_discont = findViewById(R.id.add_seller_offer_discont_value_edt);
        rb_fixed = findViewById(R.id.add_seller_offer_fixed);
        rb_percent = findViewById(R.id.add_seller_offer_percent);
        myIntent = getIntent();


    }

    private void init_events() {
        fab_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SellerAddOfferActivity.this, ChatActivity.class);
                intent.putExtra("title", "الدردشة");
                startActivity(intent);
            }
        });

        // Checking either radio button sets discount_type, reveals the discount input and the
        // price-after-discount views, and resets the input to "0". That setText fires the
        // TextWatcher, so the shown price is recomputed for the new kind. The form rejects "0", so
        // the user must then type a value.
        rb_fixed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    discount_type = 1;
                    edt_discont.setVisibility(View.VISIBLE);
                    tv_price_after_txt.setVisibility(View.VISIBLE);
                    tv_price_after_value.setVisibility(View.VISIBLE);
                    edt_discont.setText("0");
                }
            }
        });
        // Mirrors the fixed listener with discount_type 2.
        rb_percent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    discount_type = 2;
                    edt_discont.setVisibility(View.VISIBLE);
                    tv_price_after_txt.setVisibility(View.VISIBLE);
                    tv_price_after_value.setVisibility(View.VISIBLE);
                    edt_discont.setText("0");
                }
            }
        });

        // date_type must be set before the picker is shown, because onDateSet reads it when the
        // date comes back.
        tv_start_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date_type = 1;
                new DatePickerFragment().show(getSupportFragmentManager(), "date picker");
            }
        });

        tv_end_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date_type = 2;

                new DatePickerFragment().show(getSupportFragmentManager(), "date picker");
            }
        });

        // time_type must be set before the picker opens, because onTimeSet reads it when the time
        // comes back.
        tv_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                time_type = 1;
                new TimePickerFragment().show(getSupportFragmentManager(), "time picker");
            }
        });

        tv_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                time_type = 2;

                new TimePickerFragment().show(getSupportFragmentManager(), "time picker");
            }
        });


        edt_discont.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Recomputes the price after discount from the prime_price extra, 0 if absent, on each
            // edit. For fixed it is price minus value, so 200 and 30 show 170. For percent it is
            // price minus value*price/100 in integer math, so 250 at 15 gives 3750/100 = 37 and
            // shows 213. Empty text shows the full price. Any discount_type other than 1 is
            // treated as percent.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                if (s.length() > 0) {
                    // Parses the whole current text as an int on each change.
                    int value = Integer.valueOf(s.toString());
                    if (discount_type == 1) {
                        tv_price_after_value.setText(String.valueOf(myIntent.getIntExtra("prime_price", 0) - value));
                    } else {
                        tv_price_after_value.setText(String.valueOf(myIntent.getIntExtra("prime_price", 0) - ((value * myIntent.getIntExtra("prime_price", 0)) / 100)));
                    }
                } else {
                    tv_price_after_value.setText(String.valueOf(myIntent.getIntExtra("prime_price", 0)));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // The checks run in this order, and only the first failing one shows a toast and stops:
        // kind chosen, value neither empty nor "0", start date, start time, end date, end time,
        // then two comparisons of joined date-time strings with today's through BaseFunctions,
        // each rejecting a negative result. Only when all pass does it send.
        btn_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (discount_type == 0) {
                    Toast.makeText(SellerAddOfferActivity.this, "يجب عليك اختيار طريقة الحسم", Toast.LENGTH_SHORT).show();
                } else if (edt_discont.getText().toString().equals("") || edt_discont.getText().toString().equals("0")) {
                    Toast.makeText(SellerAddOfferActivity.this, "يجب عليك تحديد قيمة الحسم", Toast.LENGTH_SHORT).show();
                } else if (chosed_start_date.equals("")) {
                    Toast.makeText(SellerAddOfferActivity.this, "يجب عليك اختيار تاريخ البداية", Toast.LENGTH_SHORT).show();
                } else if (chosed_start_time.equals("")) {
                    Toast.makeText(SellerAddOfferActivity.this, "يجب عليك اختيار وقت البداية", Toast.LENGTH_SHORT).show();
                } else if (chosed_end_date.equals("")) {
                    Toast.makeText(SellerAddOfferActivity.this, "يجب عليك اختيار تاريخ النهاية", Toast.LENGTH_SHORT).show();
                } else if (chosed_end_time.equals("")) {
                    Toast.makeText(SellerAddOfferActivity.this, "يجب عليك اختيار وقت النهاية", Toast.LENGTH_SHORT).show();
                } else if (BaseFunctions.deferenceBetweenTwoDates(BaseFunctions.stringToDateConverter(BaseFunctions.todayDateString()), BaseFunctions.stringToDateConverter(chosed_start_date + " " + chosed_start_time)) < 0) {
                    Toast.makeText(SellerAddOfferActivity.this, "يجب أن تختار تاريخ و وقت البداية قبل التاريخ و الوقت الحالي", Toast.LENGTH_SHORT).show();
                } else if (BaseFunctions.deferenceBetweenTwoDates(BaseFunctions.stringToDateConverter(chosed_end_date + " " + chosed_end_time), BaseFunctions.stringToDateConverter(BaseFunctions.todayDateString())) < 0) {
                    Toast.makeText(SellerAddOfferActivity.this, "يجب أن تختار تاريخ و وقت النهاية بعد التاريخ و الوقت الحالي", Toast.LENGTH_SHORT).show();
                } else {
                    // Only "add" creates a new offer, and any other activity_type value takes the
                    // update path.
                    if (myIntent.getStringExtra("activity_type").equals("add")) {
                        CallAddOfferAPI();
                    } else {
                        CallUpdateOfferAPI();
                    }
                }


            }
        });
    }


    /**
     * DatePicker months are zero-based, so one is added before zero-padding. Month 0 with day 5
     * gives the suffix -01-05, which yields the yyyy-MM-dd form the checks and the API receive.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        String currentDateString = new String();
        String date = new String();
        date = String.valueOf(year) + "-";
        if ((month + 1) < 10) {
            date += "0" + String.valueOf(month + 1);
        } else {
            date += String.valueOf(month + 1);

        }
        date += "-";


        if (dayOfMonth < 10) {
            date += "0" + String.valueOf(dayOfMonth);
        } else {
            date += String.valueOf(dayOfMonth);

        }


        currentDateString = date;
        // date_type decides the target, and the button text and the chosen field are updated
        // together.
        if (date_type == 1) {
            tv_start_date.setText(currentDateString);
            chosed_start_date = currentDateString;
        } else {
            tv_end_date.setText(currentDateString);
            chosed_end_date = currentDateString;

        }

    }


    /**
     * Builds HH:mm:ss with seconds always 00. Hour 9 and minute 5 give 09:05:00, which is later
     * appended to the date after a space.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        String currentTimeString = new String();
        String h = new String();
        String m = new String();
        if (hourOfDay < 10) {
            h += "0" + String.valueOf(hourOfDay);
        } else {
            h += String.valueOf(hourOfDay);

        }
        h += ":";
        if (minute < 10) {
            m += "0" + String.valueOf(minute);
        } else {
            m += String.valueOf(minute);

        }
        m += ":00";
        currentTimeString = h + m;
        // time_type picks the start or end field, and the button text and the chosen string are
        // updated together.
        if (time_type == 1) {
            tv_start_time.setText(currentTimeString);
            chosed_start_time = currentTimeString;
        } else {
            tv_end_time.setText(currentTimeString);
            chosed_end_time = currentTimeString;

        }
    }

    /**
     * Reads the current form into fixed_val and percent_val, then sends the user id from
     * SharedPrefManager, the description, both values, the joined start and end date-times, and
     * the product_id extra as a string, 0 if absent. The parse relies on the create button having
     * rejected an empty value.
     */
    private void CallAddOfferAPI() {


        // Sets the chosen kind and zeroes the other, as CallUpdateOfferAPI does.
        if (discount_type == 1) {
            fixed_val = Integer.valueOf(edt_discont.getText().toString());
            percent_val = 0;
        } else {
            percent_val = Integer.valueOf(edt_discont.getText().toString());
            fixed_val = 0;
        }
        String desc;

        // The description is sent as typed, or as an empty string when blank.
        if (!edt_desc.getText().toString().equals("")) {
            desc = edt_desc.getText().toString();
        } else {
            desc = "";
        }

        OffersAPIsClass.add(SellerAddOfferActivity.this, SharedPrefManager.getInstance(SellerAddOfferActivity.this).getUser().getUser_id()
                , desc,
                fixed_val, percent_val, chosed_start_date + " " + chosed_start_time, chosed_end_date + " " + chosed_end_time,
                String.valueOf(myIntent.getIntExtra("product_id", 0)), new IResponse() {
                    @Override
                    public void onResponse(Object response) {
                        // Only a non-null response shows the success toast and closes the screen.
                        // A null one leaves the form open with no message.
                        if (response != null) {
                            Toast.makeText(SellerAddOfferActivity.this, "تم إضافة العرض بنجاح", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                    // The no-argument callback is ignored here.
                    @Override
                    public void onResponse() {

                    }
                }, new IFailure() {
                    @Override
                    public void onFailure() {
                        // The snackbar stays until acted on. Its retry calls CallAddOfferAPI
                        // again, which re-reads the form instead of resending earlier values.
                        Snackbar.make(root, "اتصل بالانترنت من فضلك", Snackbar.LENGTH_INDEFINITE)
                                .setAction("أعد المحاولة", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        CallAddOfferAPI();
                                    }
                                }).show();
                    }
                });
    }

    /**
     * Loads the offer named by the offer_id extra, 0 if absent, for the current user, and fills
     * the form and the chosen fields from it.
     */
    private void callDetailsAPI() {


        OffersAPIsClass.getOffer(SellerAddOfferActivity.this, SharedPrefManager.getInstance(this).getUser().getUser_id()
                , String.valueOf(myIntent.getIntExtra("offer_id", 0)), new IResponse() {
                    @Override
                    public void onResponse(Object response) {
                        if (response != null) {
                            // The response arrives as a plain Object, so it is written to JSON and
                            // read back as OfferObject to reach typed fields.
                            Gson gson = new Gson();
                            String json = gson.toJson(response);
                            OfferObject offerObject = gson.fromJson(json, OfferObject.class);

                            offer_id = String.valueOf(offerObject.getId());

                            if (offerObject.getDescription() != null) {
                                edt_desc.setText(offerObject.getDescription());
                            }

                            // Fixed is tested first, so an offer with both values positive loads
                            // as fixed. If neither is positive, no radio is checked and
                            // discount_type stays 0, so the create button asks for a kind.
                            if (offerObject.getFixed() > 0) {
                                edt_discont.setVisibility(View.VISIBLE);
                                tv_price_after_txt.setVisibility(View.VISIBLE);
                                tv_price_after_value.setVisibility(View.VISIBLE);
                                discount_type = 1;
                                fixed_val = offerObject.getFixed();
                                // Order matters here. setChecked fires the radio listener, which
                                // resets the input to "0", so the real value must be set after it.
                                // That setText fires the TextWatcher, and the explicit price text
                                // that follows gives the same result.
                                rb_fixed.setChecked(true);
                                edt_discont.setText(String.valueOf(offerObject.getFixed()));
                                tv_price_after_value.setText(String.valueOf(myIntent.getIntExtra("prime_price", 0) - offerObject.getFixed()));
                            } else if (offerObject.getPercent() > 0) {
                                edt_discont.setVisibility(View.VISIBLE);
                                tv_price_after_txt.setVisibility(View.VISIBLE);
                                tv_price_after_value.setVisibility(View.VISIBLE);
                                discount_type = 2;
                                percent_val = offerObject.getPercent();
                                rb_percent.setChecked(true);
                                edt_discont.setText(String.valueOf(offerObject.getPercent()));
                                // Uses the same integer percent formula as the TextWatcher, so
                                // price 250 at 15 shows 213.
                                tv_price_after_value.setText(String.valueOf(myIntent.getIntExtra("prime_price", 0) - ((percent_val * myIntent.getIntExtra("prime_price", 0)) / 100)));
                            }

                            // The stored start is split into the same date and time fields the
                            // pickers fill, so a later submit rejoins them with a space.
                            if (offerObject.getStart_date() != null) {
                                chosed_start_date = BaseFunctions.dateExtractor(offerObject.getStart_date());
                                tv_start_date.setText(chosed_start_date);
                                chosed_start_time = BaseFunctions.timeExtractor(offerObject.getStart_date());
                                tv_start_time.setText(chosed_start_time);
                            }

                            // The end date-time is split the same way, and a null value leaves the
                            // end fields empty so the create button asks for them.
                            if (offerObject.getEnd_date() != null) {
                                chosed_end_date = BaseFunctions.dateExtractor(offerObject.getEnd_date());
                                tv_end_date.setText(chosed_end_date);
                                chosed_end_time = BaseFunctions.timeExtractor(offerObject.getEnd_date());
                                tv_end_time.setText(chosed_end_time);
                            }

                            product_id = String.valueOf(offerObject.getProduct_id());


                            // The form is revealed only here. On a null response or a failure the
                            // progress bar hides but the form stays hidden until a retry succeeds.
                            loading_progress.setVisibility(View.GONE);
                            scrollView.setVisibility(View.VISIBLE);


                        } else {
                            // A null response offers a retry that repeats the whole load.
                            loading_progress.setVisibility(View.GONE);
                            Snackbar.make(root, "حدث خطأ ما يرجى إعادة المحاولة", Snackbar.LENGTH_INDEFINITE)
                                    .setAction("أعد المحاولة", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            callDetailsAPI();
                                        }
                                    }).show();
                        }

                    }

                    @Override
                    public void onResponse() {

                    }
                }, new IFailure() {
                    @Override
                    public void onFailure() {
                        // A failure hides the progress bar and offers the same full reload as a
                        // retry.
                        loading_progress.setVisibility(View.GONE);
                        Snackbar.make(root, "اتصل بالانترنت من فضلك", Snackbar.LENGTH_INDEFINITE)
                                .setAction("أعد المحاولة", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        callDetailsAPI();
                                    }
                                }).show();
                    }
                });
    }

    /**
     * Handles values the same way as CallAddOfferAPI, but also sends offer_id from the loaded
     * offer. The product id still comes from the intent extra, not from the product_id field.
     */
    private void CallUpdateOfferAPI() {


        if (discount_type == 1) {
            fixed_val = Integer.valueOf(edt_discont.getText().toString());
            percent_val = 0;
        } else {
            percent_val = Integer.valueOf(edt_discont.getText().toString());
            fixed_val = 0;
        }

        String desc;

        if (!edt_desc.getText().toString().equals("")) {
            desc = edt_desc.getText().toString();
        } else {
            desc = "";
        }

        String user_id = SharedPrefManager.getInstance(SellerAddOfferActivity.this).getUser().getUser_id();
        // Logs each value about to be sent, in the order of the update call's arguments.
        Log.i("detaillll", "CallUpdateOfferAPI: " + user_id);
        Log.i("detaillll", "CallUpdateOfferAPI: " + offer_id);
        Log.i("detaillll", "CallUpdateOfferAPI: " + desc);
        Log.i("detaillll", "CallUpdateOfferAPI: " + fixed_val);
        Log.i("detaillll", "CallUpdateOfferAPI: " + percent_val);
        Log.i("detaillll", "CallUpdateOfferAPI: " + chosed_start_date + " " + chosed_start_time);
        Log.i("detaillll", "CallUpdateOfferAPI: " + chosed_end_date + " " + chosed_end_time);
        Log.i("detaillll", "CallUpdateOfferAPI: " + String.valueOf(myIntent.getIntExtra("product_id", 0)));

        OffersAPIsClass.update(this, user_id
                , offer_id, desc,
                fixed_val, percent_val, chosed_start_date + " " + chosed_start_time, chosed_end_date + " " + chosed_end_time,
                String.valueOf(myIntent.getIntExtra("product_id", 0)), new IResponse() {
                    @Override
                    public void onResponse(Object response) {
                        // Only a non-null response confirms with a toast and closes the screen,
                        // and a null one leaves the form as it was.
                        if (response != null) {
                            Toast.makeText(SellerAddOfferActivity.this, "تم تحديث العرض بنجاح", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                    @Override
                    public void onResponse() {

                    }
                }, new IFailure() {
                    @Override
                    public void onFailure() {
                        // The retry calls CallUpdateOfferAPI again, which re-reads the form and
                        // reuses the offer_id already loaded.
                        Snackbar.make(root, "اتصل بالانترنت من فضلك", Snackbar.LENGTH_INDEFINITE)
                                .setAction("أعد المحاولة", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        CallUpdateOfferAPI();
                                    }
                                }).show();
                    }
                });
    }

    /**
     * Adds nothing beyond the base class, and the form is not reloaded when the screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
