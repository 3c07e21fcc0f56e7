/*
 * Drives the suit list screen against a local MockWebServer whose address is passed through the
 * backend.url system property. Each test clears the static suit list and ad flag, queues canned
 * responses, builds the activity and pumps the main looper until the spinner hides. The first test
 * follows a good load through thumbnail download, taps that open the editor, and the ad-first
 * path. The second checks that an error status and an unreachable server both hide the spinner and
 * show a toast.
 */
package com.norronix.superherophotosuit.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.norronix.superherophotosuit.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.ads.AdPacing;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class FrameActivityTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        server.start();
        System.setProperty("backend.url", server.url("/").toString());
        // suits is static, so entries parsed in an earlier test would otherwise be counted by the
        // size check.
        FrameActivity.suits = new ArrayList<>();
        // Also static; false makes taps start their target without the ad-first path until a test
        // turns it on.
        AdPacing.timerFinished = false;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        System.clearProperty("backend.url");
    }

    private FrameActivity load() throws Exception {
        FrameActivity activity = Robolectric.buildActivity(FrameActivity.class).setup().get();
        // Up to 50 rounds 100 ms apart, about five seconds: the response arrives in real time,
        // while main-thread work queued by it runs only when the looper is idled.
        for (int i = 0; i < 50 && activity.progressBar.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void showsTheSuitsAndATapOpensTheEditor() throws Exception {
        String image = server.url("/suit.png").toString();
        // The first category is not the suit category, so a count of two shows that only the Super
        // Hero Suit items are kept; the one-second delay keeps the spinner up for the first check.
        server.enqueue(new MockResponse().setBody("[{\"categoryName\":\"Hair\",\"categoryList\":[{\"thumbUrl\":\"x\",\"imageUrl\":\"x\"}]},"
                + "{\"categoryName\":\"Super Hero Suit\",\"categoryList\":["
                + "{\"thumbUrl\":\"" + image + "\",\"imageUrl\":\"" + image + "?big\"},"
                + "{\"thumbUrl\":\"" + image + "\",\"imageUrl\":\"" + image + "?second\"}]}]")
                .setBodyDelay(1, TimeUnit.SECONDS));
        // One PNG body per thumbnail, served in queue order after the list reply.
        server.enqueue(new MockResponse().setBody(new Buffer().write(png())));
        server.enqueue(new MockResponse().setBody(new Buffer().write(png())));
        FrameActivity activity = Robolectric.buildActivity(FrameActivity.class).setup().get();
        assertEquals("the spinner shows while loading", View.VISIBLE, activity.progressBar.getVisibility());
        for (int i = 0; i < 50 && activity.progressBar.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("/android_stuff/photo_suit/suits", server.takeRequest().getPath());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(2, FrameActivity.suits.size());
        // The list is measured and laid out by hand at 480x800 so the adapter binds children that
        // can be found and tapped.
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 480, 800);
        assertEquals(2, activity.recyclerView.getAdapter().getItemCount());
        ImageView thumb = activity.recyclerView.getChildAt(1).findViewById(R.id.img);
        for (int i = 0; i < 50 && thumb.getDrawable() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the thumbnail arrived", thumb.getDrawable());

        thumb.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SuperHeroEdit.class.getName(), intent.getComponent().getClassName());
        // The editor receives the tapped item's imageUrl, here the second item's, in the extra
        // named position.
        assertEquals(image + "?second", intent.getStringExtra("position"));

        // When the ad timer has run out the ad comes first and the timer restarts.
        AdPacing.timerFinished = true;
        // onTick clears the flag, so a false flag after idling shows that the activity started
        // this replacement timer.
        AdPacing.adTimer = new CountDownTimer(AdPacing.timerDuration, 1000) {
            public void onTick(long millisUntilFinished) {
                AdPacing.timerFinished = false;
            }

            public void onFinish() {
                AdPacing.timerFinished = true;
            }
        };
        activity.recyclerView.getChildAt(0).findViewById(R.id.img).performClick();
        // Even with the ad due, the editor still starts, now with the first item's big image.
        assertEquals(image + "?big", shadowOf(activity).getNextStartedActivity().getStringExtra("position"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AdPacing.timerFinished);

        activity.backLayout.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedLoadHidesTheSpinnerAndSaysSo() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        FrameActivity activity = load();
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals("Unable to load the suits", ShadowToast.getTextOfLatestToast());

        // With the server shut down the connection fails, which must end the same way as the 500
        // reply.
        server.shutdown();
        activity = load();
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals("Unable to load the suits", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Encodes a 20x20 solid-colour bitmap as PNG bytes for the thumbnail replies.
     */
    private static byte[] png() {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFF0000);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
