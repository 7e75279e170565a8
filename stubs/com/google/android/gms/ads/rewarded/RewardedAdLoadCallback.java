// Stand-in for the AdMob SDK's RewardedAdLoadCallback (no ad network here): the answer to a
// rewarded ad load; each callback does nothing unless overridden.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
