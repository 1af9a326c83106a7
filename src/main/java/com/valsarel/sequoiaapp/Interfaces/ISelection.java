/*
 * Callback with one method each for photo and video capture or gallery choice.
 */
package com.valsarel.sequoiaapp.Interfaces;

public interface ISelection {
    void onTakeCameraClicked();
    void onCameraGalleryClicked();
    void onVideoGalleryClicked();
    void onTakeVideoClicked();
}
