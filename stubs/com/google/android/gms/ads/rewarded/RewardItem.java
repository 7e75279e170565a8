// Stand-in for the AdMob SDK's RewardItem (no ad network here): the reward handed to
// onUserEarnedReward; it carries nothing.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
    RewardItem() {
    }
}
