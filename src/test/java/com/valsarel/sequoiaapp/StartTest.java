/*
 * Checks the launch path: the splash screen, started as the launcher does, must hand over to
 * MainActivity, whose category strip then lists every top-level category from the server. With no
 * server reachable, the splash offers a retry that reaches the next screen once the app points at
 * a live server.
 */
package com.valsarel.sequoiaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valsarel.sequoiaapp.activity.MainActivity;
import com.valsarel.sequoiaapp.activity.SplashActivity;
import com.valsarel.sequoiaapp.other.BaseRetrofit;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StandInServer;

public class StartTest extends AppTest {

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    @Test
    public void startShowsTheTopCategoriesOnTheHomeScreen() {
        SplashActivity splash = start(SplashActivity.class, launcher());
        AtomicReference<Intent> next = new AtomicReference<>();
        // Each getNextStartedActivity call takes the intent off the queue, so the first one seen
        // is kept in next.
        waitFor(() -> next.get() != null || next.compareAndSet(null, shadowOf(splash).getNextStartedActivity()) && next.get() != null);
        assertEquals(MainActivity.class.getName(), next.get().getComponent().getClassName());

        MainActivity main = start(MainActivity.class, next.get());
        RecyclerView categories = main.findViewById(R.id.main_categories);
        categories.measure(0, 0);
        // A 3000-pixel-wide layout lets the horizontal strip bind many items at once.
        categories.layout(0, 0, 3000, 400);
        int tops = 0;
        for (com.google.gson.JsonElement e : server.table("categories")) {
            // Categories with parent_id 0 are the top-level ones the strip counts.
            if (e.getAsJsonObject().get("parent_id").getAsInt() == 0) {
                tops++;
            }
        }
        assertEquals(tops, categories.getAdapter().getItemCount());
        String first = server.table("categories").get(0).getAsJsonObject().get("name").getAsString();
        assertNotNull(findByText(categories, first));
    }

    @Test
    public void withNoServerTheRetryReachesTheHomeScreen() throws Exception {
        // A server started and at once shut down leaves an address where every connection fails.
        StandInServer gone = StandInServer.start();
        gone.shutdown();
        System.setProperty(BaseRetrofit.SERVER_SETTING, gone.url());
        SplashActivity splash = start(SplashActivity.class, launcher());
        View[] retry = new View[1];
        waitFor(() -> (retry[0] = findByText(splash.getWindow().getDecorView(), "أعد المحاولة")) != null);

        // The app is pointed at the live server before the retry is tapped, so the retry succeeds.
        System.setProperty(BaseRetrofit.SERVER_SETTING, server.url());
        retry[0].performClick();
        waitFor(() -> shadowOf(splash).getNextStartedActivity() != null);
        assertEquals(true, splash.isFinishing());
    }
}
