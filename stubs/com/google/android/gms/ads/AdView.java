// Stand-in for the ad SDK: no ad server can be reached here, so no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The banner's place in a layout; it stays empty. */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored here. The real AdView fetches a banner and shows it.
     */
    public void loadAd(AdRequest request) {
    }
}
