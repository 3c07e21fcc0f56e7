/*
 * Exercises the saved-pictures gallery by writing real image files into a folder under external
 * storage named after the app, then building the activity and checking its list, empty-state text,
 * thumbnails, tap-to-open intents and delete dialog. setUp recreates that folder and clears the
 * static ad flag before each test. picture writes a file with a chosen modification time, so
 * ordering can be controlled. tile asks the activity's adapter for a fresh row view, so the tests
 * can fire its listeners.
 */
package com.norronix.superherophotosuit.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norronix.superherophotosuit.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.ads.AdPacing;

@RunWith(RobolectricTestRunner.class)
public class MySaveActivityTest {
    /**
     * Folder the activity scans; set up again before each test.
     */
    private File dir;

    @Before
    public void setUp() {
        // The path is external storage plus the app_name string. mkdirs just returns false when
        // the folder already exists.
        dir = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
        dir.mkdirs();
        // A static flag lives on across tests in one JVM, so it is cleared here. A tap then opens
        // the viewer unless a test sets the flag.
        AdPacing.timerFinished = false;
    }

    /**
     * Writes a solid 30x30 PNG whatever the extension, then stamps the modification time that the
     * newest-first order is checked against.
     */
    private File picture(String name, long modified) throws Exception {
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF00FF00);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Done after the stream closes, since writing would move the time to now.
        file.setLastModified(modified);
        return file;
    }

    /**
     * Passes no convertView and the grid as parent, so the listeners bound in getView can be
     * clicked without relying on the grid's laid-out children.
     */
    private static View tile(MySaveActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.gallery_grid);
        return activity.adapter.getView(position, null, grid);
    }

    @Test
    public void listsThePicturesNewestFirstAndATapOpensOne() throws Exception {
        File old = picture("a.png", 100000L);
        File newest = picture("b.jpg", 300000L);
        picture("c.png", 200000L);
        // Newest of all, but .txt is not listed, so three entries remain: b (300000), c (200000),
        // a (100000).
        picture("notes.txt", 400000L);
        MySaveActivity activity = Robolectric.buildActivity(MySaveActivity.class).setup().get();
        assertEquals(3, activity.images.size());
        assertEquals(Uri.fromFile(newest), activity.images.get(0));
        assertEquals(Uri.fromFile(old), activity.images.get(2));
        assertEquals(View.GONE, activity.findViewById(R.id.txt_nopics).getVisibility());

        GridView grid = activity.findViewById(R.id.gallery_grid);
        ImageView thumb = grid.getChildAt(0).findViewById(R.id.image);
        // Glide loads the thumbnail off the main thread. This polls up to 50 times, sleeping 100
        // ms and advancing the looper 100 ms each round, so it waits about 5 s at most.
        for (int i = 0; i < 50 && thumb.getDrawable() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNotNull("Glide shows the thumbnail", thumb.getDrawable());

        // Position 1 in newest-first order is c.png. The extra is compared as a plain path, not a
        // URI string.
        activity.new ImageClickListener().onItemClick(grid, null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveImageView.class.getName(), intent.getComponent().getClassName());
        assertEquals(new File(dir, "c.png").getPath(), intent.getStringExtra("uri"));

        // An ad first when the timer has run out.
        AdPacing.timerFinished = true;
        // Replaces the static timer with one whose onTick clears the flag. With the flag set, the
        // tap on position 0 must still end in the viewer with the newest file.
        AdPacing.adTimer = new android.os.CountDownTimer(1000, 1000) {
            public void onTick(long millisUntilFinished) {
                AdPacing.timerFinished = false;
            }

            public void onFinish() {
            }
        };
        activity.new ImageClickListener().onItemClick(grid, null, 0, 0);
        assertEquals(newest.getPath(), shadowOf(activity).getNextStartedActivity().getStringExtra("uri"));
    }

    @Test
    public void withNoPicturesTheTextStays() {
        // The folder from setUp is empty, so the list is empty and the placeholder keeps its
        // visible state.
        MySaveActivity activity = Robolectric.buildActivity(MySaveActivity.class).setup().get();
        assertEquals(0, activity.images.size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_nopics).getVisibility());
    }

    @Test
    public void deleteAsksThenRemovesTheFile() throws Exception {
        File file = picture("only.png", 100000L);
        MySaveActivity activity = Robolectric.buildActivity(MySaveActivity.class).setup().get();
        View tile = tile(activity, 0);

        // First press answers no, and the file must survive.
        tile.findViewById(R.id.imgDeletePoster).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Delete Image", ((TextView) dialog.findViewById(R.id.header_text)).getText().toString());
        dialog.findViewById(R.id.no).performClick();
        assertTrue(file.exists());

        // The same tile view is reused after the adapter has changed.
        tile.findViewById(R.id.imgDeletePoster).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertFalse(file.exists());
        assertEquals(activity.getString(R.string.delete), ShadowToast.getTextOfLatestToast());
        // Deleting the only entry empties the adapter and shows the placeholder again.
        assertEquals(0, activity.adapter.getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_nopics).getVisibility());

        // A file that is gone already can't be deleted.
        tile.findViewById(R.id.imgDeletePoster).performClick();
        // The stale tile still points at the removed file, so yes now yields the error toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertEquals(activity.getString(R.string.del_error_toast), ShadowToast.getTextOfLatestToast());
    }
}
