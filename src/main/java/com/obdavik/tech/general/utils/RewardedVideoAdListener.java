package com.obdavik.tech.general.utils;

/**
 * Callbacks for a rewarded video: onOpen and onClose as for a full-page ad, plus the reward.
 */
public interface RewardedVideoAdListener extends FullPageAdListener
{
	public void onRewarded();
}
