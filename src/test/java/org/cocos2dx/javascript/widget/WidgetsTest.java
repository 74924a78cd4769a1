/*
 * Tests two widgets on a Robolectric AppActivity. VerifyImgDialog shows a prefilled captcha code
 * and an image loaded from a StandInServer URL, and reports its buttons to a NormalTipCallBack;
 * that callback writes each call as a string into calls, so tests check order and arguments.
 * PtrDefaultHeader, a pull-to-refresh header, turns its icon with the pull, spins it while
 * refreshing and fades it out when done. With the Choreographer paused, advance moves the main
 * looper in 10 ms steps so animations run in clock time.
 */
package org.cocos2dx.javascript.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.R;
import org.cocos2dx.javascript.widget.dialog.VerifyImgDialog;
import org.cocos2dx.javascript.widget.refresh.PtrDefaultHeader;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import standin.Await;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private static final String CAPTCHA = "http://file-test.example/files/captcha.png";
    private final List<String> calls = new ArrayList<>();
    private final VerifyImgDialog.NormalTipCallBack callBack = new VerifyImgDialog.NormalTipCallBack() {
        @Override
        public void sure(String code, String imgUrl) {
            calls.add("sure " + code + " " + imgUrl);
        }

        @Override
        public void cancel() {
            calls.add("cancel");
        }
    };

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Test
    public void captchaDialogShowsTheServedImageAndAnswersItsButtons() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        VerifyImgDialog dialog = new VerifyImgDialog(activity, "ab12", CAPTCHA, callBack);
        dialog.show();
        EditText input = dialog.findViewById(R.id.et_input);
        assertEquals("ab12", input.getText().toString());
        // The cursor is placed after the prefilled code, at index 4 of "ab12".
        assertEquals(4, input.getSelectionEnd());

        ImageView image = dialog.findViewById(R.id.image);
        Await.until(() -> image.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(40, shown.getHeight()); // 30 px served, 40 dp at density 1
        assertEquals(120, shown.getWidth());

        // The surrounding spaces are trimmed before sure, so the callback receives "xy9".
        input.setText(" xy9 ");
        dialog.findViewById(R.id.tv_right).performClick();
        assertEquals("sure xy9 " + CAPTCHA, calls.get(0));
        // sure leaves the dialog open; cancel, below, closes it.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_left).performClick();
        assertEquals("cancel", calls.get(1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void failedDownloadLeavesImageAndUrlAsTheyWere() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // No prefilled code, and a URL for which the server has no file.
        VerifyImgDialog dialog = new VerifyImgDialog(activity, null, "http://file-test.example/files/none.png", callBack);
        dialog.show();
        // Waits until the failed load posts its result, then runs it, so the checks see the
        // outcome and do not race it.
        Await.mainPosted();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((ImageView) dialog.findViewById(R.id.image)).getDrawable());
        dialog.findViewById(R.id.tv_right).performClick();
        // The empty input gives an empty code and the reported image URL is null, hence two spaces
        // before "null".
        assertEquals("sure  null", calls.get(0));
    }

    @Test
    public void pullHeaderTurnsWithThePullSpinsAndFadesOut() {
        ShadowChoreographer.setPaused(true); // frames follow the clock, so animations take their time
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        PtrDefaultHeader header = new PtrDefaultHeader(activity);
        ImageView icon = header.findViewById(R.id.iv_refresh);
        PtrFrameLayout frame = new PtrFrameLayout(activity);
        frame.setOffsetToRefresh(200);
        PtrIndicator indicator = new PtrIndicator();
        indicator.setCurrentPos(100);
        header.onUIPositionChange(frame, true, PtrFrameLayout.PTR_STATUS_PREPARE, indicator);
        // Pulled 100 of the 200 px needed to refresh, the icon stands at 180 degrees.
        assertEquals(180f, icon.getRotation(), 0.01f);

        header.onUIRefreshBegin(frame);
        advance(500);
        // After 500 ms of spinning from 180 degrees, the icon must have turned past 300 but by
        // less than a full extra turn.
        assertTrue("spins on from 180: " + icon.getRotation(), icon.getRotation() > 300 && icon.getRotation() < 539);

        header.onUIRefreshComplete(frame);
        advance(300);
        // 300 ms into completion the icon is partly faded.
        assertTrue(icon.getAlpha() < 1f && icon.getAlpha() > 0f);
        advance(400);
        // After 700 ms in all, alpha is back at 1 and rotation at 0, ready for the next pull.
        assertEquals(1f, icon.getAlpha(), 0f);
        assertEquals(0f, icon.getRotation(), 0f);
    }

    /** Runs the main looper frame by frame for this long. */
    private static void advance(int millis) {
        // For example, 500 ms runs 50 slices of 10 ms, each giving the paused Choreographer a
        // frame.
        for (int i = 0; i < millis; i += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
