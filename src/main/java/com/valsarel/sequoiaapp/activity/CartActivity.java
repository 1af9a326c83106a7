/*
 * Shows the cart kept in the local cache as a two-column list, keeps the title, description, badge
 * count and order button in step with it, and sends the cart to the server as a new order or as an
 * edit of an existing one. fetchData reads the cart once, and every later change from the adapter
 * rereads the cache and runs updateInfo, which rebuilds the order payload and rebinds the buttons.
 * The order button runs network, login and profile checks, then either calls update at once when
 * the stored edit flag is set, or goes through a summary dialog and a confirm dialog before
 * calling order. A successful reply clears the cached cart. A failure re-enables the button and
 * offers to send part of the items JSON by email. login, order and update share the progressDialog
 * field.
 */
package com.valsarel.sequoiaapp.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.valsarel.sequoiaapp.APIClass.OrdersAPIsClass;
import com.valsarel.sequoiaapp.Interfaces.IFailure;
import com.valsarel.sequoiaapp.Interfaces.IResponse;
import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.adapters.CartAdapter;
import com.valsarel.sequoiaapp.costumes.EndlessScrollView;
import com.valsarel.sequoiaapp.helper.BackgroundServices;
import com.valsarel.sequoiaapp.helper.ConnectionUtils;
import com.valsarel.sequoiaapp.helper.PostAction;
import com.valsarel.sequoiaapp.helper.SavedCacheUtils;
import com.valsarel.sequoiaapp.helper.SharedPrefManager;
import com.valsarel.sequoiaapp.helper.User;
import com.valsarel.sequoiaapp.models.Cart;
import com.valsarel.sequoiaapp.models.CartItem;
import com.valsarel.sequoiaapp.models.ExtendedPost;
import com.valsarel.sequoiaapp.models.LoginObject;
import com.valsarel.sequoiaapp.models.OrderItem;
import com.valsarel.sequoiaapp.models.OrderObject;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Relies on inherited views and helpers such as fab, mainRecylceView, mainScrollView,
 * noItemsFound, craete_order, items, adapter, setWindowTitle and setDescription, which are not
 * declared here.
 */
public class CartActivity extends ViewProductsActivity {
    /**
     * Each of login, order and update replaces this dialog before showing it, so the reply
     * handlers cancel whichever dialog was created last.
     */
    private ProgressDialog progressDialog;

    @Override
    public
    void onScrollChanged(EndlessScrollView scrollView, int x, int y, int oldX, int oldY) {
        // The floating button appears only once the scroll offset passes 100; at exactly 100 or
        // less it stays hidden.
        if (y > 100) {
            fab.show();
        } else {
            fab.hide();
        }
    }

    @Override
    void setTitle() {
        getSupportActionBar().setTitle("السلة");
    }

