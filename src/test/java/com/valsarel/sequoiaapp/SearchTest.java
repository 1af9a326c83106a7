package com.valsarel.sequoiaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.valsarel.sequoiaapp.activity.NewSearchResultsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;


public class SearchTest extends AppTest {

    private NewSearchResultsActivity search(String query) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewSearchResultsActivity.class);
        intent.putExtra("query", query);
        intent.putExtra("city_id", "0");
        intent.putExtra("city_name", "كل المدن");
        NewSearchResultsActivity a = start(NewSearchResultsActivity.class, intent);
        waitFor(() -> a.findViewById(R.id.loading).getVisibility() == View.GONE);
        settle(a);
        return a;
    }

    private static void settle(NewSearchResultsActivity a) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static int products(NewSearchResultsActivity a) {
        return ((RecyclerView) a.findViewById(R.id.recyclerview6)).getAdapter().getItemCount();
    }

    @Test
    public void categoriesProductsAndSecondPage() {
        NewSearchResultsActivity a = search("عسل");
        View root = a.findViewById(R.id.search_results_layout);
        assertNotNull(findByText(a.findViewById(R.id.recyclerview5), "عسل و مربيات"));
        assertNotNull(findByText(root, "عسل الزعتر البري"));
        assertEquals(10, products(a));
        NestedScrollView scroll = a.findViewById(R.id.search_results_scroll);
        scroll.scrollTo(0, 100000);
        waitFor(() -> products(a) == 13);
        settle(a);
        assertNotNull(findByText(root, "عطر العسل و الفانيلا"));
        assertEquals(View.GONE, a.findViewById(R.id.loading_more).getVisibility());
    }

    @Test
    public void cityFilterNarrowsTheNextSearch() throws Exception {
        init();
        NewSearchResultsActivity a = search("عسل");
        a.findViewById(R.id.search_txt).performClick();
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_city_recycler);
        settle(a);
        findByText(dialog, "حمص").performClick();
        assertEquals("حمص", ((TextView) a.findViewById(R.id.search_txt)).getText().toString());
        EditText box = a.findViewById(R.id.home_search);
        box.setText("عسل");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> a.findViewById(R.id.loading).getVisibility() == View.GONE && products(a) > 0);
        settle(a);
        View root = a.findViewById(R.id.search_results_layout);
        assertEquals(10, products(a));
        assertNotNull(findByText(root, "عسل السدر الجبلي"));
        assertNull(findByText(root, "عسل الزعتر البري"));
        assertNotNull(findByText(a.findViewById(R.id.recyclerview5), "عسل و مربيات"));
    }

    @Test
    public void noResultsShowsTheEmptyState() {
        NewSearchResultsActivity a = search("غواصة");
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_items_found).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.recyclerview6).getVisibility());
        assertTrue(((TextView) a.findViewById(R.id.description)).getText().toString().startsWith("لم يتم العثور على نتائج"));
    }
}
