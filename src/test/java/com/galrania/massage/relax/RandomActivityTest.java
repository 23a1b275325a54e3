/*
 * Tests the random mode screen, whose pulse lengths change on their own while it runs, with a
 * slider that sets how often. Lengths are sampled from the shadow vibrator every 10 ms. The shared
 * Screens checks cover the wake lock, a restart, the menu and Back. Its restart check expects two
 * threads per start, where the other screens expect one.
 */
package com.galrania.massage.relax;

import static com.galrania.massage.relax.Screens.backStops;
import static com.galrania.massage.relax.Screens.checkMenu;
import static com.galrania.massage.relax.Screens.click;
import static com.galrania.massage.relax.Screens.opened;
import static com.galrania.massage.relax.Screens.restartLeavesOneRun;
import static com.galrania.massage.relax.Screens.stopped;
import static com.galrania.massage.relax.Screens.vibrator;
import static com.galrania.massage.relax.Screens.wakeLockFollowsTheScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.SeekBar;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RandomActivityTest {

    private RandomActivity start() {
        return Robolectric.buildActivity(RandomActivity.class).setup().get();
    }

    @Test
    public void startPulsesWithRandomLengthsUntilStopped() throws Exception {
        RandomActivity activity = start();
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(0);
        click(activity, "Start");
        assertEquals("Stop", ((Button) activity.findViewById(R.id.vibratorTestBtn)).getText().toString());
        Set<Long> pulses = new HashSet<>();
        // Samples up to 300 times, 10 ms apart, about 3 s in all, and stops early once three
        // distinct lengths have been seen.
        for (int i = 0; i < 300 && pulses.size() < 3; i++) {
            Thread.sleep(10);
            long ms = vibrator().getMilliseconds();
            assertTrue("pulse of " + ms + " ms", ms >= 1 && ms <= 200);
            pulses.add(ms);
        }
        // Three, not two, so a single change from the first length is not enough. A length that
        // never changes fails here.
        assertTrue("the pulse length never changed", pulses.size() >= 3);
        click(activity, "Stop");
        assertEquals("Start", ((Button) activity.findViewById(R.id.vibratorTestBtn)).getText().toString());
        assertTrue(stopped());
        // The pulse loop sleeps up to 500 ms.
        restartLeavesOneRun(activity, 700, 2);
    }

    @Test
    public void wakeLockIsLetGoWhenLeftWithoutAPulse() {
        wakeLockFollowsTheScreen(Robolectric.buildActivity(RandomActivity.class).setup());
    }

    @Test
    public void sliderSetsHowOftenThePatternChanges() {
        RandomActivity activity = start();
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        // Untouched, the slider at 0 already means 100 ms, so the pattern thread does not spin.
        assertEquals(100, (int) ReflectionHelpers.getField(activity, "randomTime"));
        // Each slider step above 0 is worth 1000 ms, so 3 gives 3000. 0 is the exception.
        seekBar.setProgress(3);
        assertEquals(3000, (int) ReflectionHelpers.getField(activity, "randomTime"));
        seekBar.setProgress(0);
        assertEquals(100, (int) ReflectionHelpers.getField(activity, "randomTime"));
    }

    @Test
    public void buttonsOpenTheOtherScreensAndListings() {
        RandomActivity activity = start();
        click(activity, "User mode");
        // From this screen, User mode leads to MainActivity.
        assertEquals(".MainActivity", opened(activity));
        click(activity, "Simple mode");
        assertEquals(".SimpleActivity", opened(activity));
        click(activity, "Flags");
        assertEquals("market://apps/details?id=com.example.flags", opened(activity));
        click(activity, "Sudoku");
        assertEquals("market://apps/details?id=com.example.sudoku.View", opened(activity));
        click(activity, "More apps");
        // Here More apps is a store link, unlike the user mode screen, where it opens
        // MoreAppsActivity.
        assertEquals("market://apps/details?id=catalog.nails.example.nails", opened(activity));
    }

    @Test
    public void menuSharesTheAppAndOpensTheDevelopersPage() {
        checkMenu(start());
    }

    @Test
    public void backStopsTheVibrationAndLeaves() throws Exception {
        backStops(start());
    }
}
