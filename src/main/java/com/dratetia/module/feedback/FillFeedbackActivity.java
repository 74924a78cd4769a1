/*
 * Shows a text box prefilled from the launching intent. On submit it posts a form to the feedback
 * server with OkHttp and reports the outcome on the UI thread. The submit button stays disabled
 * while a request is pending and is re-enabled only on failure; success closes the screen. Type
 * and extra come from the intent that enter builds.
 */
package com.dratetia.module.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tormeren.kxszjl.R;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The fill screen: the content (prefilled) and a submit button, which posts content, type, extra, appType and
 * environment to the feedback server and says whether it went.
 */
public class FillFeedbackActivity extends Activity {
    /**
     * One static client serves every instance, so its connection pool and threads are reused
     * across submissions.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private String type;
    private HashMap<String, String> extra;
    private EditText content;
    private Button submit;

    public static void enter(Context context, String content, String type, HashMap<String, String> extra) {
        Intent intent = new Intent(context, FillFeedbackActivity.class)
                .putExtra("content", content)
                .putExtra("type", type)
                .putExtra("extra", extra);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_fill_activity);
        type = getIntent().getStringExtra("type");
        // Unchecked cast from the Serializable extra. A missing extra gives null here.
        extra = (HashMap<String, String>) getIntent().getSerializableExtra("extra");
        content = findViewById(R.id.feedback_content);
        content.setText(getIntent().getStringExtra("content"));
        submit = findViewById(R.id.feedback_submit);
        submit.setOnClickListener(v -> submit());
    }

    private void submit() {
        // The button is disabled before the request so a second tap cannot send the same feedback
        // again while the first is pending.
        submit.setEnabled(false);
        // A null type is sent as an empty string, because FormBody.Builder.add fails on a null
        // value. extra goes as JSON text, for example {"k":"v"}, or the text null when the extra
        // was missing.
        FormBody body = new FormBody.Builder()
                .add("content", content.getText().toString())
                .add("type", type == null ? "" : type)
                .add("extra", new Gson().toJson(extra))
                .add("appType", String.valueOf(FeedbackConfig.appType))
                .add("environment", String.valueOf(FeedbackConfig.environment))
                .build();
        Request request = new Request.Builder().url(FeedbackConfig.host() + "feedback/submit").post(body).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls back on its own thread, so view and Toast work is moved to the UI
                // thread.
                runOnUiThread(() -> submitted(false));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // isSuccessful is true only for codes 200 to 299; any other status counts as a
                // failure.
                boolean went = response.isSuccessful();
                // Only the status is used, so the response is closed here, which frees its
                // connection for reuse.
                response.close();
                runOnUiThread(() -> submitted(went));
            }
        });
    }

    private void submitted(boolean went) {
        Toast.makeText(this, went ? R.string.feedback_submitted : R.string.feedback_failed, Toast.LENGTH_SHORT).show();
        if (went) {
            finish();
        } else {
            // The button is re-enabled only on failure so the user can retry; on success the
            // activity has already finished.
            submit.setEnabled(true);
        }
    }
}
