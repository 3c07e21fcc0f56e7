/*
 * Starts the share screen with a path or URI in the "uri" extra. It checks that the picture is
 * decoded into the preview and that each share button starts a chooser wrapping an ACTION_SEND
 * image intent for a given package. It also checks that back finishes the activity and that a
 * missing or empty extra closes the screen.
 */
package com.norronix.superherophotosuit.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;

import com.norronix.superherophotosuit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SaveImageViewTest {
    /**
     * A 40x20 PNG in the cache dir; the width of 40 is what the preview checks look for, and it
     * differs from the height.
     */
    private static File picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Null leaves the extra out entirely, which is a different case from an empty string.
     */
    private static SaveImageView start(String uri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveImageView.class);
        if (uri != null) {
            intent.putExtra("uri", uri);
        }
        return Robolectric.buildActivity(SaveImageView.class, intent).setup().get();
    }

    @Test
    public void showsThePictureAndEachButtonSharesIt() throws Exception {
        File file = picture();
        SaveImageView activity = start(file.getPath());
        assertEquals(40, ((BitmapDrawable) activity.imagePreview.getDrawable()).getBitmap().getWidth());

        // Buttons and packages pair up by index. The last button is the generic share and expects
        // no package.
        int[] buttons = {R.id.Llwhtsup, R.id.Llfb, R.id.Llinsta, R.id.Lltwiter, R.id.Llmessenger, R.id.Llshare};
        String[] packages = {"com.whatsapp", "com.facebook.katana", "com.instagram.android", "com.twitter.android", "com.facebook.orca", null};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/*", send.getType());
            assertEquals(packages[i], send.getPackage());
            // The stream extra is a file URI even when a plain path came in.
            assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
            assertEquals(activity.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        }

        activity.backLayout.performClick();
        assertTrue(activity.isFinishing());

        // A file:// URI, as the effects screen sends it, shows the same picture.
        activity = start(Uri.fromFile(file).toString());
        assertEquals(40, ((BitmapDrawable) activity.imagePreview.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void withoutAPictureItSaysSoAndCloses() {
        // With no extra the screen finishes, toasts the app name and leaves imageUri null.
        SaveImageView activity = start(null);
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
        assertNull(activity.imageUri);

        // An empty string also finishes the screen, yet the preview view stays VISIBLE.
        activity = start("");
        assertTrue(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.imagePreview.getVisibility());
    }
}
