/*
 * Builds the eraser screen from a generated picture, drives its eraser view with synthetic touch
 * events and checks the result through pixel alpha and the view's undo and redo lists. Touch
 * positions are given in bitmap pixels and shifted by the centring margin, so they hit the
 * intended pixel only while the view is unzoomed. The tests cover the initial fit, manual and
 * automatic erasing, repair, pinch zoom, undo and redo, tool highlighting, and saving or leaving.
 */
package com.norronix.superherophotosuit.Activity;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.norronix.superherophotosuit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import app.EraserView;
import app.ads.AdPacing;

@RunWith(RobolectricTestRunner.class)
public class ImageEraserTest {

    // Opens on an empty file or on a picture of 160x100, fitted to 320x200: red, a band 5 off
    // red, a band 15 off red, blue with a red patch; the top 20 rows half transparent.
    private static ImageEraser start(boolean valid, int cat) throws Exception {
        Bitmap b = Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 160; x++) {
            for (int y = 0; y < 100; y++) {
                // Source columns 0-49 are red, 50-79 the band 5 off, 80-99 the band 15 off, and
                // from 100 on blue with a red patch at x 130-149, y 40-59; once doubled, these
                // become screen columns 0-99, 100-159, 160-199 and 200 up.
                int c = x < 50 ? 0xFFC80000 : x < 80 ? 0xFFCD0500 : x < 100 ? 0xFFD70A00
                        : x >= 130 && x < 150 && y >= 40 && y < 60 ? 0xFFC80000 : Color.BLUE;
                // Masking with 0x80FFFFFF sets alpha to 0x80, which alpha() reads as 128.
                b.setPixel(x, y, y < 20 ? c & 0x80FFFFFF : c);
            }
        }
        File f = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            if (valid) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        Intent i = new Intent().putExtra("erase_image_Uri", f.getPath()).putExtra("eraser_cat_no", cat);
        ImageEraser a = Robolectric.buildActivity(ImageEraser.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    // Pointers at bitmap pixels (x, y, x, y...) of the unzoomed view.
    private static void touch(EraserView v, int action, float... xy) {
        int n = xy.length / 2;
        PointerProperties[] p = new PointerProperties[n];
        PointerCoords[] c = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            p[i] = new PointerProperties();
            p[i].id = i;
            c[i] = new PointerCoords();
            // Adds half the spare space around the bitmap, taking it as centred; for example, a
            // 320-wide bitmap in a 480-wide view would shift x by 80.
            c[i].x = xy[2 * i] + (v.getWidth() - v.getBitmap().getWidth()) / 2;
            c[i].y = xy[2 * i + 1] + (v.getHeight() - v.getBitmap().getHeight()) / 2;
        }
        v.dispatchTouchEvent(obtain(0, 0, action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static void stroke(EraserView v, float x0, float x1, float y) {
        touch(v, ACTION_DOWN, x0, y);
        touch(v, ACTION_MOVE, x1, y);
        touch(v, ACTION_UP, x1, y);
    }

    private static int alpha(ImageEraser a, int x, int y) {
        // The unsigned shift leaves just the top byte, so the result is 0 to 255.
        return a.eraserView.getBitmap().getPixel(x, y) >>> 24;
    }

    @Test
    public void opensFittedInZoomModeAndFinishesOnUndecodableFile() throws Exception {
        ImageEraser a = start(true, 1);
        Bitmap shown = a.eraserView.getBitmap();
        // The 160x100 picture is doubled, so screen pixel (250, 150) is source (125, 75), which is
        // blue.
        assertEquals(320, shown.getWidth());
        assertEquals(200, shown.getHeight());
        assertTrue(a.eraserView.getHeight() >= 200);
        assertEquals(Color.BLUE, shown.getPixel(250, 150));
        assertTrue(a.eraserView.zoomMode);
        assertEquals(1, a.eraserView.undoList.size());
        for (View slider : new View[]{a.thresholdLayout, a.brushOffsetLayout, a.smoothnessLayout}) {
            assertEquals(View.INVISIBLE, slider.getVisibility());
        }
        // An empty file cannot be decoded, so the screen finishes at once.
        assertTrue(start(false, 1).isFinishing());
    }

    @Test
    public void eraseStrokeClearsBrushWidthAtOffsetAboveFinger() throws Exception {
        ImageEraser a = start(true, 1);
        a.eraserLayout.performClick();
        a.brushSeekBar.setProgress(12);
        a.offsetSeekBar.setProgress(40);
        a.smoothnessSeekBar.setProgress(40);
        EraserView v = a.eraserView;
        touch(v, ACTION_DOWN, 40, 190);
        touch(v, ACTION_MOVE, 40, 160);
        touch(v, ACTION_UP, 80, 190);
        // Row 159 is cleared while rows 162 and 190 along the finger path stay opaque, so the
        // brush lands above the finger and its width ends within three rows.
        assertEquals(0, alpha(a, 60, 159));
        assertEquals(255, alpha(a, 60, 162));
        assertEquals(255, alpha(a, 60, 190));
        // At smoothness 42 the point 30 px away is passed over.
        assertEquals(255, alpha(a, 40, 128));
        assertEquals(2, v.undoList.size());
    }

    @Test
    public void autoEraseClearsConnectedColoursWithinThreshold() throws Exception {
        ImageEraser a = start(true, 1);
        a.autoEraserLayout.performClick();
        a.thresholdSeekBar.setProgress(10);
        a.offsetSeekBar.setProgress(0);
        // (40, 150) is source (20, 75), in the pure red band that the fill starts from.
        touch(a.eraserView, ACTION_DOWN, 40, 150);
        touch(a.eraserView, ACTION_UP, 40, 150);
        // Screen (130, 60) is source (65, 30), the band 5 off red: it is within threshold 10, so
        // it is cleared along with the tapped red.
        assertEquals(0, alpha(a, 130, 60));
        // Source (90, 75) is the band 15 off red, beyond the threshold, so it stays.
        assertEquals(255, alpha(a, 180, 150));
        assertEquals(255, alpha(a, 250, 150));
        // Source (140, 50) is the red patch, the same colour as the tap but walled off by blue, so
        // only pixels connected to the tap are cleared.
        assertEquals(0xFFC80000, a.eraserView.getBitmap().getPixel(280, 100));
        // The half-transparent red of the top rows keeps alpha 128, so the fill does not spread
        // into it.
        assertEquals(128, alpha(a, 40, 10));
        assertEquals(2, a.eraserView.undoList.size());
        // A tap off the picture erases nothing and so adds no state to undo to.
        touch(a.eraserView, ACTION_DOWN, 40, 250);
        touch(a.eraserView, ACTION_UP, 40, 250);
        assertEquals(2, a.eraserView.undoList.size());
    }

    @Test
    public void repairBringsOriginalPixelsBack() throws Exception {
        ImageEraser a = start(true, 1);
        Bitmap start = Bitmap.createBitmap(a.eraserView.getBitmap());
        a.eraserLayout.performClick();
        stroke(a.eraserView, 20, 300, 160);
        assertEquals(0, alpha(a, 250, 60));
        a.repairLayout.performClick();
        // The repair stroke runs from 10 to 310, past both ends of the erased span from 20 to 300,
        // so sameAs passes only if every erased pixel is back.
        stroke(a.eraserView, 10, 310, 160);
        assertTrue(start.sameAs(a.eraserView.getBitmap()));
    }

    @Test
    public void zoomMovesViewOnlyAndTouchesMapThroughIt() throws Exception {
        ImageEraser a = start(true, 1);
        EraserView v = a.eraserView;
        Bitmap start = Bitmap.createBitmap(v.getBitmap());
        // Zoom mode is on from the start, so these touches move the view instead of erasing.
        touch(v, ACTION_DOWN, 140, 100);
        touch(v, ACTION_POINTER_2_DOWN, 140, 100, 180, 100);
        // The fingers spread from 40 to 80 px apart about the same midpoint x 160, which gives the
        // factor of two.
        touch(v, ACTION_MOVE, 120, 100, 200, 100);
        touch(v, ACTION_POINTER_2_UP, 120, 100, 200, 100);
        // With one finger left, moving it from 120 to 150 pans the view 30 px.
        touch(v, ACTION_MOVE, 150, 100);
        touch(v, ACTION_UP, 150, 100);
        assertTrue(start.sameAs(v.getBitmap()));
        // Scaled twice about (160, 100), then moved 30 px right: (250, 100) shows pixel (190, 100).
        a.eraserLayout.performClick();
        a.offsetSeekBar.setProgress(0);
        stroke(v, 250, 250, 100);
        // Trace: (250 - 30 - 160) / 2 + 160 = 190, so the stroke clears pixel 190, and pixel 250
        // itself keeps full alpha.
        assertEquals(0, alpha(a, 190, 100));
        assertEquals(255, alpha(a, 250, 100));
    }

    @Test
    public void undoAndRedoStepThroughSavedStatesExactly() throws Exception {
        ImageEraser a = start(true, 1);
        EraserView v = a.eraserView;
        a.eraserLayout.performClick();
        a.offsetSeekBar.setProgress(0);
        stroke(v, 20, 300, 20);
        // Two strokes, at rows 20 and 150, leave three undo entries: the opening picture and one
        // per stroke.
        stroke(v, 20, 300, 150);
        a.undoLayout.performClick();
        // The last undo entry is the picture shown, so after one undo it equals the state after
        // the first stroke.
        assertTrue(v.loadBitmap(v.undoList.get(1)).sameAs(v.getBitmap()));
        assertEquals(255, alpha(a, 100, 150));
        a.undoLayout.performClick();
        // The second of these reaches the opening picture; the third finds only one entry and does
        // nothing, which is why redoList holds two, not three.
        a.undoLayout.performClick();
        assertEquals(1, v.undoList.size());
        assertEquals(2, v.redoList.size());
        assertTrue(v.loadBitmap(v.undoList.get(0)).sameAs(v.getBitmap()));
        a.redoLayout.performClick();
        assertTrue(v.loadBitmap(v.undoList.get(1)).sameAs(v.getBitmap()));
        assertEquals(0, alpha(a, 100, 20));
        // A new stroke empties the redo list and leaves three states to undo to: the opening
        // picture, the first stroke and this one.
        stroke(v, 20, 300, 100);
        assertEquals(0, alpha(a, 100, 100));
        assertEquals(3, v.undoList.size());
        assertEquals(0, v.redoList.size());
    }

    @Test
    public void eachToolMarksItselfActive() throws Exception {
        ImageEraser a = start(true, 1);
        View[] tools = {a.undoLayout, a.redoLayout, a.autoEraserLayout, a.eraserLayout, a.repairLayout, a.zoomLayout};
        View[] icons = {a.undoIcon, a.redoIcon, a.autoEraserIcon, a.eraserIcon, a.repairIcon, a.zoomIcon};
        TextView[] labels = {a.undoText, a.redoText, a.autoEraseText, a.eraserText, a.repairText, a.zoomText};
        String[] names = {"undo", "redo", "auto_eraser", "eraser_crop", "repair", "zoom"};
        // For each clicked tool, its icon uses the plain ic_ drawable and a black label, while the
        // other five use the _press drawable and the grey label.
        for (int t = 0; t < 6; t++) {
            tools[t].performClick();
            for (int i = 0; i < 6; i++) {
                assertEquals("ic_" + names[i] + (i == t ? "" : "_press"), a.getResources()
                        .getResourceEntryName(shadowOf(icons[i].getBackground()).getCreatedFromResId()));
                assertEquals(i == t ? Color.BLACK : 0xFF9E9E9E, labels[i].getCurrentTextColor());
            }
        }
    }

    @Test
    public void doneSavesByCategoryAndBackAsksFirst() throws Exception {
        // Robolectric's media store refuses "_data" (allowed at target SDK 29): only record inserts.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        AdPacing.timerFinished = false;
        // A file where the Temp folder goes: the screen stays, with no result.
        ImageEraser a = start(true, 1);
        File temp = new File(Environment.getExternalStorageDirectory(), "Super Hero Photo Suit/Temp");
        temp.getParentFile().mkdirs();
        assertTrue(temp.createNewFile());
        a.doneButton.performClick();
        // Lets main-thread work posted with delays of up to 500 ms run before the result is read.
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        assertFalse(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertEquals("Unable to save the image", ShadowToast.getTextOfLatestToast());
        assertTrue(temp.delete());

        for (int cat = 1; cat <= 2; cat++) {
            a = start(true, cat);
            a.eraserLayout.performClick();
            stroke(a.eraserView, 20, 300, 150);
            a.doneButton.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
            String path = shadowOf(a).getResultIntent().getStringExtra("out_put_eraser");
            assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
            // The name carries the category: temp_101.png for category 1 and temp_102.png for 2.
            assertTrue(path.endsWith("/Super Hero Photo Suit/Temp/temp_10" + cat + ".png"));
            // The saved file decodes back to exactly the erased picture on screen.
            assertTrue(BitmapFactory.decodeFile(path).sameAs(a.eraserView.getBitmap()));
            assertTrue(a.isFinishing());
        }

        a = start(true, 1);
        a.backLayout.performClick();
        // Back asks in a dialog first: no keeps the screen, yes finishes it.
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        assertFalse(a.isFinishing());
        a.backLayout.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(a.isFinishing());
    }
}
