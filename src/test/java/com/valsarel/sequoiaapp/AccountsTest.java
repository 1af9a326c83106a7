/*
 * Robolectric tests of log-in and sign-up against the seeded test server, checking both the
 * screens and what SharedPrefManager stores. logInWith and openSignup fill the real input fields
 * and press the real buttons, so each test runs the same click handlers a user would. Covered are
 * a successful log-in, a wrong password answered with the server's message, sign-up followed by
 * logging out and back in, and a sign-up with a blank address that must not add a user.
 */
package com.valsarel.sequoiaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.valsarel.sequoiaapp.activity.LoginActivty;
import com.valsarel.sequoiaapp.activity.SignupActivity;
import com.valsarel.sequoiaapp.helper.SharedPrefManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AccountsTest extends AppTest {

    private SharedPrefManager prefs() {
        return SharedPrefManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Static and package-visible so other tests can fill an EditText by id; it only sets text and
     * triggers no click.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private LoginActivty logInWith(String mobile, String password) {
        LoginActivty login = start(LoginActivty.class, new Intent());
        type(login, R.id.phone_input, mobile);
        type(login, R.id.password_input, password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    @Test
    public void logInStoresTheSession() {
        LoginActivty login = logInWith("0911111111", "buyer1234");
        // The login screen finishes after a successful reply, which marks the point at which the
        // stored session can be read.
        waitFor(login::isFinishing);
        assertTrue(prefs().IsUserLoggedIn());
        assertEquals("1", prefs().getUser().getUser_id());
        assertEquals("normal", prefs().getLoginType());
        assertEquals("0911111111", prefs().getLoginData().getMobile_number());
        // Scans every stored preference value as one string to ensure the typed password was not
        // saved in that preferences file.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("nyx.com.sequoia.v3", 0)
                .getAll().toString().contains("buyer1234"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivty login = logInWith("0911111111", "wrong-pass");
        waitFor(() -> "كلمة المرور غير صحيحة".equals(ShadowToast.getTextOfLatestToast()));
        // On failure the screen stays open and no session is stored.
        assertFalse(login.isFinishing());
        assertFalse(prefs().IsUserLoggedIn());
    }

    private SignupActivity openSignup() {
        // Saves the server's city table in the shape of an init reply before sign-up opens, so the
        // screen finds cities already stored.
        prefs().saveData("{\"data\":{\"cities\":" + server.state.get("cities") + "}}");
        LoginActivty login = start(LoginActivty.class, new Intent());
        login.findViewById(R.id.go_signup).performClick();
        // The link must start SignupActivity; the test then runs it with that exact intent.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SignupActivity.class.getName(), next.getComponent().getClassName());
        SignupActivity signup = start(SignupActivity.class, next);
        type(signup, R.id.name_input, "رنا العمر");
        type(signup, R.id.phone_input, "0988888888");
        type(signup, R.id.password_input, "rana12345");
        type(signup, R.id.address_input, "حلب - الفرقان");
        return signup;
    }

    @Test
    public void signUpThenLogInWithTheNewAccount() {
        SignupActivity signup = openSignup();
        signup.findViewById(R.id.go_signup).performClick();
        // Sign-up finishes after the server creates the account, and the returned user is stored
        // as the session.
        waitFor(signup::isFinishing);
        assertEquals("رنا العمر", prefs().getUser().getName());
        // Logging out and back in proves the account exists on the server, not only in local
        // storage.
        prefs().Logout();
        LoginActivty login = logInWith("0988888888", "rana12345");
        waitFor(login::isFinishing);
        assertEquals("رنا العمر", prefs().getUser().getName());
        assertEquals("0988888888", prefs().getUser().getPhone());
    }

    @Test
    public void signUpWithoutAddressIsRefused() {
        SignupActivity signup = openSignup();
        // Whitespace only, so the address check must trim input for two spaces to count as empty.
        type(signup, R.id.address_input, "  ");
        // Counts users before the tap so the test can show no row was added.
        int users = server.table("users").size();
        signup.findViewById(R.id.go_signup).performClick();
        // Waits for the address prompt toast before checking that no account was created.
        waitFor(() -> "أدخل عنوانك من فضلك..".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(users, server.table("users").size());
        assertFalse(signup.isFinishing());
    }
}
