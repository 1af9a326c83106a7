/*
 * Checks the two fields, then posts them with login type "normal" through BackgroundServices. If
 * the reply's status is 1, it stores the returned user data, the password, the login type and the
 * LoginObject in SharedPrefManager, then finishes. Any other status shows the server's message,
 * and an empty reply counts as a connection error. Sign-up is started for a result so that a
 * successful one can close this screen too.
 */
package com.valsarel.sequoiaapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.helper.BackgroundServices;
import com.valsarel.sequoiaapp.helper.PostAction;
import com.valsarel.sequoiaapp.helper.SharedPrefManager;
import com.valsarel.sequoiaapp.models.LoginObject;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Logs a user in with his mobile number and password, as CartActivity.login() sends them, then
 * closes so the screen that sent him here carries on. A link opens SignupActivity.
 */
public class LoginActivty extends RootActivity {

    /**
     * Request code that lets onActivityResult tell the sign-up screen's result apart from any
     * other.
     */
    private static final int SIGNUP = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("تسجيل الدخول");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are trimmed, so input of only spaces counts as empty. The phone is
                // checked first, so at most one toast shows per tap.
                String phone = ((EditText) findViewById(R.id.phone_input)).getText().toString().trim();
                String password = ((EditText) findViewById(R.id.password_input)).getText().toString().trim();
                if (phone.equals("")) {
                    Toast.makeText(getApplicationContext(), "أدخل رقم الهاتف  من فضلك..", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (password.equals("")) {
                    Toast.makeText(getApplicationContext(), "أدخل كلمة المرور  من فضلك..", Toast.LENGTH_SHORT).show();
                    return;
                }
                login(phone, password);
            }
        });

        findViewById(R.id.go_signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(LoginActivty.this, SignupActivity.class), SIGNUP);
            }
        });
    }

    /**
     * The LoginObject is built first because that same object is saved on success, not just the
     * params. The password is final so the callback can hand it to userLogin.
     */
    private void login(String phone, final String password) {
        final LoginObject loginObject = new LoginObject();
        loginObject.setMobile_number(phone);
        loginObject.setLogin_type("normal");
        loginObject.setPassword(password);
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile_number", loginObject.getMobile_number());
        params.put("login_type", loginObject.getLogin_type());
        params.put("password", loginObject.getPassword());

        // Loading is switched on here and switched off at the top of doTask(String).
        showLoading(true);
        BackgroundServices.getInstance(getApplicationContext()).CallPost(new PostAction() {
            @Override
            public void doTask(String response) {
                showLoading(false);
                // An empty string is how a failed connection arrives here, so it is checked before
                // any JSON parsing.
                if (response.equals("")) {
                    Toast.makeText(LoginActivty.this, "حدث خلل اثناء الاتصال , حاول من جديد", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response);
                    // Only a status of 1 counts as success; any other value shows the server's
                    // "message" field as a toast.
                    if (object.getInt("status") == 1) {
                        SharedPrefManager manager = SharedPrefManager.getInstance(getApplicationContext());
                        manager.userLogin(object.getJSONObject("data"), password);
                        manager.saveLoginType("normal");
                        manager.saveLoginData(loginObject);
                        // Finishing without setting a result returns the user to whichever screen
                        // opened the login.
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), object.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void doTask() {

            }
        }, "https://shop.example/test-api/public/api/v2/user/login", params);
    }

    /**
     * Shows the spinner and disables the button together, so a second tap cannot start another
     * request while one is pending.
     */
    private void showLoading(boolean show) {
        findViewById(R.id.login_loading).setVisibility(show ? View.VISIBLE : View.GONE);
        findViewById(R.id.login_button).setEnabled(!show);
    }

    /** A sign-up that ended logged in closes this screen too. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for the SIGNUP request closes this screen; a cancelled sign-up leaves
        // the login form open.
        if (requestCode == SIGNUP && resultCode == RESULT_OK) {
            finish();
        }
    }
}
