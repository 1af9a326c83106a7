/*
 * Shows a three-step onboarding tutorial of selling tips, then records that it was seen and opens
 * the product form. onCreate adds the steps and sets the labels of the navigation buttons. Each
 * step has the same title and orange background and its own drawable. finishTutorial runs once the
 * user completes the steps.
 */
package com.valsarel.sequoiaapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.hololo.tutorial.library.Step;
import com.hololo.tutorial.library.TutorialActivity;
import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.helper.SharedPrefManager;

public class OnBoardActivity extends TutorialActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addFragment(new Step.Builder().setTitle("نصائح عامة")
                .setContent("لتتميز في العرض والبيع عليك الاهتمام بجمالية الصورة ودقتها").setBackgroundColor(Color.parseColor("#F1780F")) // int background color
                .setDrawable(R.drawable.true_wrong) // int top drawable
                .build());
        addFragment(new Step.Builder().setTitle("نصائح عامة")
                .setContent("عليك كتابة كل ما يمكن كتابته من تفاصيل عن المنتج لأن المستهلك يحتاج إلى الكثير من المعلومات ليأخذ قرار الشراء").setBackgroundColor(Color.parseColor("#F1780F")) // int background color
                .setDrawable(R.drawable.attractive_product2) // int top drawable
                .build());
        addFragment(new Step.Builder().setTitle("نصائح عامة")
                .setContent("من أهم النقاط التي ستجعل العميل يبحث عن منتجاتك هي سرعتك في التوصيل وهذا يعتمد على سرعتك في تسليمنا الطلبيات لذا راقب اشعاراتك يوميا").setBackgroundColor(Color.parseColor("#F1780F")) // int background color
                .setDrawable(R.drawable.notification_bell2) // int top drawable
                .build());
        setPrevText("السابق");
        setNextText("التالي");

        setCancelText("إلغاء");
        setFinishText("إنهاء");
    }


    /**
     * Position changes are ignored; no step needs its own behaviour.
     */
    @Override
    public void currentFragmentPosition(int position) {

    }

    @Override
    public void finishTutorial() {
        super.finishTutorial();
        // The tutorial flag is saved before AddSellerProductActivity starts, so the seen state is
        // stored even though a new screen opens straight away; the launch carries the extra
        // activity_type set to add.
        SharedPrefManager.getInstance(this).setTutorial(true);
        Intent intent = new Intent(this, AddSellerProductActivity.class);
        intent.putExtra("activity_type", "add");
        startActivity(intent);
    }
}
