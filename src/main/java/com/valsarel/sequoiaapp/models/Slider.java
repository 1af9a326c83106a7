/*
 * Holds one slider's JSON data, set once by the constructor.
 */
package com.valsarel.sequoiaapp.models;

import android.content.Context;

import org.json.JSONObject;

public class Slider {

    private JSONObject data;

    public Slider(JSONObject data, Context context) {
        this.data = data;
    }
}
