/*
 * Follows one SimpleActivity, opened by the main screen's Simple mode button, through the shared
 * Screens checks: wake lock, start and stop at 65 ms, a quick restart that leaves one loop, and
 * Back.
 */
package com.galrania.massage.relax;

import static com.galrania.massage.relax.Screens.backStops;
import static com.galrania.massage.relax.Screens.click;
import static com.galrania.massage.relax.Screens.restartLeavesOneRun;
import static com.galrania.massage.relax.Screens.startAndStop;
import static com.galrania.massage.relax.Screens.wakeLockFollowsTheScreen;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SimpleActivityTest {

    @Test
    public void simpleModePulsesUntilStoppedOrLeft() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, "Simple mode");
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Built from the intent the main screen started, so the screen is launched as that button
        // launches it.
        ActivityController<SimpleActivity> controller = Robolectric.buildActivity(SimpleActivity.class, intent).setup();
        wakeLockFollowsTheScreen(controller);
        SimpleActivity activity = controller.get();
        startAndStop(activity, 65);
        restartLeavesOneRun(activity, 200, 1);
        // backStops comes last because it finishes the activity.
        backStops(activity);
    }
}
