package com.valsarel.sequoiaapp.activity;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.helper.SavedCacheUtils;

/**
 * Base of the app's screens: the toolbar, the cart entry of the options menu with its count badge,
 * and Up closing the screen.
 */
public class RootActivity extends AppCompatActivity {

    /** Items in the cart, shown on the cart entry of the options menu. */
    public static int mNotifCount = 0;

    Toolbar toolbar;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_root, menu);
        final MenuItem cart = menu.findItem(R.id.action_cart);
        ((TextView) cart.getActionView().findViewById(R.id.cart_count)).setText("" + mNotifCount);
        cart.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(cart);
            }
        });
        return true;
    }

    /** A screen coming back shows the size of the stored cart, which another screen may have changed. */
    @Override
    protected void onResume() {
        super.onResume();
        setNotifCount(SavedCacheUtils.getCart(this).size());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
