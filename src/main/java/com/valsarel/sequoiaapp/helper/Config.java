/*
 * Holds the slide transition used by SliderLayout carousels, set to the library's default one.
 */
package com.valsarel.sequoiaapp.helper;

import com.daimajia.slider.library.SliderLayout;

public class Config {

    public static final SliderLayout.Transformer SLIDER_THEME = SliderLayout.Transformer.Default;
}
