/*
 * Tests the home screen against a local MockWebServer whose address is passed in the backend.url
 * system property. Before each test the static Retrofit client and the ad flag are cleared. start
 * then optionally queues a version reply, builds the activity, waits for the version request,
 * drains the main looper and consumes the permission-request intent, so next() afterwards returns
 * what a click started. The tests cover the permission result, the network-gated start button, ad
 * pacing, the share, rate and more links, back, and the update dialog.
 */
package com.norronix.superherophotosuit.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.norronix.superherophotosuit.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.ads.ApiClient;
import app.ads.AdPacing;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        server.start();
        System.setProperty("backend.url", server.url("/").toString());
        // retrofit is a static field; clearing it keeps a client from an earlier test, set up for
        // that test's server, from carrying over.
        ApiClient.retrofit = null;
        AdPacing.timerFinished = false;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        System.clearProperty("backend.url");
    }

    private MainActivity start(String versionName) throws Exception {
        if (versionName != null) {
            // The reply gives a size of 12 and an HTML description, which the dialog test expects
            // as 12 MB and as plain text.
            server.enqueue(new MockResponse().setBody("{\"data\":[{\"versionName\":\"" + versionName
                    + "\",\"versionSize\":\"12\",\"versionDes\":\"<b>New</b> suits\"}]}"));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (versionName != null) {
            // takeRequest waits until the activity has asked for the version; the sleep gives the
            // reply time to be handled before the looper is drained.
            assertEquals("/app_version", server.takeRequest().getPath());
            Thread.sleep(300);
        }
        shadowOf(Looper.getMainLooper()).idle();
        next(activity); // the permission request
        return activity;
    }

    private static Intent next(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startsAndHandlesThePermissionRequest() throws Exception {
        MainActivity activity = start(null);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(786, request.requestCode);
        // An empty result array and four grants are both handled without any dialog.
        activity.onRequestPermissionsResult(786, request.requestedPermissions, new int[0]);
        activity.onRequestPermissionsResult(786, request.requestedPermissions, new int[]{0, 0, 0, 0});
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void startOpensTheSuitsOnlyWithANetwork() throws Exception {
        MainActivity activity = start(null);
        activity.startButton.performClick();
        assertEquals(FrameActivity.class.getName(), next(activity).getComponent().getClassName());

        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network the same click starts nothing and shows a dialog that its OK
        // button dismisses.
        shadowOf(manager).setActiveNetworkInfo(null);
        activity.startButton.performClick();
        assertNull(next(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anAdComesFirstWhenTheTimerHasRunOut() throws Exception {
        MainActivity activity = start(null);
        // A run-out timer sends the click through the ad-first path; the target still starts, and
        // after idling the flag is false again.
        AdPacing.timerFinished = true;
        activity.myWorkButton.performClick();
        assertEquals(MySaveActivity.class.getName(), next(activity).getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the ad timer restarted", AdPacing.timerFinished);
    }

    @Test
    public void shareRateAndMoreOpenTheirPages() throws Exception {
        MainActivity activity = start(null);
        activity.shareLayout.performClick();
        // The share click starts a chooser, so the send intent is read from inside it.
        Intent send = next(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.norronix.superherophotosuit"));

        activity.rateLayout.performClick();
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), next(activity).getData());
        // Nothing handles market:, so the web page opens.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        activity.rateLayout.performClick();
        assertEquals(web.getData(), next(activity).getData());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        activity.moreLayout.performClick();
        // More opens the developer's store listing.
        assertTrue(next(activity).getData().toString().contains("/store/apps/developer?id="));
    }

    @Test
    public void backOpensTheExitScreenWithOrWithoutANetwork() throws Exception {
        MainActivity activity = start(null);
        activity.onBackPressed();
        assertEquals(ExitActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(AdPacing.timerFinished);

        // Cleared first, so the check below shows that back sets it again without a network.
        AdPacing.timerFinished = false;
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        activity.onBackPressed();
        assertEquals(ExitActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(AdPacing.timerFinished);
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialog() throws Exception {
        // A reply of 1.6 brings up the dialog, while 1.5 in the last test does not.
        MainActivity activity = start("1.6");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("12 MB", ((TextView) dialog.findViewById(R.id.downloadsize)).getText().toString());
        assertEquals("Update " + activity.getString(R.string.app_name) + "?",
                ((TextView) dialog.findViewById(R.id.updatetitle)).getText().toString());
        assertEquals("1.6", ((TextView) dialog.findViewById(R.id.versioncode)).getText().toString());
        // The <b> tags of the description are gone from the displayed text.
        assertEquals("New suits", ((TextView) dialog.findViewById(R.id.updatemore)).getText().toString());
        dialog.findViewById(R.id.update).performClick();
        // Update opens the store page through market: and closes the dialog.
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), next(activity).getData());
        assertFalse(dialog.isShowing());

        // Clears the recorded dialogs so getLatestDialog returns the one the 1.7 start shows.
        ShadowDialog.reset();
        start("1.7");
        dialog = ShadowDialog.getLatestDialog();
        // No thanks just closes the dialog.
        dialog.findViewById(R.id.nothanks).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theSameVersionOrNoBackendShowsNothing() throws Exception {
        start("1.5");
        assertNull(ShadowDialog.getLatestDialog());
        // With the server down and the client cleared, the version call fails; no dialog appears
        // and start still opens the suits.
        server.shutdown();
        ApiClient.retrofit = null;
        MainActivity activity = start(null);
        // Extra time for the failed call to come back before the looper is drained.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        activity.startButton.performClick();
        assertEquals(FrameActivity.class.getName(), next(activity).getComponent().getClassName());
    }
}
