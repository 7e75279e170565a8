/*
 * Wraps the AdColony SDK behind IAdsEngine as a single shared instance that offers only
 * interstitials; banner and welcome-ad methods do nothing or report no ad. reset binds the
 * instance to an activity, configures the SDK with one zone, registers the reward listener and
 * builds the interstitial listener, then requests the first ad. SDK callbacks store the filled ad
 * in m_interstitial or clear it, and forward open, close and reward events to whichever caller
 * listeners are current. A rewarded video here is the same interstitial, with a reward listener
 * attached.
 */
package com.obdavik.tech.monetization;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.widget.RelativeLayout;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyUserMetadata;
import com.adcolony.sdk.AdColonyZone;
import com.obdavik.tech.forqanserviceslib.R;
import com.obdavik.tech.general.utils.FullPageAdListener;
import com.obdavik.tech.general.utils.GeneralServices;
import com.obdavik.tech.general.utils.RewardedVideoAdListener;

public class AdColonyServices implements IAdsEngine {
	
	/**
	 * Created by the first getInstance call. Later calls return it unchanged and ignore their
	 * arguments, so a new activity must be bound through reset.
	 */
	private static AdColonyServices m_instance;
	 
	private FullPageAdListener m_userFullPageAdListener;
	private RewardedVideoAdListener m_userRewardedAdListener;

	private String m_appId = "";
	private String m_zoneId = "";
	
	private AdColonyInterstitialListener m_interstitialListener;
	private AdColonyAdOptions m_adOptions;
	private AdColonyInterstitial m_interstitial;
	protected String TAG = "AdColonyServices";
	/**
	 * Checked only by hasFullPageAdToShow. reset turns it back on.
	 */
	private boolean m_isEnabled;
	private Activity m_context;
	
	public static AdColonyServices getInstance(Activity context) {
		if (m_instance == null) {
			String appId = context.getResources().getString(R.string.ad_colony_appid);
			String zoneId = context.getResources().getString(R.string.ad_colony_zoneId);
			m_instance = new AdColonyServices(context, appId, zoneId);
		}
		return m_instance;
	}

	public static AdColonyServices getInstance(Activity context, String appId, String zoneId) {
		if (m_instance == null) {
			m_instance = new AdColonyServices(context, appId, zoneId);
		}
		return m_instance;
	}
	
	private AdColonyServices(Activity context, String appId, String zoneId) {
		m_appId = appId;
		m_zoneId = zoneId;
		reset(context);
	}
	
	@Override
	public void enableAds() {
		m_isEnabled = true;
	}

	@Override
	public void disableAds() {
		m_isEnabled = false;
	}

	@Override
	public void reset(Activity context) {
		m_context = context;
		m_isEnabled = true;
		// Every request below uses this one zone id.
		AdColony.configure(m_context, m_appId, new String[] {m_zoneId });

		// Every interstitial request carries this metadata, since requestNewFullPageAd and
		// requestNewRewardedVideo pass m_adOptions.
		AdColonyUserMetadata metadata = new AdColonyUserMetadata().setUserAge(5);
		m_adOptions = new AdColonyAdOptions().setUserMetadata(metadata);

		// Registered globally with the SDK. It fires only when a rewarded listener is set, which
		// loadRewardedVideo does after loadFullPageAd clears it.
		AdColony.setRewardListener(new AdColonyRewardListener() {
			@Override
			public void onReward(AdColonyReward reward) {
				Log.d(TAG, "onReward");
				if (m_userRewardedAdListener != null)
					m_userRewardedAdListener.onRewarded();
			}
		});



		m_interstitialListener = new AdColonyInterstitialListener() {
			// Ad passed an AdColonyInterstitial object into this callback when ready.
			@Override
			public void onRequestFilled(AdColonyInterstitial ad) {
				Log.d(TAG, "onRequestFilled");
				m_interstitial = ad;
			}

			// Ad request was not filled or error occurred.
			@Override
			public void onRequestNotFilled(AdColonyZone zone) {
				Log.d(TAG, "onRequestNotFilled");
				m_interstitial = null;
			}

			// Ad opened, notify the listener.
			@Override
			public void onOpened(AdColonyInterstitial ad) {
				Log.d(TAG, "onOpened");
				if (m_userFullPageAdListener != null)
					m_userFullPageAdListener.onOpen();
			}

			// Request a new ad if the ad expires
			@Override
			public void onExpiring(AdColonyInterstitial ad) {
				Log.d(TAG, "onExpiring");
				// The forced request replaces m_interstitial when onRequestFilled runs, or clears
				// it on onRequestNotFilled.
				requestNewFullPageAd(true);
			}

			// Ad has been closed.
			@Override
			public void onClosed(AdColonyInterstitial ad) {
				Log.d(TAG, "onClosed");
				if (m_userFullPageAdListener != null)
					m_userFullPageAdListener.onClose();
			}



		};

		// Must come after m_interstitialListener is built, because the posted request passes that
		// listener to the SDK.
		requestNewFullPageAd(true);
	}

