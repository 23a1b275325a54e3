// Stand-in for the ad SDK: no ad server can be reached here, so no ad ever loads.
package com.google.android.gms.ads.reward;

/**
 * Lacks the real getType and getAmount.
 */
public interface RewardItem {
}
