/*
 * Shows the signed-in user's slider images in a three-column grid and lets them add or delete
 * images, with at most five at a time. onCreate finds the views, wires the add button, builds the
 * list and adapter, and then loads the images from the server. Adding runs from the add button to
 * a permission request, then the image picker, then onPickResult, which starts a crop. The cropped
 * file arrives in onActivityResult and is uploaded by callAddSliderAPI. Deleting starts when the
 * adapter calls move(pos), asks for confirmation and then calls callDeleteAPI. The list field is
 * shared with the adapter, and every change to it is followed by notifyDataSetChanged.
 */
package com.valsarel.sequoiaapp.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.valsarel.sequoiaapp.APIClass.SellerSlidersAPIsClass;
import com.valsarel.sequoiaapp.Interfaces.IFailure;
import com.valsarel.sequoiaapp.Interfaces.IMove;
import com.valsarel.sequoiaapp.Interfaces.IResponse;
import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.adapters.BuyerSlidersAdapter;
import com.valsarel.sequoiaapp.helper.SharedPrefManager;
import com.valsarel.sequoiaapp.models.BuyerSliderObject;
import com.valsarel.sequoiaapp.other.BaseFunctions;
import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.listeners.IPickResult;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BuyerSlidersActivity extends RootActivity implements IPickResult , IMove {
    private RelativeLayout root;
    private NestedScrollView scrollView;
    private ProgressBar pb_loading;
    private RecyclerView rv_recycler;
    private GridLayoutManager layoutManager;
    private BuyerSlidersAdapter adapter;
    /**
     * Backing list handed to BuyerSlidersAdapter in init_recycler; it is changed only here and the
     * adapter is told after each change.
     */
    private List<BuyerSliderObject> list;
    private ImageView empty_image;
    private TextView tv_desc;
    /**
     * Hidden while five images are shown, since five is the cap this screen keeps.
     */
    private Button btn_add_image;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyer_sliders);
        // init_views must run first because the later steps use the views it finds. init_recycler
        // must run before callAPI, whose response handler appends to list and notifies adapter.
        init_views();
        init_events();
        init_activity();
        init_recycler();
        callAPI();
    }

    private void init_views() {
        root = findViewById(R.id.buyer_sliders_layout);
        scrollView = findViewById(R.id.my_store_scrollview);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar only returns this toolbar's bar after setSupportActionBar above.
        getSupportActionBar().setTitle("الصور الإعلانية");
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pb_loading = findViewById(R.id.my_store_progress);
        rv_recycler = findViewById(R.id.my_store_recycler);
        empty_image = findViewById(R.id.no_items_found);
        tv_desc = findViewById(R.id.description);
        btn_add_image = findViewById(R.id.buyer_sliders_add);
    }
    private void init_events(){
        btn_add_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1 routes the result to onRequestPermissionsResult, which opens the
                // picker.
                ActivityCompat.requestPermissions(BuyerSlidersActivity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE , Manifest.permission.CAMERA},
                        1);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled; any other code falls through without showing anything.
        switch (requestCode){
            case 1:
                PickImageDialog.build(
                        new PickSetup()
                                .setTitle("اختر..")
                                .setCancelText("إلغاء")
                                .setCameraButtonText("الكاميرا")
                                .setGalleryButtonText("المعرض"))
                        .show(this);
        }
    }

    private void init_recycler(){
        list = new ArrayList<>();
        adapter = new BuyerSlidersAdapter(this,list , this);
        // The layout manager refuses both scroll directions, so the grid never scrolls by itself
        // and scrolling is left to the enclosing NestedScrollView.
        layoutManager = new GridLayoutManager(this,3){
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rv_recycler.setLayoutManager(layoutManager);
        rv_recycler.setAdapter(adapter);
    }

    @Override
    public void onPickResult(PickResult result) {
        // Every crop writes to the same cache file, so each pick overwrites the previous result.
        // The output is fixed at a 4:3 ratio and capped at 800x600.
        UCrop.of(result.getUri(),Uri.fromFile(new File(BuyerSlidersActivity.this.getCacheDir() , "SampleCropImage.jpg")))
                .withAspectRatio(4,3)
                .withMaxResultSize(800,600).start(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UCrop.REQUEST_CROP is the request code UCrop.start uses by default, so only results from
        // the crop screen started in onPickResult get here.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP && data != null)
        {
            // If getOutput gives null, uri.getPath() throws, and the catch below turns that into a
            // toast instead of an upload.
            final Uri uri = UCrop.getOutput(data);
            try {
                callAddSliderAPI(uri.getPath());
            } catch (Exception e){
                Toast.makeText(this,"error " + e.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void move(int pos) {

        // The adapter calls move with an item's position because this activity is passed to it as
        // IMove; nothing is deleted until the user confirms.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(BuyerSlidersActivity.this);
        dialogBuilder.setMessage("هل أنت متأكد من أنك تريد حذف هذه الصورة ؟");
        dialogBuilder.setTitle("حذف الصورة");
        dialogBuilder.setPositiveButton("نعم", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The id and position are read when the user confirms; the item at that position
                // is the one removed once the server agrees.
                callDeleteAPI(String.valueOf(list.get(pos).getId()),pos);
            }
        });
        // Left empty because AlertDialog buttons dismiss the dialog on their own.
        dialogBuilder.setNegativeButton("لا", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();


    }

    private void callAPI(){
        // The progress bar stays visible until either the response or the failure callback hides
        // it.
        pb_loading.setVisibility(View.VISIBLE);
        SellerSlidersAPIsClass.getSliders(this, SharedPrefManager.getInstance(this).getUser().getUser_id(), new IResponse() {
            @Override
            public void onResponse(Object response) {
                pb_loading.setVisibility(View.GONE);
                if (response != null){
                    // The untyped response is serialised back to JSON and parsed again so Gson can
                    // map it onto BuyerSliderObject fields.
                    String json = new Gson().toJson(response);
                    BuyerSliderObject[] sliders = new Gson().fromJson(json , BuyerSliderObject[].class);
                    if (sliders.length > 0){
                        // Exactly five hides the add button. For example, three sliders leave it
                        // visible.
                        if (sliders.length == 5)
                            btn_add_image.setVisibility(View.GONE);
                        else
                            btn_add_image.setVisibility(View.VISIBLE);
                        // Items are appended without clearing, so list starts empty on the first
                        // load.
                        for (BuyerSliderObject buyerSliderObject : sliders){
                            list.add(buyerSliderObject);
                            adapter.notifyDataSetChanged();
                        }
                        empty_image.setVisibility(View.GONE);
                        rv_recycler.setVisibility(View.VISIBLE);
                        BaseFunctions.runAnimationVertical(rv_recycler, 0 , adapter);
                    } else {
                        // An empty reply shows the placeholder image and keeps adding possible.
                        empty_image.setVisibility(View.VISIBLE);
                        btn_add_image.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onResponse() {

            }
        }, new IFailure() {
            @Override
            public void onFailure() {
                // On failure the spinner is hidden and an indefinite snackbar offers a retry,
                // which reruns the whole load.
                pb_loading.setVisibility(View.GONE);
                empty_image.setVisibility(View.VISIBLE);
                Snackbar.make(root, "اتصل بالانترنت من فضلك", Snackbar.LENGTH_INDEFINITE).setAction("أعد المحاولة", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callAPI();
                    }
                }).show();
            }
        });
    }
    private void callAddSliderAPI(String path){
        SellerSlidersAPIsClass.addSlider(this, SharedPrefManager.getInstance(this).getUser().getUser_id(), path, new IResponse() {
            @Override
            public void onResponse(Object response) {
                if (response != null){
                    String json = new Gson().toJson(response);
                    // The server answers an upload with the single created slider, which is
                    // appended to the grid.
                    BuyerSliderObject slider = new Gson().fromJson(json , BuyerSliderObject.class);
                    list.add(slider);
                    adapter.notifyDataSetChanged();
                    // For example, four images plus the new one make five, so the button is
                    // hidden. It is not re-shown here because an upload only starts while it is
                    // visible.
                    if (list.size() == 5)
                        btn_add_image.setVisibility(View.GONE);
                    rv_recycler.setVisibility(View.VISIBLE);
                    empty_image.setVisibility(View.GONE);
                    Toast.makeText(BuyerSlidersActivity.this, "تمت إضافة الصورة بنجاح", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse() {

            }
        }, new IFailure() {
            @Override
            public void onFailure() {
                Snackbar.make(root, "اتصل بالانترنت من فضلك", Snackbar.LENGTH_INDEFINITE).setAction("أعد المحاولة", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The retry uploads the same cropped file path again.
                        callAddSliderAPI(path);
                    }
                }).show();
            }
        });
    }
    private void  callDeleteAPI(String id , int pos){
        // The object is captured now so that the success handler removes this slider by value
        // rather than by an index.
        final BuyerSliderObject deleted = list.get(pos);
        SellerSlidersAPIsClass.deleteSlider(this, SharedPrefManager.getInstance(this).getUser().getUser_id(), id, new IResponse() {
            @Override
            public void onResponse(Object response) {
                if (response != null){
                    String json = new Gson().toJson(response);
                    // The delete reply is read as a Boolean, and only true changes the list.
                    Boolean success = new Gson().fromJson(json , Boolean.class);
                    if (success)
                    {
                        // After a delete there are fewer than five images, for example five down
                        // to four, so adding is allowed again.
                        btn_add_image.setVisibility(View.VISIBLE);
                        // List.remove(Object) removes the first element equal to deleted.
                        list.remove(deleted);
                        adapter.notifyDataSetChanged();
                        Toast.makeText(BuyerSlidersActivity.this, "تم حذف الصورة بنجاح", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onResponse() {

            }
        }, new IFailure() {
            @Override
            public void onFailure() {
                Snackbar.make(root, "اتصل بالانترنت من فضلك", Snackbar.LENGTH_INDEFINITE).setAction("أعد المحاولة", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The retry passes the same id and pos, so callDeleteAPI reads
                        // list.get(pos) again at that moment.
                        callDeleteAPI(id,pos);
                    }
                }).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    private void init_activity(){

    }
}
