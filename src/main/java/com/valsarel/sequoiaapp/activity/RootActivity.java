package com.valsarel.sequoiaapp.activity;

import android.content.Intent;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valsarel.sequoiaapp.R;

/**
 * Base of the app's screens: the toolbar, the cart entry of the options menu with its count, and
 * Up closing the screen.
 */
public class RootActivity extends AppCompatActivity {

    /** Items in the cart, shown on the cart entry of the options menu. */
    public static int mNotifCount = 0;

    Toolbar toolbar;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_root, menu);
        menu.findItem(R.id.action_cart).setTitle("السلة (" + mNotifCount + ")");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.action_cart) {
            startActivity(new Intent(this, CartActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setNotifCount(int count) {
        mNotifCount = count;
        invalidateOptionsMenu();
    }
}
