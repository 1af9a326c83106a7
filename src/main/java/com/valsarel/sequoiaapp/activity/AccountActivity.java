/*
 * onCreate fills the profile views from SharedPrefManager and wires the photo button to
 * PickImageDialog. The pick returns to onPickResult, which starts UCrop; UCrop's result comes back
 * through onActivityResult and is sent by uploadImage, which stores the returned image name and
 * redraws the photo. The orders live in one list shared with OrderAdapter and are refilled by
 * loadOrders on every onResume, so they are fetched both on first start and on each return.
 */
package com.valsarel.sequoiaapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.valsarel.sequoiaapp.APIClass.UsersAPIsClass;
import com.valsarel.sequoiaapp.Interfaces.IFailure;
import com.valsarel.sequoiaapp.Interfaces.IResponse;
import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.adapters.OrderAdapter;
import com.valsarel.sequoiaapp.helper.BackgroundServices;
import com.valsarel.sequoiaapp.helper.PostAction;
import com.valsarel.sequoiaapp.helper.SharedPrefManager;
import com.valsarel.sequoiaapp.helper.User;
import com.valsarel.sequoiaapp.models.City;
import com.valsarel.sequoiaapp.models.Order;
import com.valsarel.sequoiaapp.other.BaseFunctions;
import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.listeners.IPickResult;
import com.yalantis.ucrop.UCrop;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The buyer's account: the stored profile, the photo (picked, cropped square, uploaded) and his own
 * orders, each of which can be edited in the cart, cancelled or looked at.
 */
public class AccountActivity extends RootActivity implements IPickResult {

    private SimpleDraweeView image;
    private ProgressBar loading;
    private TextView noOrders;
    /**
     * Owned by this activity and handed to OrderAdapter by reference, so loadOrders edits it in
     * place and only notifies the adapter.
     */
    private ArrayList<Order> orders = new ArrayList<>();
    private OrderAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        // toolbar is a field inherited from RootActivity.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("حسابي الشخصي");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The profile shown is the copy stored in SharedPrefManager; no request is made for it
        // here.
        User user = SharedPrefManager.getInstance(this).getUser();
        ((TextView) findViewById(R.id.account_name)).setText(user.getName());
        ((TextView) findViewById(R.id.account_phone)).setText(user.getPhone());
        ((TextView) findViewById(R.id.account_email)).setText(user.getEmail());
        ((TextView) findViewById(R.id.account_city)).setText(cityName(user.getCity()));
        ((TextView) findViewById(R.id.account_address)).setText(user.getAddress());
        image = findViewById(R.id.account_image);
        BaseFunctions.setFrescoImage(image, SharedPrefManager.getInstance(this).getUserPic());
        findViewById(R.id.account_change_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickImageDialog.build(new PickSetup().setTitle("اختر..").setCancelText("إلغاء")
                        .setCameraButtonText("الكاميرا").setGalleryButtonText("المعرض")).show(AccountActivity.this);
            }
        });

        loading = findViewById(R.id.account_orders_loading);
        noOrders = findViewById(R.id.account_no_orders);
        RecyclerView recyclerView = findViewById(R.id.account_orders_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new OrderAdapter(orders, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so an order edited in the cart shows its new state.
        loadOrders();
    }

    /**
     * Linear search of the cached cities for the id; when none matches, the raw id is shown, e.g.
     * an unknown "12" displays as 12.
     */
    private String cityName(String id) {
        for (Object city : SharedPrefManager.getInstance(this).getCities()) {
            if (((City) city).getId().equals(id)) {
                return ((City) city).getName();
            }
        }
        return id;
    }

    private void loadOrders() {
        User user = SharedPrefManager.getInstance(this).getUser();
        // The request identifies the user by user_id and user_token sent as POST fields.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user.getUser_id());
        params.put("user_token", user.getToken());
        loading.setVisibility(View.VISIBLE);
        noOrders.setVisibility(View.GONE);
        BackgroundServices.getInstance(this).CallPost(new PostAction() {
            // The no-argument doTask is left empty; only the response variant does any work.
            @Override
            public void doTask() {

            }

            @Override
            public void doTask(String response) {
                // The spinner is hidden first, so it goes away on every path below, including
                // errors.
                loading.setVisibility(View.GONE);
                try {
                    JSONObject object = new JSONObject(response);
                    // Any status other than 1 shows the server's message and leaves the previously
                    // loaded orders untouched.
                    if (object.getInt("status") != 1) {
                        noOrders.setText(object.getString("message"));
                        noOrders.setVisibility(View.VISIBLE);
                        return;
                    }
                    JSONArray data = object.getJSONArray("data");
                    // Cleared before refilling, so repeated onResume reloads do not duplicate
                    // rows.
                    orders.clear();
                    for (int i = 0; i < data.length(); i++) {
                        // Each JSON object is parsed through its string form into an Order with
                        // Gson.
                        orders.add(new Gson().fromJson(data.getJSONObject(i).toString(), Order.class));
                    }
                    adapter.notifyDataSetChanged();
                    // A successful but empty data array shows the no-orders text instead.
                    if (orders.size() == 0) {
                        noOrders.setText("لا يوجد لديك طلبات بعد");
                        noOrders.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Any JSON or mapping error, e.g. a missing data key, lands here and shows a
                    // connection error text.
                    noOrders.setText("حدث خلل اثناء الاتصال , حاول من جديد");
                    noOrders.setVisibility(View.VISIBLE);
                }
            }
        }, "https://shop.example/test-api/public/api/v2/orders/my", params);
    }

    @Override
    public void onPickResult(PickResult result) {
        // A failed pick, or one with no Uri, ends here with a toast and no crop.
        if (result.getError() != null || result.getUri() == null) {
            Toast.makeText(this, "لم يتم اختيار صورة", Toast.LENGTH_SHORT).show();
            return;
        }
        // Crops to a square of at most 600 by 600 into one fixed cache file, which each new crop
        // overwrites.
        UCrop.of(result.getUri(), Uri.fromFile(new File(getCacheDir(), "ProfileCropImage.jpg")))
                .withAspectRatio(1, 1)
                .withMaxResultSize(600, 600).start(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful UCrop result with data is handled; cancels and other request codes
        // fall through silently.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP && data != null) {
            uploadImage(UCrop.getOutput(data).getPath());
        }
    }

    private void uploadImage(String path) {
        findViewById(R.id.account_image_loading).setVisibility(View.VISIBLE);
        UsersAPIsClass.update_image(this, SharedPrefManager.getInstance(this).getUser().getUser_id(), path, new IResponse() {
            @Override
            public void onResponse() {
                findViewById(R.id.account_image_loading).setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Object response) {
                findViewById(R.id.account_image_loading).setVisibility(View.GONE);
                // The response object is serialised back to JSON and read as a Map just to pull
                // out its image value.
                Map result = new Gson().fromJson(new Gson().toJson(response), Map.class);
                // The new picture is saved in preferences first and then read back from there for
                // display, so the stored and shown values match.
                SharedPrefManager.getInstance(AccountActivity.this).setUserPic(String.valueOf(result.get("image")));
                BaseFunctions.setFrescoImage(image, SharedPrefManager.getInstance(AccountActivity.this).getUserPic());
                Toast.makeText(AccountActivity.this, "تم تغيير الصورة بنجاح", Toast.LENGTH_SHORT).show();
            }
        }, new IFailure() {
            @Override
            public void onFailure() {
                findViewById(R.id.account_image_loading).setVisibility(View.GONE);
                Toast.makeText(AccountActivity.this, "مشكلة في الشبكة , حاول من جديد", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
