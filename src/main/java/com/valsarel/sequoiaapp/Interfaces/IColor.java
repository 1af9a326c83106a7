/*
 * Callback through which a chosen color is passed back as an int.
 */
package com.valsarel.sequoiaapp.Interfaces;

public interface IColor {
    void onColorSelected(int color);
}
