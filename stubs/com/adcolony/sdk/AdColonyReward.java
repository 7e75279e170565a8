// Stand-in for the AdColony SDK's AdColonyReward (no ad network here): the reward handed to the
// reward listener; it carries nothing.
package com.adcolony.sdk;

public class AdColonyReward {
    AdColonyReward() {
    }
}
