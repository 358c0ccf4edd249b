/*
 * Opens NavigationActivity with Robolectric's native graphics so that drawing produces real
 * pixels. show lets the main looper run for a fixed number of polls. It then walks the decor view
 * printing every visible non-empty text, and renders the whole window into an ARGB bitmap saved as
 * PNG. After the first capture, a click switches to the college tab and the same capture repeats.
 */
package com.example.infoxmed_android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.infoxmed_android.activity.NavigationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (see README): the server stand-in runs, NavigationActivity opens under
 * Robolectric, the texts on screen are printed and a screenshot is written to target/screenshot.png;
 * then the same for the College tab (target/screenshot-college.png).
 * Left out of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends ServerTest {

    @Test
    public void start() throws Exception {
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        show(activity, "target/screenshot.png");
        // The click switches the content to the college tab, and show's polling gives that content
        // time to load before capture.
        activity.findViewById(R.id.tv_tab_college).performClick();
        show(activity, "target/screenshot-college.png");
    }

    private static void show(NavigationActivity activity, String file) throws Exception {
        // A one-element array because the lambda can only capture effectively final locals. The
        // condition stays false for 100 calls, so waitFor sleeps about 100 × 10ms before stopping,
        // instead of returning at once.
        int[] polls = {0};
        waitFor(() -> ++polls[0] > 100);
        View root = activity.getWindow().getDecorView();
        System.out.println("== texts on screen ==");
        printTexts(root);
        // Uses the decor view's laid-out size. A width or height of 0 would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file + " ==");
    }

    private static void printTexts(View view) {
        // Returning here skips the whole subtree, so texts inside invisible or gone containers are
        // never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
