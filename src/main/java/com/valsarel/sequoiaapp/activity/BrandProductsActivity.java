/*
 * Shows a brand's products in a two-column grid, paging them in from the server ten at a time.
 * fetchData reads the brand's name, description, rating and slider images from the launching
 * Intent, wires the grid adapter and load-more button, then asks for the first page through
 * loadMore. Each response appends ExtendedPost entries to the inherited items list, stores the
 * server's total in max and advances the offset current. onScrollChanged reveals the load-more
 * button only at the exact bottom of the scroll view, with no request in flight and fewer items
 * than max loaded, so pages are fetched one at a time.
 */
package com.valsarel.sequoiaapp.activity;

import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.adapters.AdsAdapterGrid;
import com.valsarel.sequoiaapp.costumes.EndlessScrollView;
import com.valsarel.sequoiaapp.helper.BackgroundServices;
import com.valsarel.sequoiaapp.helper.Config;
import com.valsarel.sequoiaapp.helper.ConnectionUtils;
import com.valsarel.sequoiaapp.helper.CustomSliderView;
import com.valsarel.sequoiaapp.helper.PostAction;
import com.valsarel.sequoiaapp.models.BuyerSliderObject;
import com.valsarel.sequoiaapp.models.ExtendedPost;
import com.valsarel.sequoiaapp.other.BaseFunctions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandProductsActivity extends ViewProductsActivity {
    private Button btn_load_more;
    /**
     * Cap on loaded items until the first response replaces it with the server's total; the large
     * start value keeps onScrollChanged from stopping early before any total is known.
     */
    int max = 100000;
    /**
     * Offset sent as the last URL segment; it grows by 10 after each parsed page, so requests go
     * to offsets 0, 10, 20 and so on.
     */
    int current = 0;

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Set just before a request and cleared once its response parses or fails to parse; the button
     * click and the scroll check both test it so only one page request runs at a time.
     */
    boolean loadingFlag = false;

    @Override
    public void onScrollChanged(EndlessScrollView scrollView, int x, int y, int oldX, int oldY) {
        // The floating button shows once the scroll position passes 400 and hides again above it.
        if (y > 400) {
            fab.show();
        } else {
            fab.hide();
        }

        if (items.size() >= max) {
            return;
        }
        View view = scrollView.getChildAt(scrollView.getChildCount() - 1);

        // Gap between the last child's bottom edge and the viewport's bottom; a child ending at
        // 2000 in an 800-high view scrolled to 1200 gives 0, meaning the very end is reached.
        int diff = (view.getBottom() - (scrollView.getHeight() + scrollView
                .getScrollY()));

        if (!loadingFlag && diff == 0) {
            btn_load_more.setVisibility(View.VISIBLE);
        }

    }

    void loadMore(final int retries) {
        // With no network no request is made: an indefinite Snackbar offers a retry that restarts
        // with a fresh retry count, and the spinner is hidden.
        if (!ConnectionUtils.isNetworkAvailable(BrandProductsActivity.this)) {

            Snackbar.make(mainScrollView, "اتصل بالانترنت من فضلك", Snackbar.LENGTH_INDEFINITE).setAction("أعد المحاولة", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadMore(0);
                }
            }).show();

            loading.setVisibility(View.GONE);

            return;
        }
        loadingFlag = true;

        loading.setVisibility(View.VISIBLE);
        BackgroundServices.getInstance(BrandProductsActivity.this).Call(new PostAction() {
            @Override
            public void doTask() {

            }

            @Override
            public void doTask(String jsonText) {
                loading.setVisibility(View.GONE);

                btn_load_more.setVisibility(View.GONE);

                // Size before this page is appended, so the catch block can remove exactly the
                // entries added before parsing failed.
                final int before = items.size();
                try {
                    JSONObject response = new JSONObject(jsonText);
                    JSONArray ads_array = response.getJSONObject("data").getJSONArray("products");
                    // The server's total replaces max, which both the scroll check and the
                    // description's product count use.
                    max = response.getJSONObject("data").getInt("total");
                    setDescription(getIntent().getStringExtra("desc") + " :  " + max + " منتجاً  ");

                    for (int i = 0; i < ads_array.length(); i++) {
                        ExtendedPost newObject = new ExtendedPost(ads_array.getJSONObject(i));
                        items.add(newObject);
                    }

                    adapter.notifyDataSetChanged();

                    Log.i("current_num", "doTask: " + current);
                    // current is still 0 only for the first successful page, so the entry
                    // animation runs once rather than on every appended page.
                    if (current < 10)
                        BaseFunctions.runAnimationVertical(mainRecylceView, 0, adapter);

                    loadingFlag = false;
                    current += 10;

                    // An empty list after a successful parse means the brand has no products, so
                    // the empty-state view appears and the description gains a notice naming the
                    // brand.
                    if (items.size() == 0) {

                        noItemsFound.setVisibility(View.VISIBLE);

                        setDescription(getIntent().getStringExtra("desc") + "\r\n" + "لم يتم العثور على منتجات متعلقة ب( " + getIntent().getStringExtra("name") + ") حالياً . ");

                    }
                } catch (JSONException e) {
                    // Entries of the failed page are dropped, since the retry fetches them again.
                    items.subList(before, items.size()).clear();
                    loadingFlag = false;

                    // retry on a malformed response, up to 10 attempts
                    if (retries < 10) loadMore(retries + 1);
                }

            }
        }, "http://api-host.example/test-api/public/api/v2/product/get_by_brand/" + getIntent().getStringExtra("id") + "/" + current);


    }

    @Override
    void setTitle() {
        getSupportActionBar().setTitle(getIntent().getStringExtra("name"));
    }

    @Override
    void fetchData() {
        btn_load_more = findViewById(R.id.get_more_btn);
        btn_load_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!loadingFlag) loadMore(0);
            }
        });

        setWindowTitle(getIntent().getStringExtra("name"));
        setDescription(getIntent().getStringExtra("desc"));
        try {
            // Rounds the rating extra to a whole number, e.g. "3.6" becomes 4.0; a missing or
            // non-numeric extra throws, the catch swallows it and the rating bar's visibility
            // stays as it was.
            rb_rate.setRating(Float.valueOf(String.valueOf(Math.round(Float.valueOf(getIntent().getStringExtra("rate"))))));
            rb_rate.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
        slider.setVisibility(View.VISIBLE);
        init_slider();
        // The adapter must be attached before loadMore(0), because the response callback calls
        // notifyDataSetChanged on it.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        adapter = new AdsAdapterGrid(items, this);
        mainRecylceView.setLayoutManager(layoutManager);
        mainRecylceView.setAdapter(adapter);
        loadMore(0);


    }

    private void init_slider() {
        // A missing, empty or "[]" extra hides the slider instead of parsing it.
        if (getIntent().getStringExtra("sliders") == null || getIntent().getStringExtra("sliders").equals("") || getIntent().getStringExtra("sliders").equals("[]")) {
            slider.setVisibility(View.GONE);
            return;
        }
        String slidersJson = getIntent().getStringExtra("sliders");


        // Here the extra is a JSON array of plain file names, each appended to the upload path to
        // form a slide's image URL.
        String[] sliders = new Gson().fromJson(slidersJson, String[].class);

        if (sliders.length > 0) {
            for (int i = 0; i < sliders.length; i++) {
                CustomSliderView textSliderView = new CustomSliderView(this);
                textSliderView
                        .description("")
                        .image("http://api-host.example/upload/" + sliders[i])
                        .setScaleType(BaseSliderView.ScaleType.Fit);


                slider.addSlider(textSliderView);
            }
            slider.
                    setPresetTransformer(Config.SLIDER_THEME);

            slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            slider.setCustomAnimation(new DescriptionAnimation());
            // Slides start auto-cycling every 2000 ms once all are added.
            slider.setDuration(2000);

            slider.startAutoCycle();


        } else slider.setVisibility(View.GONE);
    }
}
