/*
 * Builds the product form from cached categories, brands and cities and from resource lists of
 * sizes and measures, then sends it through ProductsAPIsClass. onCreate runs init_views,
 * init_lists and init_events in that order, because each needs the previous one's fields, and only
 * then runs callInfoAPI in edit mode; its fill writes into the lists already built. Selection
 * state lives in activity fields rather than in the views: checked_categories gathers ticks across
 * parents through keep_checked, selected_size and colors are held here, measures are read from
 * measuresAdapter, and images runs in parallel with images_paths. save validates this state, turns
 * it into JSON text and posts either addProduct or updateProduct.
 */
package com.valsarel.sequoiaapp.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.valsarel.sequoiaapp.APIClass.ProductsAPIsClass;
import com.valsarel.sequoiaapp.Dialogs.CropImageDialog;
import com.valsarel.sequoiaapp.Dialogs.CustomColorPicker;
import com.valsarel.sequoiaapp.Interfaces.IColor;
import com.valsarel.sequoiaapp.Interfaces.IFailure;
import com.valsarel.sequoiaapp.Interfaces.IMove;
import com.valsarel.sequoiaapp.Interfaces.IResponse;
import com.valsarel.sequoiaapp.Interfaces.ISelectCrop;
import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.adapters.AddSellerProductHorizontalCategoriesAdapter;
import com.valsarel.sequoiaapp.adapters.AddSellerProductVerticalCategoriesAdapter;
import com.valsarel.sequoiaapp.adapters.AddSellerProductVerticalMeasuresAdapter;
import com.valsarel.sequoiaapp.adapters.AddSellerProductVerticalSizesAdapter;
import com.valsarel.sequoiaapp.adapters.BrandsSpinnerAdapter;
import com.valsarel.sequoiaapp.adapters.CitiesAdapter;
import com.valsarel.sequoiaapp.adapters.SellerAddProductImagesAdapter;
import com.valsarel.sequoiaapp.helper.SharedPrefManager;
import com.valsarel.sequoiaapp.models.Brand;
import com.valsarel.sequoiaapp.models.Category;
import com.valsarel.sequoiaapp.models.City;
import com.valsarel.sequoiaapp.models.Product;
import com.valsarel.sequoiaapp.models.SellerProductImageObject;
import com.valsarel.sequoiaapp.models.SizeObject;
import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.listeners.IPickResult;
import com.yalantis.ucrop.UCrop;

import org.json.JSONArray;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The seller's product form. activity_type "add" posts a new product; "edit" loads product_id,
 * fills the form, removes images one by one and posts the changes with any new images.
 */
public class AddSellerProductActivity extends RootActivity implements IPickResult {

    /**
     * Checked only when the add-image button is pressed, counting server images and new images
     * alike; with 5 already present, no picker opens.
     */
    private final static int MAX_IMAGES = 5;

    private LinearLayout root;
    private EditText edt_name, edt_description, edt_prime_price, edt_price, edt_commission, edt_qty, edt_bounty;
    private RadioButton rb_fixed, rb_percent;
    private CheckBox cb_status, cb_featured;
    private RecyclerView rv_parents, rv_categories, rv_sizes, rv_measures, rv_images;
    private TextView tv_colors;
    private Spinner sp_brand, sp_store;
    private Button btn_add_color, btn_add_image, btn_save;
    private ProgressBar pb_loading;

    /**
     * Defaults to "add" when the extra is missing; any value other than "edit" behaves as add.
     */
    private String activity_type;
    /**
     * 0 when the extra is absent; used only in edit mode, for loading, deleting images and
     * updating.
     */
    private int product_id;

