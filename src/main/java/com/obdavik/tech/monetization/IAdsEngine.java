/*
 * Defines what AdsMediator needs from each ad engine: readiness queries per ad kind, request and
 * load calls, banner placement and visibility, video lifecycle forwarding, and an enable switch.
 * The mediator uses the has... answers to pick the first engine in its list.
 */
package com.obdavik.tech.monetization;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.obdavik.tech.general.utils.FullPageAdListener;
import com.obdavik.tech.general.utils.RewardedVideoAdListener;

public interface IAdsEngine {
	public boolean hasBannerAdToShow();
	public int getBannerHeight();
	/**
	 * AdsMediator may call this on the ADMOB engine as a fallback, even after it reported no
	 * banner.
	 */
	public void insertBanner(RelativeLayout container, boolean hasBottomButtons);
	public void showBanner();
	public void hideBanner();

	public boolean hasFullPageAdToShow();
	public boolean hasSalamuAlikumAdToShow();
	public boolean hasRewardedVideo();

	public void requestNewBannerAd();
	public void requestNewFullPageAd(boolean forceRequest);
	public void loadFullPageAd(FullPageAdListener listener);
	public void requestNewSalamuAlikumAd(boolean forceRequest);
	public void loadSalamuAlikumAd(FullPageAdListener listener);
	public void requestNewRewardedVideo(boolean forceRequest);
	public void loadRewardedVideo(RewardedVideoAdListener listener);

	public void pauseVideo(Activity activity);
	public void resumeVideo(Activity activity);
	public void distroyVideo(Activity activity);

	public void enableAds();
	public void disableAds();

	public void reset(Activity activity);

}
