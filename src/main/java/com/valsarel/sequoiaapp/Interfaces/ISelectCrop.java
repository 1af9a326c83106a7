/*
 * Callback with one method per crop shape: square, vertical, horizontal.
 */
package com.valsarel.sequoiaapp.Interfaces;

public interface ISelectCrop {
    void onSquareSelected();
    void onVerticalSelected();
    void onHorizontalSelected();
}