    @Override
    void fetchData() {
        // The empty-cart image is loaded up front so it is ready if showEmpty makes it visible.
        Glide.with(this).load(R.drawable.emptycart).into(noItemsFound);
        // The cart comes from the local cache with no network call, so the loading indicator can
        // be hidden at once.
        loading.setVisibility(View.GONE);
        final Cart cart = SavedCacheUtils.getCart(CartActivity.this);
        items = cart.getItems();
        if (items.size() > 0) {
            // When the adapter calls the no-argument doTask, the cart is read again from the cache
            // instead of from items, so the title, button and badge follow the saved state.
            adapter = new CartAdapter(items, CartActivity.this, new PostAction() {
                @Override
                public void doTask(String msg) {

                }

                @Override
                public void doTask() {
                    Cart cart = SavedCacheUtils.getCart(CartActivity.this);
                    updateInfo(cart);
                    setNotifCount(cart.size());
                }
            });
            // Two columns, with predictive item animations enabled so DefaultItemAnimator can
            // animate changes that involve items off screen.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2) {
                @Override
                public boolean supportsPredictiveItemAnimations() {
                    return true;
                }
            };
            mainRecylceView.setLayoutManager(gridLayoutManager);
            mainRecylceView.setItemAnimator(new DefaultItemAnimator());
            mainRecylceView.setAdapter(adapter);
            updateInfo(cart);
            // Brings the view back to the top after the list is filled.
            mainScrollView.scrollTo(0, 0);
        } else {
            showEmpty();
        }
    }

    /**
     * Empty state for a cart that has nothing in it, using the plain empty-cart image.
     */
    void showEmpty() {
        noItemsFound.setImageResource(R.drawable.emptycart);
        noItemsFound.setVisibility(View.VISIBLE);
        continue_shopping.setVisibility(View.VISIBLE);
        setWindowTitle("سلة شرائك فارغة");
        setDescription("تسوق ضمن فئات سيكويا و اعلاناته و انتقي ما تشاء من المنتجات و أضفها لسلة مشترياتك ..");
    }
    /**
     * Same as showEmpty but with a different image; it is used only after an order has been sent
     * successfully.
     */
    private void showEmptyHappy() {
        noItemsFound.setImageResource(R.drawable.emptycarthappy);
        noItemsFound.setVisibility(View.VISIBLE);
        continue_shopping.setVisibility(View.VISIBLE);
        setWindowTitle("سلة شرائك فارغة");
        setDescription("تسوق ضمن فئات سيكويا و اعلاناته و انتقي ما تشاء من المنتجات و أضفها لسلة مشترياتك ..");
    }
    /**
     * Runs on the first load and after each cart change. It binds the button listeners again each
     * time, replacing the old ones, so the order list sent on a tap is the cart as it stood at the
     * latest call.
     */
    void updateInfo(final Cart cart) {
        if (cart.getItems().size() == 0) {
            showEmpty();
            // An empty cart hides both the order button and the notes field, so nothing can be
            // sent.
            craete_order.setVisibility(View.GONE);
            findViewById(R.id.notes_layout).setVisibility(View.GONE);
        } else {



            // The edit-order flag is stored in SharedPrefManager, so edit mode lasts outside this
            // activity until something clears it.
            boolean updateOrder = SharedPrefManager.getInstance(this).getUpdateOrder();
            if(updateOrder) {
                craete_order.setText("تعديل الطلب");
                cancel_edit_order.setVisibility(View.VISIBLE);
                // Leaving edit mode clears the flag, the cached cart and the list in memory, then
                // installs a fresh adapter over the empty list. The following updateInfo call with
                // the empty cart hides the order button and the notes.
                cancel_edit_order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        craete_order.setText("اضغط هنا لتأكيد الطلب");

                        SharedPrefManager.getInstance(CartActivity.this).saveUpdateOrder(false);
                        cancel_edit_order.setVisibility(View.GONE);

                        SavedCacheUtils.clearCart(CartActivity.this);
                        items.clear();

                        adapter = new CartAdapter(items, CartActivity.this, new PostAction() {
                            @Override
                            public void doTask(String msg) {

                            }

                            @Override
                            public void doTask() {
                                Cart cart = SavedCacheUtils.getCart(CartActivity.this);

                                updateInfo(cart);
                                setNotifCount(cart.size());
                            }
                        });
                        mainRecylceView.setAdapter(adapter);
                        updateInfo(SavedCacheUtils.getCart(CartActivity.this));
                        setNotifCount(SavedCacheUtils.getCart(CartActivity.this).size());
                    }
                });

            } else {
                craete_order.setText("اضغط هنا لتأكيد الطلب");
                cancel_edit_order.setVisibility(View.GONE);
            }
            craete_order.setVisibility(View.VISIBLE);
            findViewById(R.id.notes_layout).setVisibility(View.VISIBLE);
            // This local list hides the items field; from here on the loop reads the cart that was
            // passed in.
            ArrayList<CartItem> items = cart.getItems();
            final ArrayList<OrderItem> order = new ArrayList<OrderItem>();
            for (int i = 0; i < items.size(); i++) {
                CartItem item = items.get(i);
                ExtendedPost post = item.getPost();
                int quantity = item.getQuantity();
                // Double.parseDouble throws NumberFormatException on a price that is not numeric,
                // which stops updateInfo before the button is wired.
                Double newPrice = Double.parseDouble(post.getNewprice());
                // Each entry keeps the post id, the unit price string, the quantity as a string,
                // and the size, colour and measure. For example, a quantity of 3 becomes "3".
                order.add(new OrderItem(item.getPost().getId(),item.getPost().getNewprice(),item.getQuantity()+"",item.getSize(),item.getColor(),item.getMeasure()));
            }
            setWindowTitle("محتويات سلة الشراء");
            // Picks the wording by count: one product, two products, or the number itself for any
            // other count, such as 5.
            if (cart.size() == 1) {
                setDescription("لديك منتج واحد في سلة المشتريات الان");
            } else if (cart.size() == 2) {
                setDescription("لديك منتجين في سلة المشتريات الان");
            } else {
                setDescription("لديك " + cart.size() + " منتجات في سلة المشتريات الان");
            }
            // The tap handler checks network, login, name, phone, address and city in that order.
            // The first check that fails shows a message or opens a screen and returns, so nothing
            // is sent.
            craete_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ConnectionUtils.isNetworkAvailable(CartActivity.this)) {
                        Toast.makeText(CartActivity.this, "اتصل بالانترنت من فضلك", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (!SharedPrefManager.getInstance(CartActivity.this).IsUserLoggedIn()) {
                        // After logging in the user has to tap again, which runs every check
                        // again.
                        startActivity(new Intent(CartActivity.this, LoginActivty.class));
                        return;
                    }
                    final User user = SharedPrefManager.getInstance(CartActivity.this).getUser();

                    // Only an empty string counts as missing. Each missing profile field opens the
                    // account screen.
                    if (user.getName().equals("")) {
                        Toast.makeText(CartActivity.this, "من فضلك قم بإضافة اسمك !", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(CartActivity.this, AccountActivity.class));
                        return;
                    }
                    if (user.getPhone().equals("")) {
                        Toast.makeText(CartActivity.this, "من فضلك قم بإضافة رقم هاتفك !", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(CartActivity.this, AccountActivity.class));
                        return;
                    }
                    if (user.getAddress().equals("")) {
                        Toast.makeText(CartActivity.this, "من فضلك قم بإضافة عنوانك !", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(CartActivity.this, AccountActivity.class));
                        return;
                    }
                    if (user.getCity().equals("")) {
                        Toast.makeText(CartActivity.this, "من فضلك قم بإضافة مدينتك !", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(CartActivity.this, AccountActivity.class));
                        return;
                    }


                    // In edit mode the dialogs are skipped and the payload is sent at once with
                    // the stored order id.
                    if(SharedPrefManager.getInstance(CartActivity.this).getUpdateOrder()) {
                        craete_order.setText("جاري تعديل الطلبية");
                        // Disabling the button stops a second update request; the update reply or
                        // failure enables it again.
                        craete_order.setEnabled(false);
                        String items = new Gson().toJson(order);

                        HashMap<String, String> params = new HashMap<>();
                        params.put("user_id", user.getUser_id());
                        params.put("user_token", user.getToken());
                        params.put("items", items);
                        String note = ((EditText) findViewById(R.id.notes)).getText().toString().trim();
                        params.put("notes", note);
                        update(items,note, SharedPrefManager.getInstance(CartActivity.this).getUpdateOrderId());
                    } else {


                        String message = "";
                        double totalPrice=0.0;
                        // The total is computed from a fresh read of the cache, not from the order
                        // list captured by updateInfo.
                        Cart cart = SavedCacheUtils.getCart(CartActivity.this);

                        ArrayList<CartItem> items = cart.getItems();

                        for (int i = 0; i < items.size(); i++) {
                            CartItem item = items.get(i);
                            ExtendedPost post = item.getPost();
                            int quantity = item.getQuantity();
                            Double newPrice = Double.parseDouble(post.getNewprice());
                            // Adds quantity times unit price. For example, 2 × 1500 plus 1 × 700
                            // gives 3700, which Math.round then shows as 3700.
                            totalPrice = totalPrice + (quantity * newPrice);
                        }
                        message = "إن قيمة فاتورتك الإجماليةهي : " + Math.round(totalPrice) + " ل.س";

                        // The free-delivery details are added whether or not the threshold below
                        // is reached.
                        String shipping = "\n\n" + SharedPrefManager.getInstance(CartActivity.this).getFreeDeliveryDetails();

                        // When the total is below the stored minimum, the message adds the amount
                        // still to spend. For example, a minimum of 5000 and a total of 3700 shows
                        // 1300. The stored value must parse as a number.
                        if(Double.parseDouble(SharedPrefManager.getInstance(CartActivity.this).getLowPrice()) > totalPrice){
                            message = message + "\n\nتسوق بقيمة " + Math.round(Double.parseDouble(SharedPrefManager.getInstance(CartActivity.this).getLowPrice()) - totalPrice) + " ل.س و احصل على توصيل مجاني";
                        }
                        message = message + shipping+"\n\nهل ترغب بالمتابعة في تأكيد طلبيتك ؟";

                        // Summary dialog built from a custom layout. Yes opens the confirm dialog
                        // and closes this one; No only closes it.
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(CartActivity.this);
                        View dialogView = getLayoutInflater().inflate(R.layout.dialog_first_step_order, null);
                        TextView text = dialogView.findViewById(R.id.message);
                        TextView yes = dialogView.findViewById(R.id.yes);
                        TextView no = dialogView.findViewById(R.id.no);

                        dialogBuilder.setView(dialogView);

                        final AlertDialog alertDialog = dialogBuilder.create();

                        text.setText(message);
                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showConfirmPaymentDialog(user, order);
                                alertDialog.cancel();
                            }
                        });

                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.cancel();
                            }
                        });

                        alertDialog.show();

                    }
                }
            });
        }
    }

    /**
     * Final confirmation step. On OK the order button is disabled and relabelled before sending,
     * so repeated taps cannot send a second request. The reply or the failure re-enables it.
     */
    private void showConfirmPaymentDialog(final User user, final ArrayList<OrderItem> order) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(CartActivity.this);
        View view = CartActivity.this.getLayoutInflater().inflate(R.layout.dialog_confirm_order, null);

        // Both buttons come from the inflated layout, so their handlers close the AlertDialog
        // themselves.
        final Button ok = view.findViewById(R.id.dialog_confirm_order_ok);
        final Button cancel = view.findViewById(R.id.dialog_confirm_order_cancel);

        dialog.setView(view);

        final AlertDialog alertDialog = dialog.create();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                craete_order.setText("جاري ارسال الطلبية");
                craete_order.setEnabled(false);
                // The order list is turned into JSON when OK is tapped; it is the list captured by
                // the latest updateInfo.
                String items = new Gson().toJson(order);

                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", user.getUser_id());
                params.put("user_token", user.getToken());
                params.put("items", items);
                // The notes are read when OK is tapped, with spaces trimmed from both ends.
                String note = ((EditText) findViewById(R.id.notes)).getText().toString().trim();
                params.put("notes", note);
                Log.i("detillll", "onClick: " + user.getUser_id());
                Log.i("detillll", "onClick: " + items);
                Log.i("detillll", "onClick: " + note);
                alertDialog.cancel();
                order(items, note);
            }
        });

        alertDialog.show();
    }

    /**
     * Sends the saved login data again and stores the returned user on success. The progress
     * dialog cannot be cancelled by the user.
     */
    private void login(final String phone, final String password) {
        final HashMap<String, String> params = new HashMap<>();
        String loginType = SharedPrefManager.getInstance(CartActivity.this).getLoginType();
        LoginObject object = SharedPrefManager.getInstance(CartActivity.this).getLoginData();

        // A "normal" login sends mobile number, type and password. A "facebook" login sends type,
        // id and access token. Any other type leaves params empty.
        if (loginType.equals("normal")) {
            params.put("mobile_number", object.getMobile_number());
            params.put("login_type", object.getLogin_type());
            params.put("password", object.getPassword());

        } else if (loginType.equals("facebook")) {
            params.put("login_type", object.getLogin_type());
            params.put("facebook_id", object.getFacebook_id());
            params.put("access_token", object.getAccess_token());
        }

        progressDialog = new ProgressDialog(CartActivity.this);
        progressDialog.setMessage("الرجاء الانتظار..");
        progressDialog.setCancelable(false);
        progressDialog.show();

        BackgroundServices.getInstance(getApplicationContext()).CallPost(new PostAction() {
            @Override
            public void doTask(String response) {
                // An empty reply is treated as a connection error and only shows a message.
                if (response.equals("")) {
                    Toast.makeText(CartActivity.this, "حدث خلل اثناء الاتصال , حاول من جديد", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    JSONObject object = new JSONObject(response);
                    // Only status 1 stores the returned user data. JSON errors are ignored
                    // silently.
                    if (object.getInt("status") == 1) {
                        // Takes the password from params. The facebook branch never adds one, so
                        // HashMap.get gives null there.
                        SharedPrefManager.getInstance(getApplicationContext()).userLogin(object.getJSONObject("data"), params.get("password"));
                    } else {
                        Toast.makeText(getApplicationContext(), object.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void doTask() {

            }
        }, "https://shop.example/test-api/public/api/v2/user/login", params);
    }
    /**
     * Sends a new order with the items JSON and the note. The user id and token are read again
     * from SharedPrefManager here.
     */
    private void order(final String items, String note) {


        progressDialog = new ProgressDialog(CartActivity.this);
        progressDialog.setMessage("الرجاء الانتظار..");
        progressDialog.setCancelable(false);
        progressDialog.show();
        User user = SharedPrefManager.getInstance(CartActivity.this).getUser();

        OrdersAPIsClass.addOrder(this, user.getUser_id(), user.getToken(), items, note, new IResponse() {
            @Override
            public void onResponse(Object response) {
                // The generic response object is turned back into JSON and parsed as an array of
                // OrderObject.
                String json = new Gson().toJson(response);
                OrderObject[] res = new Gson().fromJson(json, OrderObject[].class);
                progressDialog.cancel();
                craete_order.setEnabled(true);
                craete_order.setText("إرسال الطلبية من جديد");
                Toast.makeText(CartActivity.this, "تم إضافة الطلبية بنجاح", Toast.LENGTH_SHORT).show();
                // On success the order button is hidden, so the relabelled text above is not shown
                // until updateInfo runs again.
                craete_order.setVisibility(View.GONE);

                // Clears the cache, the badge and the list in memory so that the cache, the screen
                // and the adapter all show an empty cart.
                SavedCacheUtils.clearCart(CartActivity.this);
                setNotifCount(0);
                showEmptyHappy();
                CartActivity.this.items.clear();
                // The adapter was built over the same items list, so clearing it and notifying
                // removes every card.
                adapter.notifyDataSetChanged();
                // The snackbar stays until its action is tapped, and the action closes the
                // activity.
                Snackbar.make(mainScrollView, "تتبع طلبك من زر القائمة و شكرا.", Snackbar.LENGTH_INDEFINITE)
                        .setAction("موافق", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CartActivity.this.finish();
                            }
                        }).show();
            }

            @Override
            public void onResponse() {
                // A reply with no data only dismisses the dialog and enables the button again with
                // the resend label, so the user can retry.
                progressDialog.cancel(); craete_order.setEnabled(true); craete_order.setText("إرسال الطلبية من جديد");
            }
        }, new IFailure() {
            @Override
            public void onFailure() {
                progressDialog.cancel(); craete_order.setEnabled(true); craete_order.setText("إرسال الطلبية من جديد");
                // Math.min keeps substring within bounds. A payload of 90 characters is sent
                // whole, and a longer one is cut to its first 250.
                CartActivity.sendMessageByEmail(CartActivity.this, items.substring(0, Math.min(250, items.length())));
                Toast.makeText(CartActivity.this, "مشكلة في الشبكة , حاول من جديد", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow as order, but sent with orderId. On success it clears the cached cart and the edit
     * flag, then closes the activity.
     */
    private void update(final String items, String note, String orderId) {


        progressDialog = new ProgressDialog(CartActivity.this);
        progressDialog.setMessage("الرجاء الانتظار..");
        progressDialog.setCancelable(false);
        progressDialog.show();

        User user = SharedPrefManager.getInstance(CartActivity.this).getUser();

        Log.i("detillll", "onClick: " + user.getUser_id());
        Log.i("detillll", "onClick: " + items);
        Log.i("detillll", "onClick: " + note);
        Log.i("detillll", "onClick: " + orderId);

        OrdersAPIsClass.update(this, user.getUser_id(), user.getToken(), items, note,orderId, new IResponse() {
            @Override
            public void onResponse(Object response) {
                progressDialog.cancel();
                craete_order.setEnabled(true);
                Toast.makeText(CartActivity.this, "تم تعديل الطلبية بنجاح", Toast.LENGTH_SHORT).show();

                SavedCacheUtils.clearCart(CartActivity.this);

                // Clearing the flag here means the next cart started after this edit goes through
                // the normal new-order flow.
                SharedPrefManager.getInstance(CartActivity.this).saveUpdateOrder(false);

                finish();

            }

            @Override
            public void onResponse() {
                // Restores the edit label instead of the resend label, since the edit flag is
                // still set.
                progressDialog.cancel(); craete_order.setEnabled(true); craete_order.setText("تعديل الطلب");
            }
        }, new IFailure() {
            @Override
            public void onFailure() {
                progressDialog.cancel(); craete_order.setEnabled(true); craete_order.setText("تعديل الطلب");
                CartActivity.sendMessageByEmail(CartActivity.this, items.substring(0, Math.min(250, items.length())));
                Toast.makeText(CartActivity.this, "مشكلة في الشبكة , حاول من جديد", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        // Adds nothing to the inherited behaviour.
        super.onResume();
    }

    /**
     * First tries an email compose intent. If no app can handle it, it falls back to a plain-text
     * share aimed at one named messaging package.
     */
    public static void sendMessageByEmail(final Context context, String message) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"errors@mail.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Error");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        // resolveActivity returns null when no installed app handles the intent, and calling
        // startActivity then would throw.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            PackageManager pm = context.getPackageManager();
            try {

                // getPackageInfo throws NameNotFoundException when the package is missing, which
                // skips the share and shows the not-installed message.
                Intent waIntent = new Intent(Intent.ACTION_SEND);
                waIntent.setType("text/plain");

                pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
                //Check if package exists or not. If not then code
                //in catch block will be called
                waIntent.setPackage("com.whatsapp");

                waIntent.putExtra(Intent.EXTRA_TEXT, message);
                // The chooser wraps an intent already tied to one package, so only that app is
                // offered.
                context.startActivity(Intent.createChooser(waIntent, "Share with"));

            } catch (PackageManager.NameNotFoundException e) {
                Toast.makeText(context, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
