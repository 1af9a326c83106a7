/*
 * Supplies the view for one slide. getView inflates item_slider and hands the whole view and its
 * image view to the base class's bindEventAndShow.
 */
package com.valsarel.sequoiaapp.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.valsarel.sequoiaapp.R;

/** One slide of a SliderLayout: the image alone. */
public class CustomSliderView extends BaseSliderView {

    public CustomSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        // Inflated with a null parent, so layout_ attributes on the root of item_slider are not
        // applied.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_slider, null);
        bindEventAndShow(view, view.findViewById(R.id.item_slider_image));
        return view;
    }
}
