// Stand-in for the AdColony SDK's AdColony entry point (no ad network here): every interstitial
// request is filled with a fresh blank ad, answered later on the main looper.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdColony {
    /** Told of the reward whenever an ad is shown. */
    static AdColonyRewardListener s_rewardListener;

    private AdColony() {
    }

    public static void configure(Activity activity, String appId, String... zoneIds) {
    }

    public static void setRewardListener(AdColonyRewardListener listener) {
        s_rewardListener = listener;
    }

    public static void requestInterstitial(String zoneId, AdColonyInterstitialListener listener, AdColonyAdOptions options) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onRequestFilled(new AdColonyInterstitial(listener)));
    }
}
