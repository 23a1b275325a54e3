/*
 * Decides at each launch whether to show the rating dialog. Its state lives in the private
 * preferences file "apprater" as two keys: the launch count and a flag that ends all asking.
 * app_launched reads the flag first, then bumps and stores the count, and builds the dialog only
 * once the count reaches the threshold. The single listener, shared by all three buttons, sets the
 * flag and opens the store listing.
 */
package com.galrania.massage.relax;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts the app's launches and, from the LAUNCHES_UNTIL_PROMPT-th on, asks to rate the app.
 * "Later" asks again at the next launch; "Rate" and "No thanks" end the asking for good.
 */
public class AppRater {

    /**
     * Compared with the count after this launch's increment. With 5, launches 1 to 4 store counts
     * 1 to 4 and return, and the fifth stores 5 and asks.
     */
    private static final int LAUNCHES_UNTIL_PROMPT = 5;

    public static void app_launched(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }

        // The count is stored before the threshold check and keeps growing past it, so launches 6,
        // 7 and on all get through until the flag is set.
        int launchCount = prefs.getInt("launch_count", 0) + 1;
        prefs.edit().putInt("launch_count", launchCount).apply();
        if (launchCount < LAUNCHES_UNTIL_PROMPT) {
            return;
        }

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which != DialogInterface.BUTTON_NEUTRAL) {
                    prefs.edit().putBoolean("dontshowagain", true).apply();
                }
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    String id = context.getPackageName();
                    try {
                        // The market scheme needs a store app to handle it. When no activity takes
                        // it, the catch retries the same listing by its web address.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
                    } catch (ActivityNotFoundException anfe) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + id)));
                    }
                }
                dialog.dismiss();
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Rate this app");
        builder.setMessage("If you enjoy it, please take a moment to rate it. Thank you!");
        builder.setPositiveButton("Rate", listener);
        builder.setNeutralButton("Later", listener);
        builder.setNegativeButton("No thanks", listener);
        builder.create().show();
    }
}
