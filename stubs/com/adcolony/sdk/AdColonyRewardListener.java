// Stand-in for the AdColony SDK's AdColonyRewardListener (no ad network here): told of the reward
// when an ad has been shown.
package com.adcolony.sdk;

public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}
