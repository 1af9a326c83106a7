/*
 * Collects the sign-up form, checks it on the client and posts it to the register endpoint.
 * onCreate sets the toolbar, fills the city spinner from the cities held by SharedPrefManager and
 * wires two buttons: one only closes the screen, the other validates and sends. While the request
 * runs, showLoading shows the progress view and disables the send button. The callback turns both
 * back and, on status 1, stores the returned user and the login data before the screen closes.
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
import com.valsarel.sequoiaapp.models.LoginObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registers a buyer with the fields CreateAccountByRefActivity sends (less ref_id), checked by the
 * same rules. The reply holds the new user, so he is logged in with it and the screen closes with
 * RESULT_OK. It never closes for a logged-in user: CreateAccountByRefActivity runs on it.
 */
public class SignupActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("إنشاء حساب");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The spinner adapter and the click handler share this list. The handler indexes it by the
        // spinner's selected position, so each position maps to the City shown there.
        final ArrayList<City> cities = SharedPrefManager.getInstance(SignupActivity.this).getCities();
        final Spinner spinner = findViewById(R.id.city_spinner);
        spinner.setAdapter(new CitiesAdapter(SignupActivity.this, cities));
        ((TextView) findViewById(R.id.description)).setText("أنشئ حسابك في سيكويا لتتمكن من الطلب و متابعة طلباتك .");

        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without calling setResult, so the caller gets the default
                // RESULT_CANCELED.
                finish();
            }
        });
        findViewById(R.id.go_signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every field is trimmed, so input made only of spaces counts as empty in the
                // checks below.
                final String phone = ((EditText) findViewById(R.id.phone_input)).getText().toString().trim();
                final String password = ((EditText) findViewById(R.id.password_input)).getText().toString().trim();
                String name = ((EditText) findViewById(R.id.name_input)).getText().toString().trim();
                String address = ((EditText) findViewById(R.id.address_input)).getText().toString().trim();
                String email = ((EditText) findViewById(R.id.email_input)).getText().toString().trim();
                // With no stored cities, "0" is sent as the city. Otherwise the id of the City at
                // the selected position is sent.
                String city = cities.size() > 0 ? cities.get(spinner.getSelectedItemPosition()).getId() : "0";

                // The checks run in order, and the first one that fails shows its toast and stops,
                // so each tap reports only one problem. Email goes out unchecked and may be empty.
                if (name.equals("")) {
                    Toast.makeText(getApplicationContext(), "أدخل اسمك من فضلك..", Toast.LENGTH_SHORT).show();
                    return;
                }
                // "Ali Hasan" splits into 2 parts and passes, while "Ali" gives 1 and is rejected.
                // Trimming has already removed the outer spaces, so at least one inner space is
                // needed.
                if (name.split(" ").length < 2) {
                    Toast.makeText(getApplicationContext(), "أدخل الاسم و الكنية ..", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (address.equals("")) {
                    Toast.makeText(getApplicationContext(), "أدخل عنوانك من فضلك..", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (phone.equals("")) {
                    Toast.makeText(getApplicationContext(), "أدخل رقم الهاتف  من فضلك..", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Requires exactly ten digits starting with 09. For example, "0912345678" passes,
                // while "912345678" (nine digits) or a number with spaces fails.
                if (!phone.matches("^09[0-9]{2}[0-9]{6}$")) {
                    Toast.makeText(getApplicationContext(), "أدخل رقم الهاتف بصيغة صحيحة  من فضلك..", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (password.equals("")) {
                    Toast.makeText(getApplicationContext(), "أدخل كلمة المرور  من فضلك..", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A password of seven characters or fewer is rejected; eight passes.
                if (password.length() < 8) {
                    Toast.makeText(getApplicationContext(), "كلمة المرور يجب ان تكون أكثر من 8 رموز", Toast.LENGTH_SHORT).show();
                    return;
                }
                Map<String, String> userData = new HashMap<>();
                userData.put("mobile_number", phone);
                userData.put("password", password);
                userData.put("fullname", name);
                userData.put("email", email);
                userData.put("city", city);
                userData.put("address", address);

                // Disabling the send button here keeps a second tap from posting the form again
                // while this request is pending.
                showLoading(true);
                BackgroundServices.getInstance(getApplicationContext()).CallPost(new PostAction() {
                    @Override
                    public void doTask(String result) {
                        // Runs first, so the button is enabled again on every outcome, including
                        // the early returns below.
                        showLoading(false);
                        // The callback reports a failed request as an empty string, so this case
                        // is handled before any JSON parsing.
                        if (result.equals("")) {
                            Toast.makeText(SignupActivity.this, "حدث خلل اثناء الاتصال , حاول من جديد", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // The user object under "data" and the typed password go to userLogin.
                            // The login type is saved as "normal", and the phone and password are
                            // saved through saveLoginData. RESULT_OK then tells the caller that
                            // the buyer is now logged in.
                            if (jsonObject.getInt("status") == 1) {
                                LoginObject loginObject = new LoginObject();
                                loginObject.setMobile_number(phone);
                                loginObject.setLogin_type("normal");
                                loginObject.setPassword(password);
                                SharedPrefManager manager = SharedPrefManager.getInstance(getApplicationContext());
                                manager.userLogin(jsonObject.getJSONObject("data"), password);
                                manager.saveLoginType("normal");
                                manager.saveLoginData(loginObject);
                                Toast.makeText(getApplicationContext(), "تم انشاء حسابك بنجاح", Toast.LENGTH_SHORT).show();
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                // On any other status, the server's message is shown and the
                                // screen stays open so the buyer can correct the form.
                                Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void doTask() {

                    }
                }, "https://shop-api.example/test-api/public/api/v2/user/register", userData);
            }
        });
    }

    /**
     * Toggles the progress view and the send button together, so the button can't be tapped while
     * the progress view is showing.
     */
    void showLoading(boolean show) {
        findViewById(R.id.signup_loading).setVisibility(show ? View.VISIBLE : View.GONE);
        findViewById(R.id.go_signup).setEnabled(!show);
    }
}
