/*
 * Drives the rating prompt through real launches of the main screen under Robolectric, which gives
 * each test fresh preferences, so the launch count starts at zero. A launch counts as asking when
 * an alert dialog was shown after the shadow's dialog record was reset. Buttons are pressed on the
 * latest dialog, and the main looper is then idled so the click's work runs before the next check.
 */
package com.galrania.massage.relax;

import static com.galrania.massage.relax.Screens.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    private MainActivity activity;

    @Before
    public void vibrateMode() {
        // No ringer warning, so that the latest dialog can only be the rating one.
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
    }

    /** Launches the main screen and tells whether it asked to rate the app. */
    private boolean launchAsks() {
        ShadowAlertDialog.reset();
        // setup takes the activity through create, start and resume, so each call is one launch.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return ShadowAlertDialog.getLatestAlertDialog() != null;
    }

    private void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void asksOnTheFifthLaunchAndRateOpensTheListing() {
        for (int launch = 1; launch < 5; launch++) {
            assertFalse("asked at launch " + launch, launchAsks());
        }
        assertTrue(launchAsks());
        press(AlertDialog.BUTTON_POSITIVE);
        // Without activity checks, Robolectric does not refuse the market address, so the catch is
        // not reached and the first intent is the one recorded.
        assertEquals("market://details?id=com.galrania.massage.relax", opened(activity));
        // The sixth launch is past the threshold, so only the flag set by Rate keeps it quiet.
        assertFalse(launchAsks());
    }

    @Test
    public void laterAsksAgainAndNoThanksNeverDoes() {
        for (int launch = 1; launch < 5; launch++) {
            launchAsks();
        }
        assertTrue(launchAsks());
        press(AlertDialog.BUTTON_NEUTRAL);
        // Later sets no flag, and the sixth launch's count is over the threshold, so it asks
        // again.
        assertTrue(launchAsks());
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(launchAsks());
        assertFalse(launchAsks());
    }
}
