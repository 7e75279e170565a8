// Stand-in for the AdMob SDK's RewardedAdCallback (no ad network here): callbacks of a shown
// rewarded ad; each does nothing unless overridden.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {
    public void onRewardedAdOpened() {
    }

    public void onRewardedAdClosed() {
    }

    public void onUserEarnedReward(RewardItem reward) {
    }

    public void onRewardedAdFailedToShow(int errorCode) {
    }
}
