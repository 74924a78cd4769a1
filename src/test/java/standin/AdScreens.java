package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.Robolectric;

import standin.sdk.AdScreenActivity;

/** The ad SDK stand-ins' full-screen screen, as a user meets it: it comes up, plays, is tapped and closed. */
public final class AdScreens {
    private AdScreens() {
    }

    /** Waits until the activity starts the screen, and brings it up. */
    public static AdScreenActivity next(Activity from) {
        Await.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        return open(from);
    }

    /** What the screen names: the network and the id. */
    public static String title(AdScreenActivity screen) {
        return ((TextView) root(screen).getChildAt(0)).getText().toString();
    }

    /** Brings up the screen that the activity last started. */
    public static AdScreenActivity open(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(AdScreenActivity.class, intent).setup().get();
    }

    /** Lets its video play to the end. */
    public static void play(AdScreenActivity screen) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdScreenActivity.PLAY_MILLIS));
    }

    public static void tap(AdScreenActivity screen) {
        root(screen).getChildAt(0).performClick();
    }

    public static void close(AdScreenActivity screen) {
        root(screen).getChildAt(1).performClick();
    }

    private static ViewGroup root(AdScreenActivity screen) {
        return (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }
}
