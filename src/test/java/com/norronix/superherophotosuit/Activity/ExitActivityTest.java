/*
 * Checks the exit screen's three buttons, each on a freshly built activity: yes and no both finish
 * it, and rate starts an activity whose data is the store details page for the app's own package
 * name.
 */
package com.norronix.superherophotosuit.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {
    /**
     * Runs the full create, start and resume setup, so each click starts on a screen that no
     * earlier click has finished.
     */
    private ExitActivity start() {
        return Robolectric.buildActivity(ExitActivity.class).setup().get();
    }

    @Test
    public void yesClosesTheAppNoGoesBackAndRateOpensTheStore() {
        ExitActivity activity = start();
        activity.yes.performClick();
        assertTrue(activity.isFinishing());

        activity = start();
        activity.no.performClick();
        assertTrue(activity.isFinishing());

        activity = start();
        activity.rate.performClick();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()),
                shadowOf(activity).getNextStartedActivity().getData());
    }
}
