/*
 * Collects the extra details that turn a signed-up user into a seller and sends them to the
 * server. onCreate builds the views, wires the listeners, then prefills fields from the user saved
 * in SharedPrefManager, in that order because the prefill relies on source_cities and the spinner
 * listener already existing. Radio and spinner listeners record each choice in fields where -1 or
 * an empty string means "not chosen yet"; the create button checks those fields in a fixed order
 * and hands them to callUpdateAPI. A non-null response marks the store as updated, saves the
 * gender code and opens MainActivity, while a failure offers a retry with the same arguments.
 */
package com.valsarel.sequoiaapp.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.valsarel.sequoiaapp.APIClass.UsersAPIsClass;
import com.valsarel.sequoiaapp.Interfaces.IFailure;
import com.valsarel.sequoiaapp.Interfaces.IResponse;
import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.adapters.CitiesAdapter;
import com.valsarel.sequoiaapp.adapters.CitiesDialogAdapter;
import com.valsarel.sequoiaapp.helper.SharedPrefManager;
import com.valsarel.sequoiaapp.helper.User;
import com.valsarel.sequoiaapp.models.City;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;

public class SignupSellerActivity extends RootActivity {
    private Button btn_create;
    private Spinner city_spinner;
    private LinearLayout root;
    private RadioButton rb_commission_yes,rb_commission_no,rb_branches_yes,rb_branches_no,rb_today,rb_tommorrow,rb_days,rb_male,rb_female;
    private EditText edt_days,edt_custom_com,edt_store_name;
    private TextView edt_phone_number,edt_telephone,edt_password,edt_address,tv_chat,tv_commissions_details,tv_number,edt_fullname;
    /**
     * -1 until a radio in the group is checked. For commission 1 means accepted and 0 means
     * declined, which then requires custom terms. For branches 1 means yes, which then needs
     * cities, and 0 means no.
     */
    private int selected_commision=-1,selected_branches=-1;
    /**
     * JSON array of the cities picked in the branches dialog, or "" when none were saved or "no"
     * was chosen afterwards.
     */
    private String branches_json = "";
    /**
     * selected_deleiver is -1 for none, 0 for today, 1 for tomorrow and 2 for a typed number of
     * days; selected_days is only assigned by the create check when the value is 2 and otherwise
     * keeps its last value, starting at 0.
     */
    private int selected_deleiver=-1,selected_days=0;
    /**
     * selected_gender holds "m", "f" or "" for unset; it is turned into "1" or "2" only when sent
     * or saved.
     */
    private String selected_city_id="",selected_gender="";
    /**
     * Shared by the spinner adapter, its listener and restore_data, so a spinner position and a
     * list index refer to the same City.
     */
    private ArrayList source_cities;
    /**
     * SELECT_PHOTO tags the gallery intent started by pick(); PICK_FROM_GALLERY is the permission
     * request code matched in onRequestPermissionsResult.
     */
    private final static int SELECT_PHOTO = 12345;
    private final static int PICK_FROM_GALLERY = 14436;
    private String imagePath;
    /**
     * Every crop writes to this same name in the cache directory, so each new crop replaces the
     * last one.
     */
    private final static String SAMPLE_CROPPED_IMAGE_NAME = "SampleCropImage";
    private ImageView img_profile;
    private final static int PLACE_PICKER_REQUEST = 999;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_seller);
        init_views();
        init_events();
        restore_data();
    }
    private void init_views(){
        root=findViewById(R.id.add_seller_layout);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("أنشئ متجرك مجانا");
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rb_commission_yes=findViewById(R.id.add_seller_commission_yes);
        rb_commission_no=findViewById(R.id.add_seller_commission_no);
        rb_branches_yes=findViewById(R.id.add_seller_branches_yes);
        rb_branches_no=findViewById(R.id.add_seller_branches_no);
        rb_today=findViewById(R.id.add_seller_deleiver_today);
        rb_tommorrow=findViewById(R.id.add_seller_deleiver_tommorow);
        rb_days=findViewById(R.id.add_seller_deleiver_days);
        rb_male=findViewById(R.id.add_seller_male);
        rb_female=findViewById(R.id.add_seller_female);
        edt_days=findViewById(R.id.add_seller_num_days);
        edt_fullname=findViewById(R.id.add_seller_fullName_edt);
        edt_phone_number=findViewById(R.id.add_seller_phone_number_edt);
        edt_telephone=findViewById(R.id.add_seller_telephone_edt);
        edt_password=findViewById(R.id.add_seller_password_edt);
        edt_address=findViewById(R.id.add_seller_address_edt);
        edt_custom_com=findViewById(R.id.add_seller_custom_commissions);
        edt_store_name=findViewById(R.id.sign_up_seller_store_name);

        img_profile=findViewById(R.id.add_seller_profile_pic);
        btn_create=findViewById(R.id.add_seller_create);
        city_spinner=findViewById(R.id.city_spinner);
        // With the spinner disabled the user cannot change the city; only restore_data's
        // setSelection picks one.
        city_spinner.setEnabled(false);
        city_spinner.setClickable(false);

        // Every saved entry is cast to City while being copied; an empty saved list leaves the
        // spinner with no items.
        ArrayList cities= SharedPrefManager.getInstance(this).getCities();
        source_cities=new ArrayList();
        if(cities.size()>0){
            for (int i=0;i<cities.size();i++){
                City city = (City) cities.get(i);
                source_cities.add(city);
            }
        }
        CitiesAdapter adapter=new CitiesAdapter(this,source_cities);
        city_spinner.setAdapter(adapter);
        tv_chat=findViewById(R.id.sign_up_seller_chat_txt);
        tv_commissions_details=findViewById(R.id.add_seller_commission_details);
        tv_number=findViewById(R.id.sign_up_seller_phone_call_txt);
        SpannableString chatText = new SpannableString("الدردشة");
        SpannableString numberText = new SpannableString("0912345678");

        // Underlining the chat label and the number makes them read as links; their click handlers
        // are set in init_events.
        chatText.setSpan(new UnderlineSpan(), 0, chatText.length(), 0);
        numberText.setSpan(new UnderlineSpan(), 0, numberText.length(), 0);
        tv_chat.setText(chatText);
        tv_number.setText(numberText);
    }
    private void init_events(){
        tv_commissions_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SignupSellerActivity.this,CommissionsDetailsActivity.class));
            }
        });
        //acept selling commissions
        rb_commission_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each radio listener acts only when isChecked is true, so the sibling being
                // unchecked in the same group cannot overwrite the value just set.
                if(isChecked){
                    selected_commision=1;
                }
            }
        });
        rb_commission_no.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    selected_commision=0;

                    // The custom commission field becomes visible here; callUpdateAPI sends its
                    // text whatever commission option is chosen.
                    edt_custom_com.setVisibility(View.VISIBLE);
                    Snackbar.make(root,"نتشرف بتواصلكم معنا للاتفاق",Snackbar.LENGTH_LONG).show();
                }
            }
        });
        //// branches feature
        rb_branches_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // A new dialog and a new adapter are built each time "yes" is checked, so
                    // earlier selections are not shown again.
                    selected_branches=1;
                    //show dialog to select cities
                    AlertDialog.Builder builder = new AlertDialog.Builder(SignupSellerActivity.this);
                    View dialog_view = getLayoutInflater().inflate(R.layout.dialog_branches_cities, null);
                    RecyclerView recycler=dialog_view.findViewById(R.id.dialog_branches_recycler);
                    Button save=dialog_view.findViewById(R.id.dialog_branches_recycler_done);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(SignupSellerActivity.this,
                            LinearLayoutManager.VERTICAL, false);
                    CitiesDialogAdapter adapter=new CitiesDialogAdapter(SignupSellerActivity.this);
                    recycler.setLayoutManager(layoutManager);
                    recycler.setAdapter(adapter);

                    builder.setView(dialog_view);
                    AlertDialog dialog = builder.create();

                    save.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Saving with no city picked falls back to "no", whose listener sets
                            // selected_branches to 0 and clears branches_json. Closing the dialog
                            // some other way leaves selected_branches at 1 with branches_json
                            // possibly "", which the create check then rejects.
                            if(adapter.getSelectedCities().size()>0){
                                // Whatever list getSelectedCities returns is serialized as is by
                                // Gson and later sent as the cities argument.
                                branches_json=new Gson().toJson(adapter.getSelectedCities());
                            } else rb_branches_no.setChecked(true);
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                }
            }
        });
        rb_branches_no.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    selected_branches=0;
                    branches_json="";
                }
            }
        });
        //orders deleivery options
        rb_today.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    selected_deleiver=0;
                    // Today and tomorrow need no day count, so the field is hidden; its text stays
                    // and is simply not checked.
                    edt_days.setVisibility(View.GONE);
                }
            }
        });
        rb_tommorrow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    selected_deleiver=1;
                    edt_days.setVisibility(View.GONE);
                }
            }
        });
        rb_days.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    selected_deleiver=2;
                    // Only this option shows the day field, and only this option makes the create
                    // check read it.
                    edt_days.setVisibility(View.VISIBLE);
                }
            }
        });
        //***** location city
        city_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item id for the clicked position is used as the index into
                // source_cities, so it must lie between 0 and size minus 1.
                int selected_pos_temp = Integer.valueOf(String.valueOf(parent.getItemIdAtPosition(position)));
                City city = (City) source_cities.get(selected_pos_temp);
                selected_city_id=city.getId();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //**** gender
        rb_male.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) selected_gender="m";
            }
        });
        rb_female.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) selected_gender="f";
            }
        });
        btn_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: store name, commission, custom terms, gender, branches,
                // branch cities, delivery, days. The first one that fails shows a toast and
                // returns, so the user sees one message at a time and nothing is sent until all
                // pass.
                if(edt_store_name.getText().toString().equals("")){
                    edt_store_name.requestFocus();
                    Toast.makeText(SignupSellerActivity.this, "يجب عليك تحديد اسم المتجر", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(selected_commision==-1){
                    Toast.makeText(SignupSellerActivity.this, "يجب أن تختار خيار الموافقة أو عدم الموافقة على العمولات المقترحة من سيكويا" +
                            "", Toast.LENGTH_LONG).show();
                    return;
                }
                // Declining the suggested commission is only accepted together with written custom
                // terms.
                if((selected_commision==0)&&(edt_custom_com.getText().toString().equals(""))){
                    Toast.makeText(SignupSellerActivity.this, "يجب عليك كتابة تفاصيل عمولتك في الحقل المخصص لها", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(selected_gender.equals("")){
                    Toast.makeText(SignupSellerActivity.this, "يجب عليك اختيار الجنس", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(selected_branches==-1){
                    Toast.makeText(SignupSellerActivity.this, "يجب عليك تحديد هل تمتلك فروعا في باقي المحافظات أم لا", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Choosing "yes" for branches requires a saved, non-empty city selection from the
                // dialog.
                if((selected_branches==1)&&(branches_json.equals(""))){
                    Toast.makeText(SignupSellerActivity.this, "يجب عليك اختيار المدن التي تمتلك فروعا فيها", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(selected_deleiver==-1){
                    Toast.makeText(SignupSellerActivity.this, "يجب عليك اختيار احد خيارات تسليم الطلبات لموظفي سيكويا", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(selected_deleiver==2){
                    if(edt_days.getText().toString().equals("")){
                        Toast.makeText(SignupSellerActivity.this, "يجب عليك تحديد عدد الايام للتسليم", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The typed day count must be at most 4: for example "5" shows the limit toast
                    // and stops, while "3" passes and sets selected_days to 3.
                    if(Integer.valueOf(edt_days.getText().toString())>4){
                        Toast.makeText(SignupSellerActivity.this,"أقصى عدد أيام للتسليم هو 4 أيام",Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        selected_days=Integer.valueOf(edt_days.getText().toString());
                    }
                }

                // branches_json is sent as the cities argument. It is "" unless branches were
                // chosen and saved, and "no" empties it again.
                callUpdateAPI(edt_store_name.getText().toString(),branches_json,selected_branches,selected_deleiver,selected_commision,selected_days,selected_gender);
            }
        });
        tv_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the chat screen with a title extra so the user can reach support.
                final Intent i = new Intent(SignupSellerActivity.this, ChatActivity.class).putExtra("title", "الدعم");
                startActivity(i);
            }
        });
        tv_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a two-option dialog, call or WhatsApp, that acts only when the confirm
                // button is pressed.
                AlertDialog.Builder builder = new AlertDialog.Builder(SignupSellerActivity.this);
                View dialog_view = getLayoutInflater().inflate(R.layout.dialog_call_choice, null);

                final RelativeLayout lyt_call = dialog_view.findViewById(R.id.dialog_call_choice_call_layout);
                final RelativeLayout lyt_whatsapp = dialog_view.findViewById(R.id.dialog_call_choice_whatsapp_layout);
                TextView confirm = dialog_view.findViewById(R.id.dialog_call_choice_confirm);

                builder.setView(dialog_view);
                final AlertDialog dialog = builder.create();
                // A one-element array lets the inner click listeners change the choice, since a
                // plain local captured by an anonymous class must stay effectively final. It holds
                // 0 for none, 1 for call and 2 for WhatsApp.
                final int choice[] = {0};

                lyt_call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chosen row turns grey and the other row is reset to white, so only
                        // one row looks selected at a time.
                        lyt_call.setBackgroundColor(getResources().getColor(R.color.grey));
                        lyt_whatsapp.setBackgroundColor(getResources().getColor(R.color.white));
                        choice[0] =1;
                    }
                });

                lyt_whatsapp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lyt_whatsapp.setBackgroundColor(getResources().getColor(R.color.grey));
                        lyt_call.setBackgroundColor(getResources().getColor(R.color.white));
                        choice[0] =2;
                    }
                });
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming with nothing chosen keeps the dialog open and shows a toast
                        // instead.
                        if(choice[0] ==0) {
                            Toast.makeText(SignupSellerActivity.this, "يجب عليك اختيار إجراء", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(choice[0] == 1) {
                            // ACTION_DIAL only opens the dialer with the number filled in and does
                            // not place the call, so no call permission is needed.
                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                            callIntent.setData(Uri.parse("tel:0912345678"));
                            startActivity(callIntent);
                        }else {
                            // Any choice other than 1, which here can only be 2, opens a WhatsApp
                            // send link through ACTION_VIEW.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("https://api.whatsapp.com/send?phone="+"+963 "+"912345678"));
                            startActivity(browserIntent);
                        }
                        // The dialog closes only after an action has started.
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
        });

    }
    //**** gallery pick image
    void pick() {
        // Asks for any openable image; from KitKat on, EXTRA_MIME_TYPES narrows the picker to JPEG
        // and PNG. The result comes back in onActivityResult under SELECT_PHOTO.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final String[] mimeTypes = new String[]{"image/jpeg", "image/png"};
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }
        startActivityForResult(intent, SELECT_PHOTO);
    }

    //*** requesting permission to gallery
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the gallery permission code is handled: a grant whose first result is
        // PERMISSION_GRANTED opens the picker, while a denial or an empty result array shows a
        // toast.
        switch (requestCode) {
            case PICK_FROM_GALLERY: {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    pick();
                } else {
                    Toast.makeText(getApplicationContext(), "لا يتم الحصول على الصلاحية", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("RESULTED ", requestCode + " and " + resultCode);

        // Two steps chain here. The SELECT_PHOTO result starts UCrop on the picked image, and
        // UCrop's own result comes back under UCrop.REQUEST_CROP with the cropped file.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_PHOTO:
                    if (data != null) {
                        // A 3:3 ratio gives a square crop, scaled to at most 800 by 800 pixels and
                        // written to the shared cache file.
                        UCrop.of(data.getData(), Uri.fromFile(new File(getCacheDir(), SAMPLE_CROPPED_IMAGE_NAME + ".jpg")))
                                .withAspectRatio(3, 3)
                                .withMaxResultSize(800, 800)
                                .start(SignupSellerActivity.this);


                    }
                    break;
                case UCrop.REQUEST_CROP:
                    if (data != null) {
                        Log.e("GOTCHA ", "yes");
                        // The output URI is a file URI to the cache file, so getPath gives a path
                        // BitmapFactory can decode directly.
                        Uri resultUri = UCrop.getOutput(data);

                        Log.e("Picsaved1 in : ", resultUri.toString());
                        Log.e("Picsaved2 in : ", resultUri.getPath());
                        Log.e("Picsaved3 in : ", resultUri.getEncodedPath());
                        try {
                            // The cropped file's path is kept in imagePath, and the decoded
                            // ARGB_8888 bitmap replaces the profile image on screen.
                            imagePath = resultUri.getPath();
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            final Bitmap bitmap = BitmapFactory.decodeFile(resultUri.getPath(),
                                    options);
                            img_profile.setImageBitmap(bitmap);
                        } catch (Exception e) {


                            // Any exception while reading or decoding the crop is shown to the
                            // user as a toast with its message.
                            Toast.makeText(SignupSellerActivity.this, "error " + e.getMessage(), Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // A crop error arrives with UCrop.RESULT_ERROR instead of RESULT_OK, and its message
            // is only logged.
            final Throwable cropError = UCrop.getError(data);
            Log.e("CROP ERR", cropError.getMessage());

        }
    }
    /**
     * Fills fields from the saved user and checks each value for null one at a time, so a missing
     * value leaves only that field empty.
     */
    private void restore_data(){
        User user= SharedPrefManager.getInstance(this).getUser();
        if(SharedPrefManager.getInstance(this).getUserPic()!=null){
            try {
                // Glide loads the saved picture with a half-size thumbnail first and a circular
                // crop; any exception is ignored so the form still opens.
                Glide.with(SignupSellerActivity.this)
                        .load(SharedPrefManager.getInstance(this).getUserPic())
                        .thumbnail(0.5f).apply(RequestOptions.circleCropTransform())
                        .into(img_profile);
            }catch (Exception ex){}
        }
        if(user.getName()!=null) edt_fullname.setText(user.getName());
        if(user.getPhone()!=null) edt_phone_number.setText(user.getPhone());
        if(user.getPassword()!=null) edt_password.setText(user.getPassword());
        // Selects the first city whose id equals the user's city. setSelection fires the spinner
        // listener, which sets selected_city_id. If nothing matches, the spinner keeps its default
        // item.
        if(source_cities.size()>0){
            for (int i=0;i<source_cities.size();i++){
                if(((City)source_cities.get(i)).getId().equals(user.getCity())){
                    city_spinner.setSelection(i);
                    break;
                }
            }
        }
        if(user.getAddress()!=null) edt_address.setText(user.getAddress());
        if(user.getGender()!=null){
            // The stored code "1" maps to "m" and "2" to "f"; any other code leaves gender unset,
            // so the create check will ask for it. setChecked also fires the radio listeners,
            // which set the same value again.
            if(user.getGender().equals("1")){
                selected_gender="m";
                rb_male.setChecked(true);
                rb_female.setChecked(false);
            } else if (user.getGender().equals("2")){
                selected_gender="f";
                rb_male.setChecked(false);
                rb_female.setChecked(true);
            }
        }
    }
    private void callUpdateAPI(String store_name,
                               String cities_ids,
                               int has_branches,
                               int orders_delivery,
                               int accept_comission,
                               int orders_delvery_days,
                               String gender){
        // Reads the selected_gender field: "m" becomes "1", and any other value, including "f",
        // becomes "2".
        String fixed_gender="";
        if (selected_gender.equals("m")){
            fixed_gender="1";
        } else {
            fixed_gender="2";
        }


        // The user id comes from the saved user, and the custom commission text is read from its
        // field at the moment of this call, so a retry sends the text as it is then.
        UsersAPIsClass.update_seller_info(SignupSellerActivity.this,
                SharedPrefManager.getInstance(this).getUser().getUser_id(),
                store_name,
                cities_ids,
                has_branches,
                orders_delivery,
                accept_comission,
                orders_delvery_days,
                edt_custom_com.getText().toString(),
                fixed_gender,
                new IResponse() {
                    @Override
                    public void onResponse(Object response) {
                        // Only a non-null response counts as success; a null response and the
                        // no-argument onResponse both leave the screen unchanged.
                        if(response!=null){
                            SharedPrefManager.getInstance(SignupSellerActivity.this).setStoreUpdated(true);
                            //move to the main screen
                            Toast.makeText(SignupSellerActivity.this, "تم إضافة المتجر بنجاح", Toast.LENGTH_SHORT).show();
                            // After saving the store flag, the tutorial flag and the gender code,
                            // MainActivity is started and this screen is finished, so Back does
                            // not return to the form.
                            SharedPrefManager.getInstance(SignupSellerActivity.this).setTutorial(false);
                            String temp_gender=null;
                            if(selected_gender.equals("m")) temp_gender="1";
                            else temp_gender="2";
                            SharedPrefManager.getInstance(SignupSellerActivity.this).setGender(temp_gender);
                            startActivity(new Intent(SignupSellerActivity.this,MainActivity.class));
                            finish();
                        }
                    }

                    @Override
                    public void onResponse() {

                    }
                },
                new IFailure() {
                    @Override
                    public void onFailure() {
                        // The snackbar stays until acted on. Its retry repeats callUpdateAPI with
                        // the same captured arguments, so a failed request can be resent without
                        // filling the form again.
                        Snackbar.make(root,"اتصل بالانترنت من فضلك",Snackbar.LENGTH_INDEFINITE)
                                .setAction("أعد المحاولة", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        callUpdateAPI(store_name,cities_ids,has_branches,orders_delivery,accept_comission,orders_delvery_days,gender);
                                    }
                                }).show();
                    }
                });
    }

    @Override
    protected void onResume() {
        // Only calls the superclass; nothing on this screen is refreshed when it resumes.
        super.onResume();
    }
}
