/*
 * Lists the feedback types from a string-array resource. A tap opens FillFeedbackActivity for that
 * type, with empty content and an empty extra map. enter starts this screen from any context.
 */
package com.dratetia.module.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tormeren.kxszjl.R;

import java.util.HashMap;

/** The feedback screen: the feedback types; a tap opens the fill screen for that type. */
public class FeedbackActivity extends Activity {

    public static void enter(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        // Starting an activity from a non-activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
        String[] types = getResources().getStringArray(R.array.feedback_types);
        ListView list = findViewById(R.id.feedback_types);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, types));
        // position indexes the same array the adapter shows, so types[position] is the tapped
        // label. A fresh HashMap is passed so the fill screen receives a non-null extra.
        list.setOnItemClickListener((parent, view, position, id) ->
                FillFeedbackActivity.enter(this, "", types[position], new HashMap<>()));
    }
}
