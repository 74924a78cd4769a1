/*
 * Composites every window into one 720 by 1280 bitmap. Windows are sorted by window type, then
 * each is measured, laid out and drawn centred, so later windows paint over earlier ones. The
 * activity's decor view is measured to exactly the full size. Any other window gets exactly 600
 * wide and at most 1280 tall. The recursive print helper writes the view tree, one level deeper
 * per two spaces.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * The start: starts the stand-in server, launches CustomApplication and AppActivity in Robolectric, lets the main looper run the start-up work,
 * prints each window's view tree with its texts and writes target/app-start.png. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws IOException {
        StandInServer.start();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Idling runs the work that start-up posted to the main looper, such as a dialog, before
        // anything is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<View> windows = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        // Ascending LayoutParams.type sets the paint order of the loop below.
        windows.sort(Comparator.comparingInt(w -> ((WindowManager.LayoutParams) w.getLayoutParams()).type));
        for (View root : windows) { // the activity's window, then dialogs above it
            System.out.println("window " + ((WindowManager.LayoutParams) root.getLayoutParams()).getTitle());
            print(root, "  ");
            boolean full = root == activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(full ? 720 : 600, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, full ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            canvas.save();
            // Centring example: a dialog that measures 600 by 400 is moved by (60, 440) before
            // drawing; the full-size decor view gets (0, 0).
            canvas.translate((720 - root.getMeasuredWidth()) / 2f, (1280 - root.getMeasuredHeight()) / 2f);
            root.draw(canvas);
            // restore undoes the translation, so every window starts from the untranslated canvas.
            canvas.restore();
        }
        // The path is relative to the working directory, and FileOutputStream fails if the target
        // directory is missing.
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // A view with no id prints none; otherwise its resource entry name is shown after a hash
        // sign.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited depth-first in child order, with two more spaces of indent per
            // level.
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
