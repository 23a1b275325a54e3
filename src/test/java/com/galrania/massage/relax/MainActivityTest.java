/*
 * Tests the user mode screen: its wake lock, the start-up warnings, the pulse button and sliders,
 * its navigation buttons and store links, the menu, and Back. Most checks go through Screens,
 * which finds views by their visible text and reads the shadow vibrator, so the tests depend on
 * the layout's labels. Robolectric gives every test a fresh application, so ringer modes and
 * settings changed in one test do not reach the next.
 */
package com.galrania.massage.relax;

import static com.galrania.massage.relax.Screens.awaitPulse;
import static com.galrania.massage.relax.Screens.backStops;
import static com.galrania.massage.relax.Screens.checkMenu;
import static com.galrania.massage.relax.Screens.click;
import static com.galrania.massage.relax.Screens.opened;
import static com.galrania.massage.relax.Screens.restartLeavesOneRun;
import static com.galrania.massage.relax.Screens.startAndStop;
import static com.galrania.massage.relax.Screens.stopped;
import static com.galrania.massage.relax.Screens.vibrator;
import static com.galrania.massage.relax.Screens.wakeLockFollowsTheScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String WARNING = "Vibration may not work check the settings";

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Resets the dialog record before launching, so a dialog from an earlier launch in the same
     * test is not taken for this one. Null means no alert appeared at start.
     */
    private String warningAtStart() {
        ShadowAlertDialog.reset();
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getTitle().toString();
    }

    @Test
    public void wakeLockIsHeldWhileShownOrPulsingUntilDestroyed() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Taken right after setup, the latest wake lock is the one the screen made. The helper
        // ends with the screen shown and the lock held, so only destroy can have released it by
        // the final check.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        wakeLockFollowsTheScreen(controller);
        controller.destroy();
        assertFalse(lock.isHeld());
    }

    @Test
    public void startWarnsWhenTheRingerLetsNoVibrationThrough() {
        Context app = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Four cases follow. Silent warns, and normal ringing with vibrate-when-ringing off also
        // warns. Normal with that setting on gives no dialog, and neither does vibrate mode.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        assertEquals(WARNING, warningAtStart());
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        Settings.System.putInt(app.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 0);
        assertEquals(WARNING, warningAtStart());
        Settings.System.putInt(app.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 1);
        assertNull(warningAtStart());
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        assertNull(warningAtStart());
    }

    @Test
    public void startWarnsWhenThereIsNoVibrator() {
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // With the ringer in vibrate mode, the ringer warning cannot appear, so the title seen
        // must come from the missing vibrator.
        vibrator().setHasVibrator(false);
        assertEquals("The device does not have a vibrator", warningAtStart());
    }

    @Test
    public void startButtonPulsesUntilStopped() throws Exception {
        MainActivity activity = start();
        // With no slider moved, the pulse is 65 ms.
        startAndStop(activity, 65);
        // Each start of this screen runs one pulse loop, counted after a 200 ms wait.
        restartLeavesOneRun(activity, 200, 1);
        click(activity, "Start");
        awaitPulse(65);
        // The screen has a separate button labelled Stop vibration, and it must end the pulse just
        // as the toggle does.
        click(activity, "Stop vibration");
        assertTrue(stopped());
    }

    @Test
    public void slidersSetPauseAndPulse() throws Exception {
        MainActivity activity = start();
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(300);
        // The pause slider's progress becomes waitTime in ms as is, so 300 gives 300. It is read
        // by reflection.
        assertEquals(300, (int) ReflectionHelpers.getField(activity, "waitTime"));
        ((SeekBar) activity.findViewById(R.id.seekBar1)).setProgress(30);
        click(activity, "Start");
        // The pulse slider is moved before Start, and the later move to 0 happens while the loop
        // runs, so the running loop picks up the new length without a restart.
        awaitPulse(30);
        // createOneShot refuses 0 ms, so a pulse slider at 0 gives 46 ms pulses.
        ((SeekBar) activity.findViewById(R.id.seekBar1)).setProgress(0);
        awaitPulse(46);
        // Back ends the pulse loop so it does not keep vibrating after the test.
        activity.onBackPressed();
    }

    @Test
    public void buttonsOpenTheOtherScreensAndListings() {
        MainActivity activity = start();
        click(activity, "Random mode");
        // opened consumes the intent it reads, so each assertion sees only the intent from its own
        // click.
        assertEquals(".RandomActivity", opened(activity));
        click(activity, "Simple mode");
        assertEquals(".SimpleActivity", opened(activity));
        click(activity, "More apps");
        assertEquals(".MoreAppsActivity", opened(activity));
        click(activity, "Age");
        assertEquals(".FirstStartActivity", opened(activity));
        click(activity, "Flags");
        // Store links use the market scheme. Without activity checks Robolectric accepts them, so
        // the web fallback is left to the next test.
        assertEquals("market://apps/details?id=com.example.flags", opened(activity));
        click(activity, "Sudoku");
        assertEquals("market://apps/details?id=com.example.sudoku.View", opened(activity));
    }

    @Test
    public void storeLinkFallsBackToTheWebPage() {
        String web = "http://play.google.com/store/apps/details?id=com.example.flags";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // A browser is registered for the web address only, and activity checks are then turned
        // on. Starting the market address therefore fails, and the screen falls back to the web
        // page.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity activity = start();
        click(activity, "Flags");
        assertEquals(web, opened(activity));
    }

    @Test
    public void menuSharesTheAppAndOpensTheDevelopersPage() {
        // The same check runs on the random mode screen, which has the same menu.
        checkMenu(start());
    }

    @Test
    public void backStopsTheVibrationAndLeaves() throws Exception {
        backStops(start());
    }
}
