/*
 * Holds one notification's text fields plus the activity that shows it, and builds the click
 * handler for its list row. getClick returns a new listener on each call. That listener opens
 * OrderDetailsActivity only when target_type is "122" and target_id is non-empty, and does nothing
 * otherwise. The stored Activity serves both as the Intent's context and as the starter of the new
 * screen.
 */
package com.valsarel.sequoiaapp.models;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.valsarel.sequoiaapp.activity.OrderDetailsActivity;

public class Notifications {

    private String id;
    private String title;
    private String content;
    private String time;
    private String target_type;
    private String target_id;
    private String payload;
    /**
     * Kept so the listener can build the Intent and start the next screen from this activity.
     */
    private Activity context;

    public Notifications(String id, String title, String content, String time, String target_type, String target_id, String payload, Activity context) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.time = time;
        this.target_type = target_type;
        this.target_id = target_id;
        this.payload = payload;
        this.context = context;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getTarget_type() {
        return target_type;
    }

    public String getPayload() {
        return payload;
    }

    public View.OnClickListener getClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The literal is compared first, so a null target_type fails without throwing, and
                // target_id is null-checked before equals. Example: type "122" with id "45" opens
                // order 45; type "122" with id "" does nothing.
                if ("122".equals(target_type) && target_id != null && !target_id.equals("")) {
                    Intent intent = new Intent(context, OrderDetailsActivity.class);
                    intent.putExtra("order_id", target_id);
                    intent.putExtra("type", "without");
                    context.startActivity(intent);
                }
            }
        };
    }
}
