/*
 * Helpers that drive a screen by its visible labels and read Robolectric's shadows of the
 * vibrator, the wake lock, the options menu and started intents. Each screen vibrates from its own
 * thread, so the checks poll from the test thread. They wait up to 200 polls of 10 ms, about 2 s,
 * and then assert, so a slow thread fails the test instead of hanging it. The flows assume a
 * toggle button that reads Start when idle and Stop while pulsing.
 */
package com.galrania.massage.relax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

/** What the tests share: a tap on a labelled view, the vibrator, and where a tap led. */
final class Screens {

    static void click(Activity activity, String label) {
        View view = find(activity.getWindow().getDecorView(), label);
        // Fails with the label in the message rather than a NullPointerException on the click.
        assertNotNull("no view labelled " + label, view);
        view.performClick();
    }

    /**
     * Searches depth-first, children in index order, and returns the first TextView whose text
     * equals the label exactly. A Button is a TextView, so buttons are found by their caption.
     * Case and spaces must match, and if two views share a label, the earlier one in the tree
     * wins.
     */
    private static View find(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static ShadowVibrator vibrator() {
        // Shadow of the application's vibrator service. getMilliseconds gives the length of the
        // last pulse started.
        return shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE));
    }

    /** Waits for the pulse thread to start a pulse of that length. */
    static void awaitPulse(long ms) throws InterruptedException {
        // Polls until the last pulse has the wanted length and the vibrator reports it running.
        // After 200 polls the assert fails with the last length seen.
        for (int i = 0; i < 200 && (vibrator().getMilliseconds() != ms || !vibrator().isVibrating()); i++) {
            Thread.sleep(10);
        }
        assertEquals(ms, vibrator().getMilliseconds());
    }

    /** After a stop: the pulse is cancelled, and the pulse thread starts none after its pause. */
    static boolean stopped() throws InterruptedException {
        // The wait gives a loop that missed the stop time to start another pulse, which would show
        // as vibrating after the cancel.
        Thread.sleep(200);
        return vibrator().isCancelled() && !vibrator().isVibrating();
    }

    /** Start turns the label to "Stop" and pulses; Stop turns it back and ends the pulses. */
    static void startAndStop(Activity activity, long ms) throws InterruptedException {
        TextView button = activity.findViewById(R.id.vibratorTestBtn);
        click(activity, "Start");
        assertEquals("Stop", button.getText().toString());
        awaitPulse(ms);
        click(activity, "Stop");
        assertEquals("Start", button.getText().toString());
        assertTrue(stopped());
    }

    private static void awaitVibrating() throws InterruptedException {
        for (int i = 0; i < 200 && !vibrator().isVibrating(); i++) {
            Thread.sleep(10);
        }
        assertTrue(vibrator().isVibrating());
    }

    /** Stop and Start again within one pause leave only the new start's loops running. */
    static void restartLeavesOneRun(Activity activity, long pauseMs, int loopsPerStart) throws InterruptedException {
        // The first start is confirmed running before Stop, and Start follows at once, so the old
        // loop is still asleep when the new one begins. When it wakes, isWork is true again, so it
        // must end because a newer start took over.
        click(activity, "Start");
        awaitVibrating();
        click(activity, "Stop");
        click(activity, "Start");
        Thread.sleep(pauseMs);
        int loops = 0;
        // Counts live threads whose class is an inner class of the screen and whose outer
        // reference is this very activity. Threads left behind by other tests' activities are not
        // counted.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getEnclosingClass() == activity.getClass()
                    && ReflectionHelpers.getField(thread, "this$0") == activity) {
                loops++;
            }
        }
        // Stops before asserting, so a failed count does not leave the new loop pulsing into the
        // next test.
        click(activity, "Stop");
        assertEquals(loopsPerStart, loops);
    }

    /** The wake lock is let go when the screen is left without a pulse, and taken again on return. */
    static void wakeLockFollowsTheScreen(ActivityController<? extends Activity> controller) {
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // Leaving a shown screen with no pulse must release the lock, and coming back must take it
        // again.
        controller.pause().stop();
        assertFalse(lock.isHeld());
        controller.start().resume();
        assertTrue(lock.isHeld());
        click(controller.get(), "Start");
        controller.pause().stop();
        assertTrue("a pulse left running keeps the lock", lock.isHeld());
        controller.start().resume();
        // Stopped after the screen is back in front, so the lock is held again and the caller can
        // go on using the screen.
        click(controller.get(), "Stop");
    }

    /** Back during a pulse cancels it and leaves the screen. */
    static void backStops(Activity activity) throws InterruptedException {
        click(activity, "Start");
        awaitVibrating();
        // Back is called directly on the activity while a pulse runs. stopped then checks that no
        // further pulse followed.
        activity.onBackPressed();
        assertTrue(stopped());
        assertTrue(activity.isFinishing());
    }

    /** The options menu of the two mode screens: Share sends the app's link, More opens the developer's page. */
    static void checkMenu(Activity activity) {
        RoboMenu menu = new RoboMenu(activity);
        // Fills a menu from the screen's own onCreateOptionsMenu, so items can be looked up by id
        // and clicked without an action bar.
        activity.onCreateOptionsMenu(menu);
        ((RoboMenuItem) menu.findItem(R.id.main_share)).click();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Only the end of the shared text is fixed: whatever words come before, it must end with
        // the app's listing id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.galrania.massage.relax"));
        ((RoboMenuItem) menu.findItem(R.id.more)).click();
        assertEquals("market://apps/developer?id=example+developer", opened(activity));
    }

    /** The screen's class or the address that the last tap opened. */
    static String opened(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing was opened", intent);
        // An intent aimed at a class gives the class's short name relative to the package, such as
        // .MainActivity. An intent with only an address gives its data string.
        // getNextStartedActivity removes what it returns, so each call sees the next intent.
        return intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getDataString();
    }
}