    /**
     * Root categories, read with parent id "0".
     */
    private List<Category> parent_categories;
    /**
     * The list currently shown in rv_categories, paired with categoriesAdapter.
     */
    private List<Category> sub_categories;
    // The ticked sub-categories of every parent; the shown parent's ticks live in its adapter
    private List<Category> checked_categories = new ArrayList<>();
    private AddSellerProductVerticalCategoriesAdapter categoriesAdapter;
    /**
     * One SizeObject per entry of R.array.product_sizes, in resource order; only one size can be
     * chosen at a time.
     */
    private List<SizeObject> sizes = new ArrayList<>();
    /**
     * Stays "" until a size row is tapped or fill restores one, and is sent as it is.
     */
    private String selected_size = "";
    private List<String> measures;
    /**
     * Measures to show as ticked; fill refills it from the product's comma-separated measure.
     */
    private List<String> previous_measures = new ArrayList<>();
    private AddSellerProductVerticalMeasuresAdapter measuresAdapter;
    /**
     * Colour strings such as "#FF0000", kept without duplicates in the order they were picked.
     */
    private List<String> colors = new ArrayList<>();
    /**
     * Raw lists from SharedPrefManager; brands gets a no-brand entry with id "0" put at index 0,
     * so spinner positions line up with this list.
     */
    private ArrayList brands;
    private ArrayList cities;
    /**
     * Must stay the same length and order as images_paths, since removing an image drops the same
     * index from both.
     */
    private List<SellerProductImageObject> images = new ArrayList<>();
    // The cropped file of each new image, "" for the images already on the server
    private List<String> images_paths = new ArrayList<>();
    private SellerAddProductImagesAdapter imagesAdapter;
    /**
     * Holds the picked image between onPickResult and the shape chosen in CropImageDialog.
     */
    private Uri picked_uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_seller_product);
        activity_type = getIntent().getStringExtra("activity_type");
        if (activity_type == null) activity_type = "add";
        product_id = getIntent().getIntExtra("product_id", 0);
        // init_lists reads views found by init_views, and fill relies on the adapters and lists
        // made by init_lists, so this order is required.
        init_views();
        init_lists();
        init_events();
        if (activity_type.equals("edit")) {
            callInfoAPI();
        }
    }

    private void init_views() {
        root = findViewById(R.id.add_product_layout);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(activity_type.equals("edit") ? "تعديل المنتج" : "إضافة منتج");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        edt_name = findViewById(R.id.add_product_name);
        edt_description = findViewById(R.id.add_product_description);
        edt_prime_price = findViewById(R.id.add_product_prime_price);
        edt_price = findViewById(R.id.add_product_price);
        edt_commission = findViewById(R.id.add_product_commission);
        edt_qty = findViewById(R.id.add_product_qty);
        edt_bounty = findViewById(R.id.add_product_bounty);
        rb_fixed = findViewById(R.id.add_product_commission_fixed);
        rb_percent = findViewById(R.id.add_product_commission_percent);
        cb_status = findViewById(R.id.add_product_status);
        cb_featured = findViewById(R.id.add_product_featured);
        rv_parents = findViewById(R.id.add_product_parent_categories);
        rv_categories = findViewById(R.id.add_product_categories);
        rv_sizes = findViewById(R.id.add_product_sizes);
        rv_measures = findViewById(R.id.add_product_measures);
        rv_images = findViewById(R.id.add_product_images);
        tv_colors = findViewById(R.id.add_product_colors);
        sp_brand = findViewById(R.id.add_product_brand);
        sp_store = findViewById(R.id.add_product_store);
        btn_add_color = findViewById(R.id.add_product_add_color);
        btn_add_image = findViewById(R.id.add_product_add_image);
        btn_save = findViewById(R.id.add_product_save);
        pb_loading = findViewById(R.id.add_product_progress);
    }

    private void init_lists() {
        parent_categories = SharedPrefManager.getInstance(this).getCategories("0");
        rv_parents.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The horizontal parent list reports a tapped position, which switches the sub-category
        // list below it.
        rv_parents.setAdapter(new AddSellerProductHorizontalCategoriesAdapter(this, parent_categories, new IMove() {
            @Override
            public void move(int position) {
                show_sub_categories(position);
            }
        }));
        rv_categories.setLayoutManager(new LinearLayoutManager(this));
        // The first parent's children are shown at start; with no root categories, rv_categories
        // gets no adapter and categoriesAdapter stays null.
        if (parent_categories.size() > 0) show_sub_categories(0);

        for (String size : getResources().getStringArray(R.array.product_sizes)) {
            sizes.add(new SizeObject(size));
        }
        rv_sizes.setLayoutManager(new LinearLayoutManager(this));
        rv_sizes.setAdapter(new AddSellerProductVerticalSizesAdapter(this, sizes, new IMove() {
            @Override
            public void move(int position) {
                // The value is stored before the radios are redrawn, so save sends the tapped size
                // even if its row later scrolls away.
                selected_size = sizes.get(position).getValue();
                check_size(position);
            }
        }));

        // Arrays.asList gives a fixed-size list backed by the resource array.
        measures = Arrays.asList(getResources().getStringArray(R.array.product_measures));
        rv_measures.setLayoutManager(new LinearLayoutManager(this));
        measuresAdapter = new AddSellerProductVerticalMeasuresAdapter(this, measures, previous_measures);
        rv_measures.setAdapter(measuresAdapter);

        brands = SharedPrefManager.getInstance(this).getBrands();
        // Inserted at index 0, so spinner position 0 maps to brand id "0".
        brands.add(0, new Brand("0", "بدون ماركة", "", "", "0", new JSONArray()));
        sp_brand.setAdapter(new BrandsSpinnerAdapter(this, brands));

        cities = SharedPrefManager.getInstance(this).getCities();
        sp_store.setAdapter(new CitiesAdapter(this, cities));
        // Preselects the user's own city as the store; if it is not among the cities, the spinner
        // keeps its default.
        select_city(SharedPrefManager.getInstance(this).getUser().getCity());

        rv_images.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // activity_type goes to the adapter, which calls back with a position when an image is to
        // be removed.
        imagesAdapter = new SellerAddProductImagesAdapter(this, images, activity_type, new IMove() {
            @Override
            public void move(int position) {
                remove_image(position);
            }
        });
        rv_images.setAdapter(imagesAdapter);
    }

    private void init_events() {
        btn_add_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CustomColorPicker(AddSellerProductActivity.this, new IColor() {
                    @Override
                    public void onColorSelected(int color) {
                        // Drops the alpha byte and prints six upper-case hex digits, e.g. opaque
                        // green 0xFF00FF00 becomes "#00FF00".
                        String hex = String.format("#%06X", (0xFFFFFF & color));
                        // Picking a colour that is already chosen changes nothing except the
                        // redraw.
                        if (!colors.contains(hex)) colors.add(hex);
                        show_colors();
                    }
                }).show();
            }
        });
        // Tapping the chosen colours clears them
        tv_colors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colors.clear();
                show_colors();
            }
        });
        btn_add_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (images.size() >= MAX_IMAGES) {
                    Toast.makeText(AddSellerProductActivity.this, "لا يمكنك إضافة أكثر من " + MAX_IMAGES + " صور", Toast.LENGTH_SHORT).show();
                    return;
                }
                PickImageDialog.build(new PickSetup()
                        .setTitle("اختر صورة المنتج")
                        .setCancelText("إلغاء")
                        .setCameraButtonText("الكاميرا")
                        .setGalleryButtonText("المعرض")).show(AddSellerProductActivity.this);
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void show_sub_categories(int position) {
        // Must run before sub_categories and categoriesAdapter are replaced, or the ticks made
        // under the previous parent would be lost.
        keep_checked();
        Category parent = parent_categories.get(position);
        // The sub-categories of the tapped parent come from the cache, keyed by the parent's id.
        sub_categories = SharedPrefManager.getInstance(this).getCategories(parent.getId());
        // A parent with no sub-categories is itself the one to tick
        if (sub_categories.size() == 0) sub_categories.add(parent);
        // The new adapter is given checked_categories, the ticks gathered so far across all
        // parents.
        categoriesAdapter = new AddSellerProductVerticalCategoriesAdapter(this, sub_categories, checked_categories);
        rv_categories.setAdapter(categoriesAdapter);
    }

    /** Takes the shown parent's ticks from its adapter into checked_categories. */
    private void keep_checked() {
        // Before any sub-category list has been shown, there are no adapter ticks to take.
        if (categoriesAdapter == null) return;
        // Every shown category is first removed from checked_categories, then the adapter's
        // current ticks are added back, so an untick here also removes it there; e.g. shown A and
        // B, saved A, B and X, with only B still ticked, leaves X and B.
        for (Category shown : sub_categories) {
            for (int i = 0; i < checked_categories.size(); i++) {
                // i-- keeps the index on the element that slid into the removed slot.
                if (checked_categories.get(i).getId().equals(shown.getId())) checked_categories.remove(i--);
            }
        }
        checked_categories.addAll(categoriesAdapter.get_checked());
    }

    private void check_size(int position) {
        // Walks only the rows currently attached to rv_sizes and sets each radio by whether its
        // adapter position equals position.
        for (int i = 0; i < rv_sizes.getChildCount(); i++) {
            View row = rv_sizes.getChildAt(i);
            RadioButton radio = row.findViewById(R.id.item_seller_product_category_row_radio);
            radio.setChecked(rv_sizes.getChildAdapterPosition(row) == position);
        }
    }

    /**
     * Joins colours with " , ", e.g. "#FF0000 , #00FF00"; an empty list clears the text.
     */
    private void show_colors() {
        StringBuilder text = new StringBuilder();
        for (String color : colors) {
            text.append(text.length() > 0 ? " , " : "").append(color);
        }
        tv_colors.setText(text.toString());
    }

    private void select_city(String city_id) {
        // Linear search by city id; with no match, the spinner selection is left as it was.
        for (int i = 0; i < cities.size(); i++) {
            if (((City) cities.get(i)).getId().equals(city_id)) {
                sp_store.setSelection(i);
                return;
            }
        }
    }

    @Override
    public void onPickResult(PickResult result) {
        if (result.getError() != null || result.getUri() == null) {
            Toast.makeText(this, "لم يتم اختيار صورة", Toast.LENGTH_SHORT).show();
            return;
        }
        // Kept in a field because the crop starts only after the user picks a shape in
        // CropImageDialog.
        picked_uri = result.getUri();
        new CropImageDialog(this, new ISelectCrop() {
            @Override
            public void onSquareSelected() {
                // Square 1:1 up to 800 by 800; the two calls below give 3:4 at 600 by 800 and 4:3
                // at 800 by 600.
                crop(1, 1, 800, 800);
            }

            @Override
            public void onVerticalSelected() {
                crop(3, 4, 600, 800);
            }

            @Override
            public void onHorizontalSelected() {
                crop(4, 3, 800, 600);
            }
        }).show();
    }

    private void crop(int x, int y, int width, int height) {
        // A timestamped cache file per crop, so later crops do not overwrite the files of earlier
        // ones in images_paths.
        UCrop.of(picked_uri, Uri.fromFile(new File(getCacheDir(), "product_" + System.currentTimeMillis() + ".jpg")))
                .withAspectRatio(x, y)
                .withMaxResultSize(width, height)
                .start(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK && data != null) {
            // UCrop.getOutput gives the Uri of the cropped file written above.
            String path = UCrop.getOutput(data).getPath();
            // New images get url "" and a bitmap decoded from the cropped file for preview; the
            // path is recorded at the same index.
            images.add(new SellerProductImageObject("", BitmapFactory.decodeFile(path)));
            images_paths.add(path);
            imagesAdapter.notifyDataSetChanged();
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // A crop error shows a toast; a cancelled crop does nothing.
            Toast.makeText(this, "تعذر قص الصورة", Toast.LENGTH_SHORT).show();
        }
    }

    private void remove_image(final int position) {
        // A new image is only dropped; one on the server is removed there first
        if (images.get(position).getUrl().equals("")) {
            images.remove(position);
            images_paths.remove(position);
            imagesAdapter.notifyDataSetChanged();
            return;
        }
        // A server image is deleted by its url, sent as the image name, and is removed from both
        // lists only after a non-null response.
        pb_loading.setVisibility(View.VISIBLE);
        ProductsAPIsClass.deleteImage(this, SharedPrefManager.getInstance(this).getUser().getUser_id(),
                String.valueOf(product_id), images.get(position).getUrl(), new IResponse() {
                    @Override
                    public void onResponse(Object response) {
                        pb_loading.setVisibility(View.GONE);
                        // A null response leaves the image in place.
                        if (response != null) {
                            images.remove(position);
                            images_paths.remove(position);
                            imagesAdapter.notifyDataSetChanged();
                            Toast.makeText(AddSellerProductActivity.this, "تم حذف الصورة", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse() {
                        // The no-argument response only hides the progress bar.
                        pb_loading.setVisibility(View.GONE);
                    }
                }, new IFailure() {
                    @Override
                    public void onFailure() {
                        pb_loading.setVisibility(View.GONE);
                        Toast.makeText(AddSellerProductActivity.this, "لا يوجد اتصال بالانترنت", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void callInfoAPI() {
        pb_loading.setVisibility(View.VISIBLE);
        // Save stays disabled until fill has run, so a half-loaded form cannot be posted over the
        // product.
        btn_save.setEnabled(false);
        ProductsAPIsClass.product_info(this, SharedPrefManager.getInstance(this).getUser().getUser_id(),
                String.valueOf(product_id), new IResponse() {
                    @Override
                    public void onResponse(Object response) {
                        pb_loading.setVisibility(View.GONE);
                        if (response != null) {
                            // The response is serialised back to JSON and parsed as a Product.
                            fill(new Gson().fromJson(new Gson().toJson(response), Product.class));
                            btn_save.setEnabled(true);
                        }
                    }

                    @Override
                    public void onResponse() {
                        pb_loading.setVisibility(View.GONE);
                    }
                }, new IFailure() {
                    @Override
                    public void onFailure() {
                        pb_loading.setVisibility(View.GONE);
                        // On failure, an indefinite snackbar offers a retry that reruns
                        // callInfoAPI from the start.
                        Snackbar.make(root, "اتصل بالانترنت من فضلك", Snackbar.LENGTH_INDEFINITE)
                                .setAction("أعد المحاولة", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        callInfoAPI();
                                    }
                                }).show();
                    }
                });
    }

    private void fill(Product product) {
        edt_name.setText(product.getName());
        edt_description.setText(product.getDescription());
        // Prices are rounded to whole numbers for display, e.g. 12.6 shows as 13.
        edt_prime_price.setText(String.valueOf(Math.round(product.getPrime_price())));
        edt_price.setText(String.valueOf(Math.round(product.getPrice())));
        // A positive percentage selects the percent radio; otherwise the fixed commission is
        // shown, including when both are 0.
        if (product.getCommission_percent() > 0) {
            rb_percent.setChecked(true);
            edt_commission.setText(String.valueOf(product.getCommission_percent()));
        } else {
            rb_fixed.setChecked(true);
            edt_commission.setText(String.valueOf(product.getCommission_fixed()));
        }
        edt_qty.setText(String.valueOf(product.getQty_in_stock()));
        // Each check box is ticked only for the value 1.
        cb_status.setChecked(product.getStatus() == 1);
        cb_featured.setChecked(product.getFeatured() == 1);
        edt_bounty.setText(String.valueOf(product.getBounty()));

        // The product's categories replace any ticks made so far.
        checked_categories.clear();
        if (product.getCategories() != null) checked_categories.addAll(product.getCategories());
        // Nulling the adapter makes keep_checked skip, so the default parent's unticked rows do
        // not wipe the restored categories.
        categoriesAdapter = null;
        // Shows the parent that holds the first saved category, passing "" when the product has
        // none.
        show_sub_categories(parent_of(checked_categories.size() > 0 ? checked_categories.get(0).getId() : ""));

        if (product.getFeatures() != null) {
            Product.Features features = product.getFeatures();
            previous_measures.clear();
            if (features.getMeasure() != null && !features.getMeasure().equals("")) {
                // The comma-separated measure string is split into items, e.g. "a,b" becomes a and
                // b; a null or empty string leaves none.
                previous_measures.addAll(Arrays.asList(features.getMeasure().split(",")));
            }
            // A fresh adapter is set so the rows are bound again with the restored ticks.
            measuresAdapter = new AddSellerProductVerticalMeasuresAdapter(this, measures, previous_measures);
            rv_measures.setAdapter(measuresAdapter);
            colors.clear();
            if (features.getColors() != null && !features.getColors().equals("")) {
                colors.addAll(Arrays.asList(features.getColors().split(",")));
            }
            show_colors();
            // A null sizes value is stored as "", which no size row carries.
            selected_size = features.getSizes() == null ? "" : features.getSizes();
            // Deferred with post until rv_sizes has laid out its rows, since check_size only
            // touches attached child views.
            rv_sizes.post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < sizes.size(); i++) {
                        if (sizes.get(i).getValue().equals(selected_size)) check_size(i);
                    }
                }
            });
        }

        for (int i = 0; i < brands.size(); i++) {
            // Brands match by id compared as strings; with no match, the selection is unchanged.
            if (((Brand) brands.get(i)).getId().equals(String.valueOf(product.getBrand_id()))) sp_brand.setSelection(i);
        }
        select_city(String.valueOf(product.getStore_id()));

        // Server images are listed by name with no bitmap and a path of "", which marks them as
        // already uploaded.
        images.clear();
        images_paths.clear();
        if (product.getImages() != null && product.getImages().getImages() != null) {
            for (String name : product.getImages().getImages()) {
                images.add(new SellerProductImageObject(name, null));
                images_paths.add("");
            }
        }
        imagesAdapter.notifyDataSetChanged();
    }

    /** The position of the parent category holding this category (or being it), else 0. */
    private int parent_of(String category_id) {
        for (int i = 0; i < parent_categories.size(); i++) {
            if (parent_categories.get(i).getId().equals(category_id)) return i;
            // Each parent's sub-categories are read from the cache again on every lookup.
            for (Object sub : SharedPrefManager.getInstance(this).getCategories(parent_categories.get(i).getId())) {
                if (((Category) sub).getId().equals(category_id)) return i;
            }
        }
        return 0;
    }

    private void save() {
        // Pulls in the ticks of the shown parent first, so both the category check and the ids
        // sent include them.
        keep_checked();
        // Checks run in the order name, prime price, price, categories, images; the first failure
        // shows a toast and stops the save.
        if (edt_name.getText().toString().trim().equals("")) {
            edt_name.requestFocus();
            Toast.makeText(this, "يجب عليك إدخال اسم المنتج", Toast.LENGTH_SHORT).show();
            return;
        }
        if (edt_prime_price.getText().toString().trim().equals("")) {
            edt_prime_price.requestFocus();
            Toast.makeText(this, "يجب عليك إدخال السعر الأساسي للمنتج", Toast.LENGTH_SHORT).show();
            return;
        }
        if (edt_price.getText().toString().trim().equals("")) {
            edt_price.requestFocus();
            Toast.makeText(this, "يجب عليك إدخال سعر المنتج", Toast.LENGTH_SHORT).show();
            return;
        }
        if (checked_categories.size() == 0) {
            Toast.makeText(this, "يجب عليك اختيار تصنيف واحد على الأقل", Toast.LENGTH_SHORT).show();
            return;
        }
        if (images.size() == 0) {
            Toast.makeText(this, "يجب عليك إضافة صورة واحدة على الأقل", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only ids are sent, as a JSON array of strings built from checked_categories.
        List<String> categories_ids = new ArrayList<>();
        for (Category category : checked_categories) {
            categories_ids.add(category.getId());
        }
        // Sent as one JSON text through Gson, e.g. colors ["#FF0000"], sizes "M" and the list of
        // ticked measures.
        HashMap<String, Object> features = new HashMap<>();
        features.put("colors", colors);
        features.put("sizes", selected_size);
        features.put("measure", measuresAdapter.get_checked());
        List<String> new_images = new ArrayList<>();
        // Only new images, those with a real path, are uploaded; server images stay as they are.
        for (String path : images_paths) {
            if (!path.equals("")) new_images.add(path);
        }
        String commission = edt_commission.getText().toString().trim();
        // Position 0 is the no-brand entry, so an untouched spinner sends "0".
        String brand_id = ((Brand) brands.get(sp_brand.getSelectedItemPosition())).getId();
        // With no cities, the store id is sent as "".
        String store_id = cities.size() > 0 ? ((City) cities.get(sp_store.getSelectedItemPosition())).getId() : "";

        // Both callbacks re-enable save; only a non-null response ends the activity.
        IResponse onResponse = new IResponse() {
            @Override
            public void onResponse(Object response) {
                pb_loading.setVisibility(View.GONE);
                btn_save.setEnabled(true);
                if (response != null) {
                    Toast.makeText(AddSellerProductActivity.this, "تم حفظ المنتج بنجاح", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onResponse() {
                pb_loading.setVisibility(View.GONE);
                btn_save.setEnabled(true);
            }
        };
        IFailure onFailure = new IFailure() {
            @Override
            public void onFailure() {
                pb_loading.setVisibility(View.GONE);
                btn_save.setEnabled(true);
                Snackbar.make(root, "اتصل بالانترنت من فضلك", Snackbar.LENGTH_LONG).show();
            }
        };
        pb_loading.setVisibility(View.VISIBLE);
        // Disabled while the request runs, so repeated taps cannot post the product twice.
        btn_save.setEnabled(false);
        String user_id = SharedPrefManager.getInstance(this).getUser().getUser_id();
        if (activity_type.equals("edit")) {
            // The commission goes to one field and "0" to the other, e.g. 5 with percent ticked
            // sends fixed "0" and percent "5".
            ProductsAPIsClass.updateProduct(this, user_id, String.valueOf(product_id), edt_name.getText().toString().trim(),
                    edt_description.getText().toString().trim(), edt_prime_price.getText().toString().trim(),
                    edt_price.getText().toString().trim(), rb_percent.isChecked() ? "0" : commission, rb_percent.isChecked() ? commission : "0",
                    cb_status.isChecked() ? "1" : "0", edt_qty.getText().toString().trim(), new Gson().toJson(features),
                    new Gson().toJson(categories_ids), store_id, cb_featured.isChecked() ? "1" : "0", brand_id,
                    edt_bounty.getText().toString().trim(), new_images, onResponse, onFailure);
        } else {
            // Same arguments as the edit branch, minus product_id.
            ProductsAPIsClass.addProduct(this, user_id, edt_name.getText().toString().trim(),
                    edt_description.getText().toString().trim(), edt_prime_price.getText().toString().trim(),
                    edt_price.getText().toString().trim(), rb_percent.isChecked() ? "0" : commission, rb_percent.isChecked() ? commission : "0",
                    cb_status.isChecked() ? "1" : "0", edt_qty.getText().toString().trim(), new Gson().toJson(features),
                    new Gson().toJson(categories_ids), store_id, cb_featured.isChecked() ? "1" : "0", brand_id,
                    edt_bounty.getText().toString().trim(), new_images, onResponse, onFailure);
        }
    }
}
