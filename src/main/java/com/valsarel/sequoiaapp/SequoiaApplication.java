package com.valsarel.sequoiaapp;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

/** Initialises Fresco before the first SimpleDraweeView inflates. */
public class SequoiaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
    }
}
