// Stand-in for the PickImage library (com.vansuita.pickimage), which no registry here serves:
// the texts of the pick dialog (title, cancel, camera and gallery choices).
package com.vansuita.pickimage.bundle;

import java.io.Serializable;

public class PickSetup implements Serializable {

    private String title = "اختر..";
    private String cancelText = "إلغاء";
    private String cameraButtonText = "الكاميرا";
    private String galleryButtonText = "المعرض";

    public PickSetup setTitle(String title) {
        this.title = title;
        return this;
    }

    public PickSetup setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public PickSetup setCameraButtonText(String cameraButtonText) {
        this.cameraButtonText = cameraButtonText;
        return this;
    }

    public PickSetup setGalleryButtonText(String galleryButtonText) {
        this.galleryButtonText = galleryButtonText;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getCancelText() {
        return cancelText;
    }

    public String getCameraButtonText() {
        return cameraButtonText;
    }

    public String getGalleryButtonText() {
        return galleryButtonText;
    }
}
