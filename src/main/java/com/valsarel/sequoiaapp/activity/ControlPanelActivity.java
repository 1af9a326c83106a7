/*
 * Builds the control-panel screen: a two-column grid of menu entries chosen by the stored user's
 * type, plus a floating button that opens the chat screen. Each entry is an anonymous MenuItem
 * whose doTask starts the screen or action it stands for, and the finished list is handed to
 * MenuRecycleviewAdapter for display. The user is read once from SharedPrefManager in onCreate, so
 * the menu reflects the type stored when the screen was created and is not rebuilt in onResume.
 */
package com.valsarel.sequoiaapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.adapters.MenuRecycleviewAdapter;
import com.valsarel.sequoiaapp.helper.SharedPrefManager;
import com.valsarel.sequoiaapp.helper.User;
import com.valsarel.sequoiaapp.models.MenuItem;

import java.util.ArrayList;

public class ControlPanelActivity extends RootActivity {


    /**
     * Type codes compared against User.getUser_type() with equals, so the stored type must match
     * these strings exactly; a type matching none of the checked ones gets only the two shared
     * entries.
     */
    public static final String MARKETER = "3";
    public static final String DISPENSER = "5";
    public static final String SELLER = "2";
    public static final String CUSTOMER = "4";
    private FloatingActionButton fab_chat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_panel);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //noinspection ConstantConditions

        getSupportActionBar().setTitle("الإدارة");
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The chat button opens ChatActivity with a "title" extra for that screen to show.
        fab_chat = findViewById(R.id.open_chat);
        fab_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ControlPanelActivity.this, ChatActivity.class);
                intent.putExtra("title", "الدردشة");
                startActivity(intent);


            }
        });

        // Filled in order: the role-specific entries first, then the profile and logout entries
        // that every user gets, so those two always end the grid.
        ArrayList<MenuItem> menuItems = new ArrayList<>();
        RecyclerView recyclerView = findViewById(R.id.recyclerview5);
        User user = SharedPrefManager.getInstance(ControlPanelActivity.this).getUser();

        // The three role checks are separate ifs, but since the type is one string and the
        // constants differ, at most one block adds entries: 5 here, giving 7 in all for this type,
        // which the two-column grid shows as 3 full rows and one half row.
        if (user.getUser_type().equals(MARKETER)) {
            menuItems.add(new MenuItem("إَضافة حساب", R.drawable.add_account) {
                @Override
                public void doTask() {
                    startActivity(new Intent(ControlPanelActivity.this, CreateAccountByRefActivity.class));
                }
            });
            menuItems.add(new MenuItem("زبائن الدليل", R.drawable.accounts) {
                @Override
                public void doTask() {
                    startActivity(new Intent(ControlPanelActivity.this, MyUsersActivity.class));
                }
            });

            menuItems.add(new MenuItem("طلبيات الدليل", R.drawable.orders) {
                @Override
                public void doTask() {
                    startActivity(new Intent(ControlPanelActivity.this, OrdersOfMarketerActivity.class));
                }
            });
            menuItems.add(new MenuItem("عمولاتي", R.drawable.comsissions) {
                @Override
                public void doTask() {
                    startActivity(new Intent(ControlPanelActivity.this, MyComissionsRecordsActivity.class));
                }
            });

            menuItems.add(new MenuItem("لائحة العمولات", R.drawable.bill) {
                @Override
                public void doTask() {
                    startActivity(new Intent(ControlPanelActivity.this, ComissionsListActivity.class));
                }
            });


        }
        // 8 entries for this type, 10 with the shared ones, which the two-column grid lays out as
        // 5 full rows.
        if (user.getUser_type().equals(SELLER)) {
            menuItems.add(new MenuItem("ملف المتجر", R.drawable.store) {
                @Override
                public void doTask() {
                    startActivity(new Intent(ControlPanelActivity.this, SignupSellerActivity.class));
                }
            });
            menuItems.add(new MenuItem("منتجاتي", R.drawable.products) {
                @Override
                public void doTask() {
                    startActivity(new Intent(ControlPanelActivity.this, SellerMyStoreActivity.class));
                }
            });
            menuItems.add(new MenuItem("إضافة منتج", R.drawable.add_product) {
                @Override
                public void doTask() {
                    // Until the tutorial flag in SharedPrefManager is set, the add-product entry
                    // shows OnBoardActivity instead of the form; once set, it opens
                    // AddSellerProductActivity in "add" mode via the activity_type extra.
                    if (!SharedPrefManager.getInstance(ControlPanelActivity.this).getTutorial()) {
                        startActivity(new Intent(ControlPanelActivity.this, OnBoardActivity.class));
                    } else {
                        Intent intent = new Intent(ControlPanelActivity.this, AddSellerProductActivity.class);
                        intent.putExtra("activity_type", "add");
                        startActivity(intent);
                    }
                }
            });
            menuItems.add(new MenuItem("عروضي", R.drawable.offers) {
                @Override
                public void doTask() {
                    startActivity(new Intent(ControlPanelActivity.this, SellerMyOffersActivity.class));
                }
            });
            // This entry and the next open the same SellerOrdersBelow5000 screen and differ only
            // in the "type" extra they pass, "less" or "more".
            menuItems.add(new MenuItem("طلبيات أقل من 5000", R.drawable.orders) {
                @Override
                public void doTask() {
                    Intent intent = new Intent(ControlPanelActivity.this, SellerOrdersBelow5000.class);
                    intent.putExtra("type", "less");
                    startActivity(intent);
                }
            });
            menuItems.add(new MenuItem("طلبيات أكثر من 5000", R.drawable.orders_more) {
                @Override
                public void doTask() {
                    Intent intent = new Intent(ControlPanelActivity.this, SellerOrdersBelow5000.class);
                    intent.putExtra("type", "more");
                    startActivity(intent);
                }
            });
            menuItems.add(new MenuItem("القسم المالي", R.drawable.finance) {
                @Override
                public void doTask() {
                    startActivity(new Intent(ControlPanelActivity.this, OrdersStatisticsActivity.class));
                }
            });
            menuItems.add(new MenuItem("صور الإعلانات", R.drawable.sliders) {
                @Override
                public void doTask() {
                    startActivity(new Intent(ControlPanelActivity.this, BuyerSlidersActivity.class));
                }
            });
        }
        // One entry for this type, so 3 in all with the shared ones.
        if (user.getUser_type().equals(DISPENSER)) {

            menuItems.add(new MenuItem("طلبيات الموزع", R.drawable.orders) {
                @Override
                public void doTask() {
                    startActivity(new Intent(ControlPanelActivity.this, OrdersForDispenserActivity.class));
                }
            });

        }
        // Added for every user type, after any role-specific entries.
        menuItems.add(new MenuItem("حسابي الشخصي", R.drawable.profile) {
            @Override
            public void doTask() {
                startActivity(new Intent(ControlPanelActivity.this, AccountActivity.class));
            }
        });


        menuItems.add(new MenuItem("تسجيل الخروج", R.drawable.logout) {
            @Override
            public void doTask() {
                // Logout runs before the splash screen is started, so the session is cleared by
                // the time that screen starts.
                SharedPrefManager.getInstance(ControlPanelActivity.this).Logout();

                Intent intent = new Intent(ControlPanelActivity.this, SplashActivity.class);
                // CLEAR_TASK with NEW_TASK finishes every activity in the current task, so Back
                // cannot return to the control panel or anything behind it after logging out.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });

        // Two columns; returning true from supportsPredictiveItemAnimations lets the item animator
        // run predictive animations when items are added or removed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return true;
            }
        };


        MenuRecycleviewAdapter adapter;
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter receives the full list built above; nothing is added to it after this point.
        adapter = new MenuRecycleviewAdapter(menuItems, ControlPanelActivity.this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();


    }
}
