/*
 * Shows one buyer's products in a two-column grid, fetched ten per request from the server's buyer
 * endpoint. fetchData takes the buyer's name, rating and slider entries from the launching Intent,
 * attaches the adapter and the load-more button, then requests the first page. loadMore appends
 * each parsed product to the inherited items list, saves the reported total in max and moves the
 * offset current forward by 10. onScrollChanged and the button click cooperate through loadingFlag
 * so a further page is only offered at the scroll bottom and only while no request is pending and
 * items are still below max.
 */
package com.valsarel.sequoiaapp.activity;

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

public class BuyerProductsActivity extends ViewProductsActivity {
    private Button btn_load_more;
    /**
     * Holds the server's total after the first response; until then the high start value lets the
     * scroll check proceed.
     */
    int max = 100000;
    /**
     * Page offset placed at the end of the request URL, advancing 0, 10, 20 after each
     * successfully parsed page.
     */
    int current = 0;

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Guards against overlapping requests: raised before each call and lowered after the response
     * is handled or fails to parse.
     */
    boolean loadingFlag = false;

    @Override
    public void onScrollChanged(EndlessScrollView scrollView, int x, int y, int oldX, int oldY) {
        // The floating button is visible only when scrolled more than 400 down.
        if(y>400){fab.show();}else{fab.hide();}

        // When every product the server counted is loaded, the button is not offered again.
        if(items.size()>=max){return;}
        View view = scrollView.getChildAt(scrollView.getChildCount() - 1);

        // Zero only when the last child's bottom lines up with the viewport's bottom, e.g. bottom
        // 1500, height 700, scrollY 800.
        int diff = (view.getBottom() - (scrollView.getHeight() + scrollView
                .getScrollY()));

        if (!loadingFlag && diff == 0) {
            btn_load_more.setVisibility(View.VISIBLE);
        }

    }

    void loadMore(final int retries) {
        // Offline, the request is skipped and an indefinite Snackbar lets the user retry from a
        // retry count of 0.
        if(!ConnectionUtils.isNetworkAvailable(BuyerProductsActivity.this)){

            Snackbar.make(mainScrollView,"اتصل بالانترنت من فضلك",Snackbar.LENGTH_INDEFINITE).setAction("أعد المحاولة", new View.OnClickListener() {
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
        BackgroundServices.getInstance(BuyerProductsActivity.this).Call(new PostAction() {
            @Override
            public void doTask() {

            }

            @Override
            public void doTask(String jsonText) {
                loading.setVisibility(View.GONE);

                btn_load_more.setVisibility(View.GONE);

                // Recorded so a parse failure removes only this page's partial entries from the
                // shared list.
                final int before = items.size();
                try {
                    JSONObject response = new JSONObject(jsonText);
                    JSONArray ads_array = response.getJSONObject("data").getJSONArray("products");
                    max = response.getJSONObject("data").getInt("total");
                    // The description becomes the buyer's name followed by the total count from
                    // the response.
                    setDescription(getIntent().getStringExtra("name")+" :  " + max + " منتجاً  ");
                    for (int i = 0; i < ads_array.length(); i++) {
                        ExtendedPost newObject = new ExtendedPost(ads_array.getJSONObject(i));
                        items.add(newObject);
                    }

                    adapter.notifyDataSetChanged();
                    // Only the first page arrives while current is below 10, so the list animation
                    // plays once.
                    if(current<10)
                        BaseFunctions.runAnimationVertical(mainRecylceView,0,adapter);

                    loadingFlag=false;
                    current += 10;

                    // No products after a clean parse replaces the description with a not-found
                    // notice naming the store.
                    if(items.size()==0){

                        noItemsFound.setVisibility(View.VISIBLE);

                        setDescription("لم يتم العثور على منتجات متعلقة بالمتجر ( "+getIntent().getStringExtra("name")+") حالياً . ");

                    }
                } catch (JSONException e) {
                    // Entries of the failed page are dropped, since the retry fetches them again.
                    items.subList(before, items.size()).clear();
                    loadingFlag=false;

                    // retry on a malformed response, up to 10 attempts
                    if(retries<10)loadMore(retries+1);
                }

            }
        }, "http://api-host.example/test-api/public/api/v4/product/get_by_buyer/" +getIntent().getStringExtra("id")+"/"+  current);


    }

    @Override
    void setTitle() {
        // The action bar takes the "query" extra, while fetchData sets the window title from
        // "name".
        getSupportActionBar().setTitle(getIntent().getStringExtra("query"));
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
        setDescription(getIntent().getStringExtra("name"));
        try {
            // A numeric rating extra such as "2.4" rounds to 2.0; a null or unparsable value
            // throws into the empty catch, skipping the visibility change.
            rb_rate.setRating(Float.valueOf(String.valueOf(Math.round(Float.valueOf(getIntent().getStringExtra("rate"))))));
            rb_rate.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
        slider.setVisibility(View.VISIBLE);
        init_slider();
        // Layout manager and adapter are set before loadMore(0) since the callback notifies this
        // adapter.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        adapter = new AdsAdapterGrid(items, this);
        mainRecylceView.setLayoutManager(layoutManager);
        mainRecylceView.setAdapter(adapter);
        loadMore(0);


    }

    private void init_slider() {
        // No slider is built when the extra is absent, empty or an empty JSON array.
        if (getIntent().getStringExtra("sliders") == null||getIntent().getStringExtra("sliders").equals("")|| getIntent().getStringExtra("sliders").equals("[]") ) {
            slider.setVisibility(View.GONE);
            return;
        }
        String buyerSliderObjectArrayJson = getIntent().getStringExtra("sliders");


        // Unlike plain file names, each entry here is an object whose image_url is joined to the
        // upload path and shown center-cropped.
        BuyerSliderObject[] sliders = new Gson().fromJson(buyerSliderObjectArrayJson, BuyerSliderObject[].class);

        if (sliders.length > 0) {
            for (int i = 0; i < sliders.length; i++) {
                CustomSliderView textSliderView = new CustomSliderView(this);
                textSliderView
                        .description("")
                        .image("http://api-host.example/upload/" + sliders[i].getImage_url())
                        .setScaleType(BaseSliderView.ScaleType.CenterCrop);


                slider.addSlider(textSliderView);
            }
            slider.
                    setPresetTransformer(Config.SLIDER_THEME);

            slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            slider.setCustomAnimation(new DescriptionAnimation());
            slider.setDuration(2000);

            // Cycling begins only after every slide and the indicator and transition settings are
            // in place.
            slider.startAutoCycle();


        } else slider.setVisibility(View.GONE);
    }
}
