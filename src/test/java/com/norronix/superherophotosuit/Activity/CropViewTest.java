/*
 * Robolectric tests for the crop screen. Each test writes a 60x40 PNG to a temp file and opens
 * CropView with its path and a Cat_no extra. An outline is drawn by sending touch events straight
 * to the crop overlay. The tests check the overlay's size and drawing, the points collected in
 * CropOverlayView's static selectedPoints list, the Done rules and the cut-out file, the help
 * panel and the leave dialog.
 */
package com.norronix.superherophotosuit.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.norronix.superherophotosuit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import app.ads.CropOverlayView;

@RunWith(RobolectricTestRunner.class)
public class CropViewTest {
    private Bitmap picture;

    // A 60x40 picture, every pixel its own opaque colour, opened as the editor opens it.
    private CropView open(int catNo) throws Exception {
        // rgb(x*4, y*6, 90) gives every pixel its own opaque colour within range: x = 59 gives red
        // 236 and y = 39 gives green 234.
        picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 60; x++)
            for (int y = 0; y < 40; y++)
                picture.setPixel(x, y, Color.rgb(x * 4, y * 6, 90));
        File f = File.createTempFile("crop", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // These are the extras the screen reads: the picture's path as crop_image and the category
        // number as Cat_no.
        Intent i = new Intent().putExtra("crop_image", f.toString()).putExtra("Cat_no", catNo);
        return Robolectric.buildActivity(CropView.class, i).setup().get();
    }

    // Drags a finger around the rectangle (10,10)-(40,30) in `steps` points per side; 0 = a tap.
    private void drag(CropView a, int steps) {
        int[][] corners = {{10, 10}, {40, 10}, {40, 30}, {10, 30}};
        // One DOWN, then steps MOVE events per side ending back at (10,10), then UP. With steps =
        // 3 that makes 14 events.
        touch(a, MotionEvent.ACTION_DOWN, 10, 10);
        for (int s = 0; s < 4; s++)
            for (int k = 1; k <= steps; k++) {
                int[] p = corners[s], q = corners[(s + 1) % 4];
                // Integer interpolation along each side: with steps = 3, the top side gives x =
                // 20, 30 and 40 at y = 10.
                touch(a, MotionEvent.ACTION_MOVE, p[0] + (q[0] - p[0]) * k / steps, p[1] + (q[1] - p[1]) * k / steps);
            }
        touch(a, MotionEvent.ACTION_UP, 10, 10);
    }

    private void touch(CropView a, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Coordinates are in the overlay's own pixels, which match the picture's because the
        // overlay opens at 60x40.
        a.cropOverlay.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private static void idle() {
        // Lets posted layout and the Done work finish before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
    }

    @Test
    public void opensThePictureAtItsPixelSize() throws Exception {
        CropView a = open(1);
        assertEquals(1, a.catNo);
        idle();
        assertEquals(60, a.cropOverlay.getWidth());
        assertEquals(40, a.cropOverlay.getHeight());
        Bitmap shown = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        a.cropOverlay.draw(new Canvas(shown));
        // (50,35) lies outside any outline, so the overlay shows the picture's own pixel there.
        assertEquals(picture.getPixel(50, 35), shown.getPixel(50, 35));
    }

    @Test
    public void dragDrawsTheOutlineAndResetStartsOver() throws Exception {
        CropView a = open(1);
        drag(a, 3);
        // The 14 events of drag(a, 3) leave 13 points.
        assertEquals(13, CropOverlayView.selectedPoints.size());
        Bitmap shown = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        a.cropOverlay.draw(new Canvas(shown));
        // (25,10) is on the drawn top edge and differs from the picture, while (25,20) inside the
        // outline does not.
        assertNotEquals(picture.getPixel(25, 10), shown.getPixel(25, 10));
        assertEquals(picture.getPixel(25, 20), shown.getPixel(25, 20));
        a.findViewById(R.id.reset).performClick();
        assertTrue(CropOverlayView.selectedPoints.isEmpty());
    }

    @Test
    public void doneNeedsMoreThanTenPoints() throws Exception {
        CropView a = open(1);
        a.findViewById(R.id.done).performClick();
        assertEquals("Please crop it", ShadowToast.getTextOfLatestToast());
        drag(a, 2);
        // drag(a, 2) leaves 9 points, which is not more than ten. Done rejects it, clears the
        // points and opens no progress dialog.
        assertEquals(9, CropOverlayView.selectedPoints.size());
        a.findViewById(R.id.done).performClick();
        idle();
        assertEquals("Please crop it properly", ShadowToast.getTextOfLatestToast());
        assertTrue(CropOverlayView.selectedPoints.isEmpty());
        assertNull(a.progressDialog);
        assertFalse(a.isFinishing());
    }

    @Test
    public void doneCutsTheOutlinedRegionOut() throws Exception {
        CropView a = open(2);
        drag(a, 3);
        a.findViewById(R.id.done).performClick();
        // 13 points pass, and the progress dialog shows until the cut finishes.
        assertTrue(a.progressDialog.isShowing());
        idle();
        assertFalse(a.progressDialog.isShowing());
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        String path = shadowOf(a).getResultIntent().getStringExtra("out_put");
        // With Cat_no 2, the result file is expected to be named temp_102.png inside a Temp
        // folder.
        assertTrue(path, path.endsWith("/Temp/temp_102.png"));
        Bitmap cut = BitmapFactory.decodeFile(path);
        for (int x = 0; x < 60; x++)
            for (int y = 0; y < 40; y++) {
                // Pixels well inside the outline must match the picture exactly, and pixels well
                // outside must be fully transparent. A band two to three pixels wide around the
                // drawn line is left unchecked.
                if (x > 11 && x < 39 && y > 11 && y < 29) assertEquals(picture.getPixel(x, y), cut.getPixel(x, y));
                else if (x < 9 || x > 41 || y < 9 || y > 31) assertEquals(0, Color.alpha(cut.getPixel(x, y)));
            }
    }

    @Test
    public void closeHidesTheHelpAndDrawShowsItsToast() throws Exception {
        CropView a = open(1);
        a.findViewById(R.id.CloseView).performClick();
        assertEquals(View.INVISIBLE, a.closeLayout.getVisibility());
        a.findViewById(R.id.draw_on_image).performClick();
        assertEquals("Draw on Image ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksNoStaysYesFinishes() throws Exception {
        CropView a = open(1);
        a.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.no).performClick();
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(a.isFinishing());
    }
}
