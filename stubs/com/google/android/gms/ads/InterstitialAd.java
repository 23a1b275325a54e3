// Stand-in for the ad SDK: no ad server can be reached here, so no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Ignored here. The real one starts fetching an ad.
     */
    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    /** No ad is ever loaded, so the callers go on at once. */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
