/*
 * Robolectric tests for the seller's product form, reached either from the onboarding screens or
 * by an intent. The tests drive the screen by visible labels, picker dialogs and a full
 * gallery-then-crop image flow. They then check the rows that appear in server's products table.
 * Every test starts from the @Before state: logged in as the seller, with init data stored. The
 * helpers at the top are shared by all tests: click, form, addImage, text and product.
 */
package com.valsarel.sequoiaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valsarel.sequoiaapp.activity.AddSellerProductActivity;
import com.valsarel.sequoiaapp.activity.OnBoardActivity;
import com.valsarel.sequoiaapp.helper.SharedPrefManager;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class ProductFormTest extends AppTest {

    /** The seller logged in with the init data stored, as the start screen leaves them. */
    @Before
    public void seller() throws Exception {
        // Logs in with the seller's phone number. The added-product test later expects seller_id
        // "2" on the stored row.
        logIn("0922222222");
        init();
    }

    /**
     * Clicks the first view showing this label and then calls waitFor, so the click's work can
     * settle before the next step.
     */
    static void click(Activity a, String text) {
        View v = findByText(a.getWindow().getDecorView(), text);
        // Falls back to the latest dialog's window for labels that only a dialog shows, such as
        // the gallery choice. If neither window has the label, v stays null and performClick
        // throws.
        if (v == null) v = findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        v.performClick();
        waitFor(() -> true);
    }

    private AddSellerProductActivity form(String type, int id) {
        // activity_type selects the form's mode. The tests use "add" and "edit".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddSellerProductActivity.class).putExtra("activity_type", type);
        // An id of 0 or less sends no product_id, which is how the add tests open an empty form.
        if (id > 0) intent.putExtra("product_id", id);
        return start(AddSellerProductActivity.class, intent);
    }

    /**
     * Runs the whole image path: add image, gallery, square crop, then the real crop screen. The
     * file name must differ per call so two images don't share one cache file.
     */
    private void addImage(AddSellerProductActivity form, String file) throws Exception {
        File picked = new File(form.getCacheDir(), file);
        // Writes a 40x30 PNG into the cache directory, so the gallery result points at a real file
        // the app can decode.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(form, "إضافة صورة");
        click(form, "المعرض");
        // The gallery intent is not run. Its result is answered directly with the file's Uri, as a
        // gallery app would return it.
        Intent gallery = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor(() -> true);
        // Chooses the square crop option in the dialog that appears after the pick.
        ShadowDialog.getLatestDialog().findViewById(R.id.crop_square).performClick();
        Intent crop = shadowOf(form).getNextStartedActivityForResult().intent;
        // Builds the uCrop activity from the intent the form started. Pressing Done in it produces
        // the real crop result.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        findByText(cropper.getWindow().getDecorView(), "تم").performClick();
        // Hands the cropper's own result code and data back to the form, so the form receives what
        // uCrop actually returned.
        shadowOf(form).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        waitFor(() -> true);
    }

    private void text(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /**
     * Linear scan of server's products table that returns the first row whose name matches
     * exactly, or null when none does. The tests poll it inside waitFor.
     */
    private JsonObject product(String name) {
        for (com.google.gson.JsonElement e : server.table("products")) {
            if (e.getAsJsonObject().get("name").getAsString().equals(name)) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * Next twice, then Finish, must end the onboarding by opening the product form in add mode and
     * storing the tutorial flag as seen.
     */
    @Test
    public void tutorialLeadsToTheForm() {
        OnBoardActivity board = start(OnBoardActivity.class, new Intent());
        click(board, "التالي");
        click(board, "التالي");
        click(board, "إنهاء");
        // Only the started intent is inspected. The product form itself is not launched here.
        Intent next = shadowOf(board).getNextStartedActivity();
        assertEquals(AddSellerProductActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("add", next.getStringExtra("activity_type"));
        assertTrue(SharedPrefManager.getInstance(board).getTutorial());
    }

    /** Drawn with native graphics, as the start class draws the app, so the picked image is decoded for real. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addedProductIsHeldWithItsValues() throws Exception {
        AddSellerProductActivity form = form("add", 0);
        text(form, R.id.add_product_name, "عسل الجبل");
        text(form, R.id.add_product_prime_price, "12000");
        text(form, R.id.add_product_price, "11000");
        // Two categories are chosen, so the stored row must list both ids, 5 and 6, in the order
        // they were clicked.
        click(form, "عسل و مربيات");
        click(form, "زيوت و زيتون");
        click(form, "M");
        click(form, "إضافة لون");
        Dialog picker = ShadowDialog.getLatestDialog();
        View disc = picker.findViewById(R.id.colorPicker);
        long t = SystemClock.uptimeMillis();
        // The touch lands at 80% of the disc's width and half its height, away from the centre.
        // The picked colour is then a real value that the assertion can require to start with "#".
        disc.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, disc.getWidth() * 0.8f, disc.getHeight() * 0.5f, 0));
        disc.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, disc.getWidth() * 0.8f, disc.getHeight() * 0.5f, 0));
        picker.findViewById(R.id.custom_color_picker_ok).performClick();
        addImage(form, "a.png");
        addImage(form, "b.png");
        // Save is pressed only after both images have gone through the crop round trip.
        click(form, "حفظ المنتج");
        // Saving is asynchronous, so the test polls the table until a row with this name exists.
        waitFor(() -> product("عسل الجبل") != null);
        JsonObject p = product("عسل الجبل");
        assertEquals(2, p.getAsJsonArray("images").size());
        assertEquals("[5,6]", p.getAsJsonArray("categories").toString());
        // The stored price is the 11000 typed into the price field, not the 12000 prime price.
        assertEquals(11000, p.get("price").getAsInt());
        JsonObject features = p.getAsJsonObject("features");
        assertEquals("M", features.get("sizes").getAsString());
        assertTrue(features.get("colors").getAsString().startsWith("#"));
        assertEquals("2", p.get("seller_id").getAsString());
    }

    @Test
    public void editChangesPriceAndRemovesAnImage() {
        // Gives product 4 two images on the server before the form loads it, so the edit screen
        // has one image to remove and one to keep.
        JsonObject seeded = server.find("products", "4");
        JsonArray images = new JsonArray();
        images.add("p4.jpg");
        images.add("p4b.jpg");
        seeded.add("images", images);
        AddSellerProductActivity form = form("edit", 4);
        // In edit mode the fields are filled after a load. Typing before the name arrives could be
        // overwritten by the loaded values.
        waitFor(() -> ((EditText) form.findViewById(R.id.add_product_name)).getText().toString().equals(seeded.get("name").getAsString()));
        text(form, R.id.add_product_price, "19000");
        androidx.recyclerview.widget.RecyclerView rv = form.findViewById(R.id.add_product_images);
        // Waits until both image rows are laid out, so getChildAt(0) is the first image, p4.jpg.
        waitFor(() -> rv.getChildCount() == 2);
        rv.getChildAt(0).findViewById(R.id.item_seller_product_delete).performClick();
        // Confirms the removal with the Yes button of the confirmation dialog.
        click(form, "نعم");
        // The image count drops to 1 on the server before Save is pressed, so a removed image does
        // not wait for the form to be saved.
        waitFor(() -> server.find("products", "4").getAsJsonArray("images").size() == 1);
        click(form, "حفظ المنتج");
        waitFor(() -> server.find("products", "4").get("price").getAsInt() == 19000);
        // The image that remains is the second one, which shows the first row was the one removed.
        assertEquals("p4b.jpg", server.find("products", "4").getAsJsonArray("images").get(0).getAsString());
        waitFor(form::isFinishing);
    }

    /** A checked row of each list bound to another item, as scrolling does, shows that item unchecked. */
    @Test
    public void reboundRowsShowTheirOwnChoice() {
        AddSellerProductActivity form = form("add", 0);
        click(form, "M");
        click(form, "عسل و مربيات");
        click(form, "38");
        // The same check runs for sizes, categories and measures, each of which had one row chosen
        // just above.
        for (int id : new int[]{R.id.add_product_sizes, R.id.add_product_categories, R.id.add_product_measures}) {
            RecyclerView list = form.findViewById(id);
            RecyclerView.ViewHolder holder = null;
            // Scans positions until a checked row is found. This relies on the click having
            // checked a row that is currently laid out.
            for (int i = 0; holder == null; i++) {
                if (radio(list.findViewHolderForAdapterPosition(i)).isChecked()) holder = list.findViewHolderForAdapterPosition(i);
            }
            // Rebinds the checked holder to a different position: 1 if it sits at 0, otherwise 0.
            // This mimics a recycled view being reused while scrolling.
            list.getAdapter().onBindViewHolder(holder, holder.getAdapterPosition() == 0 ? 1 : 0);
            assertFalse(radio(holder).isChecked());
        }
    }

    /**
     * All three lists use the same row layout, so one radio id serves for each of them.
     */
    private static CompoundButton radio(RecyclerView.ViewHolder row) {
        return row.itemView.findViewById(R.id.item_seller_product_category_row_radio);
    }

    @Test
    public void formWithoutNameIsRefused() {
        // Records the row count first, so the refusal can be shown by the table not growing.
        int before = server.table("products").size();
        AddSellerProductActivity form = form("add", 0);
        text(form, R.id.add_product_price, "11000");
        click(form, "حفظ المنتج");
        // The toast names the missing product name as the reason, even though a price was filled
        // in.
        assertEquals("يجب عليك إدخال اسم المنتج", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.table("products").size());
    }
}
