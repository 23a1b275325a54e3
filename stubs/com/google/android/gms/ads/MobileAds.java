// Stand-in for the ad SDK: no ad server can be reached here, so no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing here. The real call starts the ad SDK.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
