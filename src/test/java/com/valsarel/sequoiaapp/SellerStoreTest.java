package com.valsarel.sequoiaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.valsarel.sequoiaapp.activity.ControlPanelActivity;
import com.valsarel.sequoiaapp.activity.SellerMyStoreActivity;

import org.junit.Test;

public class SellerStoreTest extends AppTest {

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    @Test
    public void theSellersPanelListsTheSellersEntries() throws Exception {
        logIn("0922222222");
        ControlPanelActivity panel = start(ControlPanelActivity.class, new Intent());
        RecyclerView grid = panel.findViewById(R.id.recyclerview5);
        layout(grid);
        for (String entry : new String[]{"ملف المتجر", "منتجاتي", "إضافة منتج", "عروضي", "القسم المالي", "صور الإعلانات"}) {
            assertNotNull(entry, findByText(grid, entry));
        }
        assertNull(findByText(grid, "زبائن الدليل"));
    }

    @Test
    public void myProductsListsOnlyTheSellersProducts() throws Exception {
        logIn("0922222222");
        SellerMyStoreActivity store = start(SellerMyStoreActivity.class, new Intent());
        RecyclerView list = store.findViewById(R.id.my_store_recycler);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        int own = 0;
        for (JsonElement e : server.table("products")) {
            if (e.getAsJsonObject().get("seller_id").getAsInt() == 2) own++;
        }
        assertEquals(Math.min(own, 10), list.getAdapter().getItemCount());
    }
}