	@Override
	public void requestNewBannerAd() {
		
	}

	@Override
	public boolean hasBannerAdToShow() {
		return  false;
	}

	@Override
	public void showBanner() {

	}

	@Override
	public void hideBanner() {

	}

	@Override
	public int getBannerHeight() {
		return  0;
	}

	@Override
	public void insertBanner(RelativeLayout layout, boolean isAtBottom) {
		
	}

	@Override
	public void requestNewFullPageAd(boolean forceRequest) {
		// With forceRequest false and a loaded, unexpired ad, nothing is requested. A null or
		// expired ad, or a forced call, always requests.
		if (forceRequest || m_interstitial == null || m_interstitial.isExpired()) {
			// The request runs later on the looper of the thread that called this method.
			Handler handler = new Handler();
			handler.post(new Runnable() {
				public void run() {
					AdColony.requestInterstitial(m_zoneId, m_interstitialListener, m_adOptions);
				} });

		}
	}

	@Override
	public void requestNewSalamuAlikumAd(boolean forceRequest) {
		
	}
	
	/**
	 * Reports an immediate open and close so a caller waiting for onClose carries on when no ad is
	 * shown.
	 */
	private void callListener() {
		if (m_userFullPageAdListener != null) {
			m_userFullPageAdListener.onOpen();
			m_userFullPageAdListener.onClose();
		}
	}

	@Override
	public void loadFullPageAd(FullPageAdListener listener) {
		m_userFullPageAdListener = listener;
		// A plain interstitial is not rewarded; loadRewardedVideo sets its listener after this call.
		m_userRewardedAdListener = null;
		if (hasFullPageAdToShow()) {
			// Listener callbacks come later through m_interstitialListener when the SDK opens and
			// closes the ad. A shown ad is used up, so none is ready until a new request fills.
			m_interstitial.show();
			m_interstitial = null;
		} else
			callListener();
	}

	@Override
	public void loadSalamuAlikumAd(FullPageAdListener listener) {
		
	}

	@Override
	public boolean hasFullPageAdToShow() {
		// Example: at 10 minutes this returns false whatever the ad state. At 11 minutes it
		// returns true only if ads are enabled and a loaded ad has not expired.
		int minutesSinceInstallation = GeneralServices.GetMinutesSinceFirstInstallation(m_context);
		if (minutesSinceInstallation <= 10)
			return false;

		return (m_isEnabled && (m_interstitial != null && !m_interstitial.isExpired()) );
	}

	@Override
	public boolean hasSalamuAlikumAdToShow() {
		return false;
	}
	

	@Override
	public boolean hasRewardedVideo() {
		// Returns false in every case. loadRewardedVideo still shows an interstitial when one is
		// ready.
		return false;
	}

	@Override
	public void loadRewardedVideo(RewardedVideoAdListener listener) {
		// The listener is passed as a FullPageAdListener, so open and close arrive through the
		// interstitial callbacks.
		loadFullPageAd(listener);
		m_userRewardedAdListener = listener;
	}

	@Override
	public void pauseVideo(Activity sender) {
		
	}

	@Override
	public void resumeVideo(Activity sender) {
		
	}

	@Override
	public void distroyVideo(Activity sender) {
		
	}

	@Override
	public void requestNewRewardedVideo(boolean forceRequest) {
		if (forceRequest || m_interstitial == null || m_interstitial.isExpired()) {
			// Unlike requestNewFullPageAd, this calls the SDK at once on the calling thread rather
			// than posting to a Handler.
			AdColony.requestInterstitial(m_zoneId, m_interstitialListener, m_adOptions);
		}
	}
}
