/*
 * Renders the launched main screen offscreen. After waiting up to about 5 s for a dialog, it lays
 * the window's decor view out at the display size on a bitmap. If a dialog is showing, it dims
 * that bitmap and draws the dialog's decor view on top, inset from the sides and the bottom.
 * Finally it saves the bitmap as a PNG.
 */
package com.norronix.superherophotosuit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.norronix.superherophotosuit.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, its host: creates MainActivity as Android would, lets the main
 * looper run while the update check talks to the backend (system property backend.url), and writes
 * the screen, with any dialog on top, to target/screen.png. Not a test: run it with
 * `mvn -B test -Dtest=StartApp -Dbackend.url=http://127.0.0.1:8080`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Stops as soon as a dialog exists; otherwise it gives up after 50 rounds of 100 ms sleep
        // plus idling.
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(activity.getResources().getDisplayMetrics().widthPixels,
                activity.getResources().getDisplayMetrics().heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(screen, canvas, bitmap.getWidth(), bitmap.getHeight());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // Translucent black dims the screen behind the dialog.
            canvas.drawColor(0x99000000);
            View window = dialog.getWindow().getDecorView();
            // The exact width, 120 px narrower, leaves 60 px on each side. AT_MOST lets the dialog
            // keep its own height.
            window.measure(View.MeasureSpec.makeMeasureSpec(bitmap.getWidth() - 120, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(bitmap.getHeight(), View.MeasureSpec.AT_MOST));
            // Shifts the canvas so the dialog sits 60 px in from the left and 60 px above the
            // bottom.
            canvas.translate(60, bitmap.getHeight() - window.getMeasuredHeight() - 60);
            draw(window, canvas, window.getMeasuredWidth(), window.getMeasuredHeight());
        }
        // Relative to the working directory.
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen written to " + out.getAbsolutePath());
    }

    /**
     * Measures exactly and lays out at the origin, so the view has this size before drawing.
     * Drawing then follows the canvas's current translation.
     */
    private static void draw(View view, Canvas canvas, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        view.draw(canvas);
    }
}
