/*
 * Displays one product passed in the "post" extra. onCreate binds the views, then show_details
 * fills the texts, init_slider builds the image slides and init_events wires the two buttons.
 * Offer details come from the intent extras when "is_offer" is set, otherwise from the product's
 * own fields. Adding to the cart also refreshes the cart badge that RootActivity draws.
 */
package com.valsarel.sequoiaapp.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.helper.Config;
import com.valsarel.sequoiaapp.helper.CustomSliderView;
import com.valsarel.sequoiaapp.helper.SavedCacheUtils;
import com.valsarel.sequoiaapp.models.ExtendedPost;

/**
 * One product ("post" extra): its images, title, price, the old price and days left of an offer
 * (the "is_offer", "old_price" and "remaining" extras, or the post's own offer), description and
 * store; the buyer adds it to the cart or to the favourites.
 */
public class SingleProductActivity extends RootActivity {

    /**
     * Set from the intent in onCreate, before anything reads it. The screen must be started with a
     * "post" extra holding an ExtendedPost.
     */
    private ExtendedPost post;
    private SliderLayout slider;
    private TextView tv_title, tv_price, tv_old_price, tv_remaining, tv_address, tv_description;
    private Button btn_add_to_cart, btn_add_to_favourite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_product);
        post = (ExtendedPost) getIntent().getSerializableExtra("post");
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(post.getTitle());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        slider = findViewById(R.id.product_slider);
        tv_title = findViewById(R.id.product_title);
        tv_price = findViewById(R.id.product_price);
        tv_old_price = findViewById(R.id.product_old_price);
        tv_remaining = findViewById(R.id.product_remaining);
        tv_address = findViewById(R.id.product_address);
        tv_description = findViewById(R.id.product_description);
        btn_add_to_cart = findViewById(R.id.product_add_to_cart);
        btn_add_to_favourite = findViewById(R.id.product_add_to_favourite);
        show_details();
        init_slider();
        init_events();
    }

    private void show_details() {
        String currency = getResources().getString(R.string.curremcy);
        tv_title.setText(post.getTitle());
        tv_price.setText(post.getNewprice() + " " + currency);
        String old_price = null, remaining = null;
        // The extras take precedence. The old price and remaining text are used exactly as passed,
        // with no currency or wording added. If "is_offer" is true but "old_price" is missing,
        // getStringExtra gives null and no offer line is shown.
        if (getIntent().getBooleanExtra("is_offer", false)) {
            old_price = getIntent().getStringExtra("old_price");
            remaining = getIntent().getStringExtra("remaining");
        } else if (post.getIs_offer() != null && !post.getIs_offer().equals("0")) {
            old_price = post.getOldprice() + " " + currency;
            remaining = "باقي " + post.getRemaining() + " يوماً";
        }
        // When neither source supplies an old price, both offer views keep their layout
        // visibility.
        if (old_price != null) {
            tv_old_price.setText(old_price);
            // The strike-through flag is added to the existing paint flags, so other flags are
            // kept.
            tv_old_price.setPaintFlags(tv_old_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tv_old_price.setVisibility(View.VISIBLE);
            tv_remaining.setText(remaining);
            tv_remaining.setVisibility(View.VISIBLE);
        }
        // The store name is shown only alongside a non-empty city name. With a city and a store,
        // the line reads city, a store label, then the store name; with only a city, it reads the
        // city alone.
        if (post.getCity_name() != null && !post.getCity_name().equals("")) {
            String address = post.getCity_name();
            if (post.getStore_name() != null && !post.getStore_name().equals(""))
                address = address + ", المتجر : " + post.getStore_name();
            tv_address.setText(address);
            tv_address.setVisibility(View.VISIBLE);
        }
        tv_description.setText(post.getDescription());
    }

    private void init_slider() {
        // Uses the product's image array when it has entries, and otherwise a one-element array
        // holding the thumbnail.
        String[] images = post.getImgs() != null && post.getImgs().length > 0 ? post.getImgs() : new String[]{post.getThumb()};
        for (String image : images) {
            // Null or empty image entries are skipped, so a product with no usable image gets a
            // slider with no slides.
            if (image == null || image.equals(""))
                continue;
            CustomSliderView sliderView = new CustomSliderView(this);
            sliderView.description("").image(image).setScaleType(BaseSliderView.ScaleType.Fit);
            slider.addSlider(sliderView);
        }
        slider.setPresetTransformer(Config.SLIDER_THEME);
        slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
    }

    private void init_events() {
        btn_add_to_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds one unit with three empty strings for the remaining arguments. A false
                // return is reported as the product already being in the cart.
                if (SavedCacheUtils.addToCart(SingleProductActivity.this, post, 1, "", "", "")) {
                    Toast.makeText(SingleProductActivity.this, "تم إضافة المنتج إلى السلة", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SingleProductActivity.this, "هذا المنتج موجود مسبقا في السلة", Toast.LENGTH_SHORT).show();
                }
                // The badge is refreshed from the stored cart's size whether or not the add
                // succeeded.
                setNotifCount(SavedCacheUtils.getCart(SingleProductActivity.this).size());
            }
        });
        btn_add_to_favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false return is reported as the product already being a favourite. Favourites
                // have no badge, so nothing else is refreshed.
                if (SavedCacheUtils.addToFavourite(SingleProductActivity.this, post)) {
                    Toast.makeText(SingleProductActivity.this, "تمت إضافة المنتج إلى المفضلة", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SingleProductActivity.this, "هذا المنتج موجود مسبقا في المفضلة", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
