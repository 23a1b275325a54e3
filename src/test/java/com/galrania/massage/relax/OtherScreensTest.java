/*
 * Checks that each button on the More apps and Age screens starts the view intent for its listing.
 * The address is read through Screens.opened, which takes started intents one by one in order.
 */
package com.galrania.massage.relax;

import static com.galrania.massage.relax.Screens.click;
import static com.galrania.massage.relax.Screens.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The More apps and Age screens. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @Test
    public void moreAppsButtonsOpenTheirListings() {
        MoreAppsActivity activity = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        click(activity, "Sudoku");
        assertEquals("market://apps/details?id=anew.relax.vibrator.example.vibratorrelax", opened(activity));
        click(activity, "Flags");
        assertEquals("market://apps/details?id=anew.extreme.vibrator.example.vibratorrelax", opened(activity));
        click(activity, "Razor");
        assertEquals("market://apps/details?id=catalog.kamas3.example.pozi", opened(activity));
    }

    @Test
    public void ageYesOpensAListingAndNoCloses() {
        FirstStartActivity activity = Robolectric.buildActivity(FirstStartActivity.class).setup().get();
        click(activity, "Yes");
        assertEquals("market://apps/details?id=dice.sex.example.sexdice", opened(activity));
        click(activity, "No");
        // No starts nothing and finishes the screen, which isFinishing reports at once.
        assertTrue(activity.isFinishing());
    }
}
