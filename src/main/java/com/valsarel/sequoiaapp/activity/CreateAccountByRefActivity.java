/*
 * Reuses the signup screen so the logged-in user can register a new customer account tied to them.
 * onCreate fills the city spinner from the cached city list, hides the login controls and replaces
 * the signup button's action; a click validates the fields in a fixed order, stopping at the first
 * failure with a toast, then posts the data through BackgroundServices with the current user's id
 * as ref_id. The reply is parsed as JSON: status 1 closes the screen, anything else shows the
 * server's message or a connection error.
 */
package com.valsarel.sequoiaapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.adapters.CitiesAdapter;
import com.valsarel.sequoiaapp.helper.BackgroundServices;
import com.valsarel.sequoiaapp.helper.PostAction;
import com.valsarel.sequoiaapp.helper.SharedPrefManager;
import com.valsarel.sequoiaapp.models.City;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CreateAccountByRefActivity extends SignupActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //noinspection ConstantConditions
        getSupportActionBar().setTitle("حساب جديد");
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Read once here; the click handler indexes this same list by the spinner position, so the
        // list and the spinner's adapter must stay in step.
        ArrayList<City> cities = SharedPrefManager.getInstance(CreateAccountByRefActivity.this).getCities();
        Spinner spinner = findViewById(R.id.city_spinner);
        CitiesAdapter customAdapter = new CitiesAdapter(CreateAccountByRefActivity.this, cities);
        TextView description = findViewById(R.id.description);
        // The description names the current user, who is also sent as ref_id below.
        description.setText("انشاء حساب من قبل الدليل " + SharedPrefManager.getInstance(CreateAccountByRefActivity.this).getUser().getName());

        spinner.setAdapter(customAdapter);
        // INVISIBLE rather than GONE keeps the hidden views' space in the layout.
        findViewById(R.id.login_button).setVisibility(View.INVISIBLE);
        findViewById(R.id.go_login).setVisibility(View.INVISIBLE);
        // Setting a listener here replaces any the button had, so this screen's button registers a
        // referred customer instead of running the normal signup.
        findViewById(R.id.go_signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final String customerNumber = ((EditText) findViewById(R.id.phone_input)).getText().toString().trim();
                final String password = ((EditText) findViewById(R.id.password_input)).getText().toString().trim();
                final String customerName = ((EditText) findViewById(R.id.name_input)).getText().toString().trim();
                final String customerAdress = ((EditText) findViewById(R.id.address_input)).getText().toString().trim();
                final String email = ((EditText) findViewById(R.id.email_input)).getText().toString().trim();
                // With an empty city list the city is sent as "0"; otherwise it is the id at the
                // spinner's selected position.
                final String city = cities.size() > 0 ? cities.get(spinner.getSelectedItemPosition()).getId() : "0";

                if (customerName.equals("")) {
                    Toast.makeText(getApplicationContext(), "أدخل اسم الزبون من فضلك..", Toast.LENGTH_SHORT).show();
                    return;
                }
              // A single word is rejected: the trimmed name must split on spaces into at least two
              // parts, so both a first and a last name are needed.
              if (customerName.split(" ").length<2){

                  Toast.makeText(getApplicationContext(), "أدخل الاسم و الكنية ..", Toast.LENGTH_SHORT).show();
                  return;

              }

                if (customerAdress.equals("")) {
                    Toast.makeText(getApplicationContext(), "أدخل عنوان الزبون من فضلك..", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (customerNumber.equals("")) {
                    Toast.makeText(getApplicationContext(), "أدخل رقم الهاتف  من فضلك..", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Accepts exactly ten digits starting with 09; a nine- or eleven-digit number, or
                // one with spaces or a plus sign, fails.
                Pattern phonePattern = Pattern.compile("^09[0-9]{2}[0-9]{6}$");
                Matcher phoneMatcher = phonePattern.matcher(customerNumber);
                boolean validPhone = phoneMatcher.matches();
                if (!validPhone) {
                    Toast.makeText(getApplicationContext(), "أدخل رقم الهاتف بصيغة صحيحة  من فضلك..", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (password.equals("")) {
                    Toast.makeText(getApplicationContext(), "أدخل كلمة المرور  من فضلك..", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only lengths below 8 are rejected, so a 7-character password fails and an
                // 8-character one passes.
                if (password.length() < 8) {
                    Toast.makeText(getApplicationContext(), "كلمة المرور يجب ان تكون أكثر من 8 رموز", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Email is sent as entered, including empty, since no check is applied to it.
                Map<String, String> userData = new HashMap<>();
                userData.put("mobile_number", customerNumber);
                userData.put("password", password);
                userData.put("fullname", customerName);
                userData.put("email", email);
                userData.put("city", city);
                userData.put("address", customerAdress);
                // ref_id links the new account to the logged-in user.
                userData.put("ref_id", SharedPrefManager.getInstance(CreateAccountByRefActivity.this).getUser().getUser_id());

                // The loading state is cleared when the reply arrives, empty or not.
                showLoading(true);
                BackgroundServices.getInstance(getApplicationContext()).CallPost(new PostAction() {
                    @Override
                    public void doTask() {


                    }

                    @Override
                    public void doTask(String result) {

                        // An empty result is treated as a failed call; only a non-empty one is
                        // parsed.
                        if (!result.equals("")) {
                            // Hiding the loader is posted to the UI thread here, while the
                            // empty-result branch below calls showLoading directly.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showLoading(false);

                                }
                            });

                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // Status 1 means success: the customer's name is echoed in a toast
                                // and the screen closes; any other status shows the server's
                                // message.
                                if (jsonObject.getInt("status") == 1) {

                                    Toast.makeText(getApplicationContext(), "تم انشاء حساب الزبون  "+customerName+" بنجاح", Toast.LENGTH_SHORT).show();
                                    finish();






                                } else {
                                    Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                // Reached when the reply is not valid JSON or lacks the status or
                                // message key, so a malformed reply gets the same toast as a
                                // failed connection.
                                Toast.makeText(CreateAccountByRefActivity.this, "حدث خلل اثناء الاتصال , حاول من جديد", Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            showLoading(false);
                            Toast.makeText(CreateAccountByRefActivity.this, "حدث خلل اثناء الاتصال , حاول من جديد", Toast.LENGTH_SHORT).show();


                        }
                    }
                }, "https://shop-api.example/test-api/public/api/v2/user/register", userData);


            }
        });


    }


    @Override
    protected void onResume() {
        super.onResume();


    }
}
