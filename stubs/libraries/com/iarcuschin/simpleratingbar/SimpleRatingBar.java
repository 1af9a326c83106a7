// Stand-in for the SimpleRatingBar library (com.iarcuschin.simpleratingbar), which no registry
// here serves: Android's RatingBar does the work (setRating is inherited). The app only shows
// ratings with it, so it is an indicator unless the layout says android:isIndicator="false".
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class SimpleRatingBar extends RatingBar {

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIsIndicator(attrs == null || attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "isIndicator", true));
    }
}
