/*
 * Wraps the Google Mobile Ads SDK behind IAdsEngine as a single shared instance with a banner
 * AdView, two interstitials (full page and welcome) and one rewarded ad. reset binds all of them
 * to an activity and starts their first loads. Each load is posted through a Handler so that it
 * runs after the SDK listeners are attached. SDK callbacks forward open, close and reward events
 * to the listener set by the most recent load call. When no ad is ready, or showing fails, each
 * load method calls onOpen and then onClose at once, so callers always get a close.
 */
package com.obdavik.tech.monetization;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.obdavik.tech.forqanserviceslib.R;
import com.obdavik.tech.general.utils.AnalyticsLogger;
import com.obdavik.tech.general.utils.DisplayService;
import com.obdavik.tech.general.utils.FullPageAdListener;
import com.obdavik.tech.general.utils.RewardedVideoAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdmobServices implements IAdsEngine {
	private Activity m_context;
    private int m_displayWidth;
    private String m_bannerAdUnit;
    private String m_fullPageAdsUnit;
    private String m_salamuAlikumAdUnit;
    private String m_rewardedVideoAdUnit;

    private RewardedAd m_rewardedVideoAd;
    private boolean m_adsEnabled;
    private AdView m_adMobView;
    private InterstitialAd m_adMobFullPageAd;
    private InterstitialAd m_adMobSalamuAlikumAd;

    /**
     * Both interstitials report to this one field, so only the listener from the latest
     * loadFullPageAd or loadSalamuAlikumAd call gets their events.
     */
    private FullPageAdListener m_currentInterstitialAdListener = null;
    private RewardedVideoAdListener m_currentRewardedVideoAdListener = null;

    /**
     * Set to true only by the banner's onAdLoaded. It is cleared when the view is created, when
     * the banner closes and when a load fails.
     */
    private boolean m_hasBannerAd;
    public static final String TAG = "[ADMOB_SERVICE]";
    private AnalyticsLogger m_analyticsLogger;
    @Override
    public void disableAds() {
    	m_adsEnabled = false;
    }

    @Override
    public void enableAds() {
    	m_adsEnabled = true;
    }

    private static AdmobServices m_instance = null;
    
    /**
     * The ad unit ids are read from string resources only when the instance is first created.
     * Later calls return the existing instance and ignore the activity passed in.
     */
    public static AdmobServices getInstance(Activity context) {
    	if (m_instance == null) {
    		String welcomeAdUnit = context.getResources().getString(R.string.salamu_alikum_ad_id);
			String fullPageAdsUnit = context.getResources().getString(R.string.full_page_ad_id);
			String bannerAdUnit = context.getResources().getString(R.string.banner_ad_id);
			String rewardedVideoAdUnit = context.getResources().getString(R.string.rewarded_video_ad_id);
			m_instance = new AdmobServices(context, welcomeAdUnit, fullPageAdsUnit, bannerAdUnit, rewardedVideoAdUnit);
    	}
    	return m_instance;
    }
    
    public static AdmobServices getInstance(Activity context, String welcomeAdUnit, String fullPageAdsUnit, String bannerAdUnit, String rewardedVideoAdUnit) {
    	Log.i(TAG, "at AdmobServices getInstance");
    	if (m_instance == null){
    		Log.i(TAG, "Creating AdmobServices instace");
    		m_instance = new AdmobServices(context, welcomeAdUnit, fullPageAdsUnit, bannerAdUnit, rewardedVideoAdUnit);
    	}
    	return m_instance;
    }
    
    /**
     *  Private constructor
     */
    private AdmobServices(Activity context, String welcomeAdUnit, String fullPageAdsUnit, String bannerAdUnit, String rewardedVideoAdUnit) {
    	m_fullPageAdsUnit = fullPageAdsUnit;
		m_salamuAlikumAdUnit = welcomeAdUnit;
		m_bannerAdUnit = bannerAdUnit;
		m_rewardedVideoAdUnit = rewardedVideoAdUnit;
		reset(context);
    }

	@Override
	public void reset(Activity context) {
		Log.i(TAG, "at reset...");
		m_context = context;
		// The display width fixes the banner container width used later by insertBanner.
		DisplayService displayService = new DisplayService(m_context);
		m_displayWidth = displayService.getWidth();
		m_adsEnabled = true;

		m_adMobFullPageAd = new InterstitialAd(m_context);
		// The full page ad requests another load after every close, because it passes true here.
		// The welcome ad passes false, so after it is shown it reloads only through
		// requestNewSalamuAlikumAd.
		initFullPageAd(m_adMobFullPageAd, m_fullPageAdsUnit, true);
		// This compares references, not contents. When both ids are the same object, no welcome
		// interstitial is created and m_adMobSalamuAlikumAd stays null, so hasSalamuAlikumAdToShow
		// returns false and requests for it are skipped.
		if (m_fullPageAdsUnit != m_salamuAlikumAdUnit) {
			m_adMobSalamuAlikumAd = new InterstitialAd(m_context);
			initFullPageAd(m_adMobSalamuAlikumAd, m_salamuAlikumAdUnit, false);
		}

		createAdMobView();

		createRewardedVideo();
	}

	private void createRewardedVideo() {
		// Without a rewarded unit id, m_rewardedVideoAd stays null and hasRewardedVideo returns
		// false.
		if (m_rewardedVideoAdUnit == null) return;
		
		// The rewarded ad object is created once and reused across resets, so it stays bound to
		// the first activity until a show uses it up and onRewardedAdClosed replaces it.
		if (m_rewardedVideoAd == null)
			m_rewardedVideoAd = new RewardedAd(m_context, m_rewardedVideoAdUnit);
			
		requestNewRewardedVideo(true);
	}
	
	@Override
	public void requestNewRewardedVideo(boolean forceRequest) {
		// Loads on every call, whatever forceRequest is. The load runs later on the calling
		// thread's looper.
		Handler handler = new Handler();
		handler.post(new Runnable() {

			RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
				@Override
				public void onRewardedAdLoaded() {
					Log.i(TAG, "at onRewardedAdLoaded ... success to load");
				}

				@Override
				public void onRewardedAdFailedToLoad(int errorCode) {
					Log.i(TAG, "at onRewardedAdFailedToLoad ... failed to load");
				}
			};

			public void run() {
				// This builds a plain request directly, not through getAdRequest, so it has
				// neither the test device nor the child-directed tag.
				m_rewardedVideoAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
			}

		});
	}

	/**
	 * Held as a field so that every show of a rewarded ad reports through the same callback to
	 * m_currentRewardedVideoAdListener.
	 */
	private final RewardedAdCallback m_rewardedAdShowCallback = new RewardedAdCallback() {

		@Override
		public void onRewardedAdOpened() {
			Log.i(TAG, "at onRewardedAdOpened ...");
			if (m_currentRewardedVideoAdListener != null)
			    m_currentRewardedVideoAdListener.onOpen();
		}

		@Override
		public void onRewardedAdClosed() {
			Log.i(TAG, "at onRewardedAdClosed ...");
			// The next video is requested before the listener's onClose runs, so it is already
			// loading when the caller continues. A rewarded ad object loads only once.
			m_rewardedVideoAd = new RewardedAd(m_context, m_rewardedVideoAdUnit);
			requestNewRewardedVideo(true);
			if (m_currentRewardedVideoAdListener != null)
			    m_currentRewardedVideoAdListener.onClose();
		}

		@Override
		public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
			Log.i(TAG, "at onUserEarnedReward ...");
			if (m_currentRewardedVideoAdListener != null)
				m_currentRewardedVideoAdListener.onRewarded();
		}

		@Override
		public void onRewardedAdFailedToShow(int errorCode) {
			Log.i(TAG, "at onRewardedVideoAdFailedToLoad with errorCode " + errorCode);
			if (m_currentRewardedVideoAdListener != null) {
				// A failed show is reported as an immediate open and close, matching the path in
				// loadRewardedVideo when no ad is ready.
				m_currentRewardedVideoAdListener.onOpen();
				m_currentRewardedVideoAdListener.onClose();
			}
		}
	};

    private void initFullPageAd(InterstitialAd fullPageAd, String adId, boolean requestNewAdOnclose) {
     	Log.i(TAG, "at initFullPageAd... adId is: " + adId); 	
    	fullPageAd.setAdUnitId(adId);
    	// The load is posted to the Handler, so it runs after setAdListener below has attached the
    	// callbacks, even though it is requested first.
    	requestNewInterstitial(fullPageAd, true);

    	fullPageAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
			    Log.i(TAG, "at onAdClosed ...");
				if (requestNewAdOnclose)
					requestNewInterstitial(fullPageAd, true);
				if (m_currentInterstitialAdListener != null)
				    m_currentInterstitialAdListener.onClose();
			}

			@Override
			public void onAdLoaded() {
				Log.i(TAG, "load fullPageAd success..");
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.e(TAG, "Failed to load fullPageAd, error code: " + errorCode);
			}

			@Override
			public void onAdOpened() {
				Log.i(TAG, "at onAdOpened ..");
				if (m_currentInterstitialAdListener != null)
				    m_currentInterstitialAdListener.onOpen();
			}
       });
    }
    
    @Override
	public void insertBanner(RelativeLayout layout, boolean isAtBottom) {
		RelativeLayout footer = new RelativeLayout(m_context);
		Log.i(TAG, "BannerHeight = " + getBannerHeight());
		// The container spans the display width and is as tall as the banner. When ads are
		// disabled, getBannerHeight returns 0 and the container takes no height.
		RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(m_displayWidth, getBannerHeight());
		footerParams.addRule(isAtBottom ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP);
		// The container is added even when ads are disabled. insertBannerAd then returns without
		// putting the AdView in it.
		layout.addView(footer, footerParams);

		insertBannerAd(footer);
	}

    private void insertBannerAd(RelativeLayout adBannerLayout)  {
    	if (!m_adsEnabled)
    		return;
    
		addAdMobView(adBannerLayout);
    }

	@Override
	public int getBannerHeight() {
		// The smart banner height in pixels depends on the device screen, so it is recomputed on
		// each call.
		return isAdsVersion() ? AdSize.SMART_BANNER.getHeightInPixels(m_context) : 0;
	}

	public static int getBannerHeight(Activity context) {
		return AdSize.SMART_BANNER.getHeightInPixels(context);
	}

	private void createAdMobView() {
    	Log.i(TAG, "at createAdMobView");
    	// On reset, the previous view is destroyed before it is replaced with one bound to the new
    	// activity.
    	if (m_adMobView != null)
    		m_adMobView.destroy();
    	m_adMobView = new AdView(m_context);
    	AdSize size = AdSize.SMART_BANNER;
    	
    	m_adMobView.setAdSize(size);
    	
        m_adMobView.setAdUnitId(m_bannerAdUnit);
        
        m_hasBannerAd = false;
        // The load is posted, so the listener set just below is attached before it runs.
        requestNewBannerAd();
    
        m_adMobView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            	m_hasBannerAd = true;
                Log.i("Ads", "MK: banner ad was loaded");
            }

            @Override
            public void onAdClosed() {
            	Log.i("Ads", "MK : banner ad was closed");
            	m_hasBannerAd = false;
                requestNewBannerAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                m_hasBannerAd = false;
                Log.i("Ads", "MK: banner ad failed to load with errorCode " + errorCode);                  
            }

            @Override
            public void onAdOpened() {
                Log.i("Ads", "MK: banner ad was opened");
            }

        });
	}
    
	private AdRequest getAdRequest() {
		// A debuggable build sends requests with a registered test device. Any other build tags
		// each request for child-directed treatment.
		final boolean isDebuggable = (0 != (m_context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
	    if (isDebuggable) {
	    	Log.i(TAG,"TEST AdRequest is being built...");
	    	AdRequest adRequest = new AdRequest.Builder()
    		 		.addTestDevice("7FFDAB1FD90C9DDCCEDB5082AB5C2B42")
	    			.build();
	    	return adRequest;
	    } else {
	    	Log.i(TAG,"non-TEST AdRequest is being built...");
	    	return new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
	    }
	}
	
	@Override
	public void requestNewBannerAd() {
    	Log.i(TAG, "at requestNewBannerAd ...");
		Handler handler = new Handler();
		handler.post(new Runnable() {
			public void run() {
				AdRequest adRequest = getAdRequest();
				m_adMobView.loadAd(adRequest);
			}
		});
	}

    @Override
    public void showBanner() {
    	if (m_adMobView == null)
    		return;
    	m_adMobView.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void hideBanner() {
		if (m_adMobView == null)
			return;
		m_adMobView.setVisibility(View.GONE);
    }
    
    private void addAdMobView(RelativeLayout adBanner) {
       	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
               	LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT); 
        
        // A view can have only one parent, and ViewGroup.addView throws if it already has one.
        // Detaching it first lets the same banner move to a new layout.
        if (m_adMobView.getParent() != null) {
            ((ViewGroup)m_adMobView.getParent()).removeView(m_adMobView);
        }
        adBanner.addView(m_adMobView, params);
	}
	
	private boolean isAdsVersion() {
		return m_adsEnabled;
	}

    public boolean hasInterstitialToShow(InterstitialAd fullPageAd) {
	   return m_adsEnabled && (fullPageAd != null) && fullPageAd.isLoaded();
   }

    @Override
    public boolean hasBannerAdToShow() {
		// Asking has a side effect: when ads are enabled and no banner is loaded, every call posts
		// a new banner request.
		if (m_adsEnabled && m_adMobView != null){
			if (m_hasBannerAd) {
				return true;
			} else {
				requestNewBannerAd();
			}
		} 
	
		return false;
    }
    
    @Override
    public boolean hasFullPageAdToShow() {
		return hasInterstitialToShow(m_adMobFullPageAd);
    }

    @Override
    public boolean hasSalamuAlikumAdToShow() {
    	return hasInterstitialToShow(m_adMobSalamuAlikumAd);
    }

    @Override
	public boolean hasRewardedVideo() {
		return m_rewardedVideoAd != null && m_rewardedVideoAd.isLoaded();
	}
    
    @Override
    public void requestNewFullPageAd(boolean forceRequest) {
    	requestNewInterstitial(m_adMobFullPageAd, forceRequest);
    }
    
    @Override
    public void requestNewSalamuAlikumAd(boolean forceRequest) {
    	requestNewInterstitial(m_adMobSalamuAlikumAd, forceRequest);
    }

    private void requestNewInterstitial(final InterstitialAd fullPageAd, boolean forceRequest) {
    	if (!m_adsEnabled || fullPageAd == null)
    		return;
      	
    	// forceRequest true reloads even an ad that is already loaded. With false, a request is
    	// made only when no ad is loaded.
    	if (forceRequest || !fullPageAd.isLoaded()) {
    		Log.i(TAG,"Requesting Ad from Admob...");
    		Handler handler = new Handler();
		    handler.post(new Runnable() {
				public void run() {
					AdRequest adRequest = getAdRequest();
					// A failed load call is only logged, and the sent message is logged in either
					// case.
					try {
						fullPageAd.loadAd(adRequest);
					}
					catch (Exception ex) {
						Log.e(TAG, "Failed to load add: \n" + ex.getMessage());
					}
					Log.i(TAG,"Requesting Ad sent to Admob...");
				}
			});
    	}
    }

    @Override
    public void loadFullPageAd(FullPageAdListener listener) {
    	m_currentInterstitialAdListener = listener;
		// When ads are disabled or nothing is loaded, the caller gets onOpen then onClose at once,
		// so its flow continues without an ad.
		if (hasInterstitialToShow(m_adMobFullPageAd))
			m_adMobFullPageAd.show();
		else if (m_currentInterstitialAdListener != null) {
			m_currentInterstitialAdListener.onOpen();
			m_currentInterstitialAdListener.onClose();
		}
    }
    
    @Override
    public void loadSalamuAlikumAd(FullPageAdListener listener) {
    	m_currentInterstitialAdListener = listener;
        // Uses the same shared listener field as loadFullPageAd, so the welcome ad's open and
        // close go to this listener.
        if (hasInterstitialToShow(m_adMobSalamuAlikumAd))
            m_adMobSalamuAlikumAd.show();
		else if (m_currentInterstitialAdListener != null) {
			m_currentInterstitialAdListener.onOpen();
			m_currentInterstitialAdListener.onClose();
		}
	}
    
    @Override
	public void loadRewardedVideo(RewardedVideoAdListener listener) {
		m_currentRewardedVideoAdListener = listener;
		if (hasRewardedVideo()) {
			// Shown in the activity bound by the last reset. Its events arrive through
			// m_rewardedAdShowCallback.
			m_rewardedVideoAd.show(m_context, m_rewardedAdShowCallback);
		} else	if (m_currentRewardedVideoAdListener != null)
		{
			m_currentRewardedVideoAdListener.onOpen();
			m_currentRewardedVideoAdListener.onClose();
		}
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
}
