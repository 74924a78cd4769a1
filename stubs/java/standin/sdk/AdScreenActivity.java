/*
 * Stand-in for the full-screen activities of the ad SDK stand-ins (Pangolin, GDT, Kuaishou, Sigmob): a plain screen
 * where the network would play its video or show its page. It names the network and the code id, reports itself shown
 * when it first comes to the front, its video played to the end after PLAY_MILLIS, a tap on it as a click, and the
 * close button (关闭) as closed, skipped when the video hadn't ended.
 */
package standin.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class AdScreenActivity extends Activity {
    public static final long PLAY_MILLIS = 3000;
    private static final Map<Integer, Session> SESSIONS = new HashMap<>();
    private static int lastSession;

    /** What the network's stand-in tells its listener at each step. */
    private static final class Session {
        final Runnable shown;
        final Runnable clicked;
        final Runnable playedToEnd;
        final Consumer<Boolean> closed;

        Session(Runnable shown, Runnable clicked, Runnable playedToEnd, Consumer<Boolean> closed) {
            this.shown = shown;
            this.clicked = clicked;
            this.playedToEnd = playedToEnd;
            this.closed = closed;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Session session;
    private boolean shown;
    private boolean playedToEnd;

    /** Shows the ad's screen over the activity; without a video (an interstitial page) it never plays to an end. */
    public static void show(Activity from, String title, boolean video, Runnable shown, Runnable clicked,
                            Runnable playedToEnd, Consumer<Boolean> closed) {
        SESSIONS.put(++lastSession, new Session(shown, clicked, playedToEnd, closed));
        from.startActivity(new Intent(from, AdScreenActivity.class)
                .putExtra("session", lastSession).putExtra("title", title).putExtra("video", video));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = SESSIONS.remove(getIntent().getIntExtra("session", 0));
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.rgb(0x21, 0x21, 0x21));
        TextView ad = new TextView(this);
        ad.setText(getIntent().getStringExtra("title"));
        ad.setTextColor(Color.WHITE);
        ad.setGravity(Gravity.CENTER);
        ad.setOnClickListener(v -> session.clicked.run());
        root.addView(ad, new FrameLayout.LayoutParams(-1, -1));
        Button close = new Button(this);
        close.setText("关闭");
        close.setOnClickListener(v -> {
            handler.removeCallbacksAndMessages(null);
            finish();
            session.closed.accept(playedToEnd);
        });
        root.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!shown) {
            shown = true;
            session.shown.run();
            if (getIntent().getBooleanExtra("video", true)) {
                handler.postDelayed(() -> {
                    playedToEnd = true;
                    session.playedToEnd.run();
                }, PLAY_MILLIS);
            }
        }
    }
}
