package com.valsarel.sequoiaapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.valsarel.sequoiaapp.activity.RootActivity;
import com.valsarel.sequoiaapp.helper.SharedPrefManager;
import com.valsarel.sequoiaapp.other.BaseRetrofit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

/** Base of the tests: a freshly seeded stand-in server in this JVM, the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        System.setProperty(BaseRetrofit.SERVER_SETTING, server.url());
        Field instance = SharedPrefManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        RootActivity.mNotifCount = 0;
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Runs the main looper until the condition holds (at most ten seconds). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("condition not met in time");
    }

    /** Starts an activity the way its caller does, with the caller's intent. */
    public static <T extends Activity> T start(Class<T> activity, Intent intent) {
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    /** Logs a seeded user in as the login screen does: the stored session of that user. */
    protected void logIn(String mobile) throws Exception {
        for (com.google.gson.JsonElement e : server.table("users")) {
            com.google.gson.JsonObject user = e.getAsJsonObject();
            if (user.get("mobile").getAsString().equals(mobile)) {
                SharedPrefManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
                        .userLogin(new JSONObject(user.toString()), user.get("password").getAsString());
                return;
            }
        }
        throw new AssertionError("no seeded user " + mobile);
    }

    /** Stores the stand-in's init reply as the start screen does. */
    protected void init() throws Exception {
        String body = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(server.url() + "/test-api/public/api/v2/init").build()).execute().body().string();
        SharedPrefManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).saveData(body);
    }

    /** Measures and lays out a list at full height, so every row is bound. */
    public static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv;
    }

    /** Lays the screen out again and scrolls from the top to the end, as a user's swipe does. */
    public static void scrollToEnd(NestedScrollView scroll) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 1000000);
    }

    /** The row of the list that shows this text. */
    public static View row(RecyclerView list, String shown) {
        View v = findByText(list, shown);
        while (v.getParent() != list) v = (View) v.getParent();
        return v;
    }

    /** Taps the view showing this text (or its nearest clickable parent); returns the started intent. */
    public static Intent tap(Activity a, String shown) {
        View v = findByText(a.getWindow().getDecorView(), shown);
        org.junit.Assert.assertNotNull(shown, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /** The first view under root showing exactly this text, or null. */
    public static View findByText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
