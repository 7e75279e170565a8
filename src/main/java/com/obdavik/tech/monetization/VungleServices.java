/*
 * Adapts the Vungle SDK to IAdsEngine as a lazily created singleton that serves banners and
 * full-page ads from two placements. Construction records the ids, measures the display width and
 * calls Vungle.init, whose success callback preloads the interstitial and the banner. Full-page
 * and rewarded requests both play the interstitial placement; the listener for the current show is
 * kept in a field and driven by m_vungleInterstitialPlayAdCallback, while the rewarded listener is
 * cleared after one reward. When nothing can be played, the listener gets onOpen then onClose at
 * once, so callers carry on as if an ad had been shown. The SalamuAlikum calls never show an ad.
 */
package com.obdavik.tech.monetization;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.widget.RelativeLayout;

import com.obdavik.tech.forqanserviceslib.R;
import com.obdavik.tech.general.utils.DisplayService;
import com.obdavik.tech.general.utils.FullPageAdListener;
import com.obdavik.tech.general.utils.GeneralServices;
import com.obdavik.tech.general.utils.RewardedVideoAdListener;
import com.vungle.warren.AdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleBanner;
import com.vungle.warren.error.VungleException;

public class VungleServices implements IAdsEngine {
    private static final String LOG_TAG = "VungleService";
    private final Activity m_context;
    private final String m_appId;
    private final String m_interstitialPlacementId;
    private final String m_bannerPlacementId;
    private final int m_displayWidth;
    /**
     * Checked only by hasInterstitialAdToShow; banner insertion and direct plays ignore it.
     */
    private boolean m_isEnabled;
    /**
     * The banner currently placed by insertBanner; destroyed before a new one replaces it.
     */
    private VungleBanner m_bannerView;
    private static VungleServices m_instance;
    /**
     * Listener of the show in progress; set by each loadInterstitialAd call and read by the play
     * callback.
     */
    private FullPageAdListener m_userFullPageAdListener;
    /**
     * Set by loadRewardedVideo and cleared by loadFullPageAd or after one onRewarded.
     */
    private RewardedVideoAdListener m_userRewardedAdListener;

    private VungleServices(Activity context, String appId, String interstitialPlacementId, String bannerPlacementId){
        m_context = context;
        m_appId = appId;
        m_interstitialPlacementId = interstitialPlacementId;
        m_bannerPlacementId = bannerPlacementId;
        // Width is read once here and used for every banner inserted later.
        m_displayWidth = new DisplayService(m_context).getWidth();
        m_bannerView = null;
        init();
    }

    private void init(){
        //Initialize the Vungle SDK
        enableAds();
        Log.d(LOG_TAG,"Init for: m_appId = " + m_appId + ", interstitialId = " + m_interstitialPlacementId + "; bannerId = " + m_bannerPlacementId);
        Vungle.init(m_appId, m_context.getApplicationContext(), new InitCallback() {
            @Override
            public void onSuccess() {
                Log.d(LOG_TAG, "Init success");
                // Passing true forces a load even if an interstitial is already cached.
                requestNewFullPageAd(true);
                requestNewBannerAd();
            }

            @Override
            public void onError(VungleException exception) {
                Log.e(LOG_TAG, "Failed to init Vungle: " + exception.getLocalizedMessage());
            }

            @Override
            public void onAutoCacheAdAvailable(String placementId) {
                Log.e(LOG_TAG, "At VungleService::Initi::onAutoCacheAdAvailable : " + placementId);
            }
        });
    }

    /**
     * Arguments are used only when creating the instance; later calls return it unchanged,
     * whatever ids they pass.
     */
    public static IAdsEngine getInstance(Activity context, String appId, String interstitialPlacementId, String bannerPlacementId){
        if (m_instance == null){
            m_instance = new VungleServices(context, appId, interstitialPlacementId, bannerPlacementId);
        }

        return m_instance;
    }

    /**
     * Reads the app id and both placement ids from string resources.
     */
    static IAdsEngine getInstance(Activity context){
        return getInstance(context,
                context.getResources().getString(R.string.vungle_app_id),
                context.getResources().getString(R.string.vungle_ad_placement_id),
                context.getResources().getString(R.string.vungle_banner_ad_id));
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
    public void requestNewBannerAd() {
        // Skipped when no banner placement id was given; the load result is only logged by
        // m_vungleLoadAdCallback.
        if (m_bannerPlacementId != null) {
            Banners.loadBanner(m_bannerPlacementId, AdConfig.AdSize.BANNER, m_vungleLoadAdCallback);
        }
    }

    @Override
    public boolean hasBannerAdToShow() {
        // True only when a banner placement exists and the SDK has a banner ready for it.
        return m_bannerPlacementId != null && Banners.canPlayAd(m_bannerPlacementId, AdConfig.AdSize.BANNER);
    }

    @Override
    public void showBanner() {
        // showBanner and hideBanner do nothing until insertBanner has placed a banner.
        if (m_bannerView != null){
            m_bannerView.setAdVisibility(true);
        }
    }

    @Override
    public void hideBanner() {
        if (m_bannerView != null){
            m_bannerView.setAdVisibility(false);
        }
    }

    @Override
    public int getBannerHeight() {
        // Height comes from the SDK's BANNER size constant, not from the placed view.
        return AdConfig.AdSize.BANNER.getHeight();
    }

    @Override
    public void insertBanner(RelativeLayout container, boolean atBottom) {
        // Without a ready banner nothing is added to the container.
        if (!hasBannerAdToShow()){
            return;
        }

        Log.i(LOG_TAG, "insertBanner; BannerHeight = " + getBannerHeight());
        // The banner sits inside its own RelativeLayout, sized display width by banner height and
        // pinned to the container's top or bottom edge.
        RelativeLayout rl = new RelativeLayout(m_context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(m_displayWidth, getBannerHeight());
        lp.addRule(atBottom ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP);
        container.addView(rl, lp);

        // A previously placed banner is destroyed first, so only one banner view is held at a
        // time.
        if (m_bannerView != null) {
            m_bannerView.destroyAd();
            m_bannerView = null;
        }

        // Play events for this banner go to m_vungleBannerAdCallback, which only logs errors.
        m_bannerView = Banners.getBanner(m_bannerPlacementId, AdConfig.AdSize.BANNER, m_vungleBannerAdCallback);
        rl.addView(m_bannerView);

    }

    @Override
    public void requestNewFullPageAd(final boolean force) {
        // Load an ad if the SDK is initialized
        if (Vungle.isInitialized() && needToLoadAd(force)) {
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one; the load then runs on that thread's next turn.
            final Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Vungle.loadAd(m_interstitialPlacementId, m_vungleLoadAdCallback);
                }
            });
        }
    }

    /**
     * Loads when forced or when the placement has nothing cached; force false with an ad already
     * cached means no request.
     */
    private boolean needToLoadAd(boolean forceReload){
        return !Vungle.canPlayAd(m_interstitialPlacementId) || forceReload;
    }

    @Override
    public void requestNewSalamuAlikumAd(boolean forceRequest) {
        // The forceRequest flag is ignored; this only loads an interstitial when none is cached.
        requestNewFullPageAd(false);
    }

    @Override
    public void loadFullPageAd(FullPageAdListener listener) {
        // Clears any pending rewarded listener so a reward from this plain full-page show is not
        // reported to it.
        m_userRewardedAdListener = null;
        // Plays whenever the SDK can, without the enabled flag or install-age check of
        // hasFullPageAdToShow.
        loadInterstitialAd(listener);
    }

    @Override
    public void loadSalamuAlikumAd(FullPageAdListener listener) {
        // Reports an immediate open and close without showing anything.
        if (listener != null){
            listener.onOpen();
            listener.onClose();
        }
    }

    @Override
    public boolean hasFullPageAdToShow() {
        return hasInterstitialAdToShow();
    }

    @Override
    public boolean hasSalamuAlikumAdToShow() {
        return false;
    }

    /**
     * The video lifecycle and reset hooks do nothing for this engine.
     */
    @Override
    public void pauseVideo(Activity context) {

    }

    @Override
    public void resumeVideo(Activity context) {

    }

    @Override
    public void distroyVideo(Activity context) {

    }

    @Override
    public void reset(Activity context) {
    }

    @Override
    public boolean hasRewardedVideo() {
        return hasInterstitialAdToShow();
    }

    @Override
    public void requestNewRewardedVideo(final boolean force) {
        // Rewarded videos use the interstitial placement, so this loads the same ad as a full-page
        // request.
        requestNewFullPageAd(force);
    }

    @Override
    public void loadRewardedVideo(RewardedVideoAdListener listener) {
        m_userRewardedAdListener = listener;
        // When no ad is available the listener gets onOpen and onClose but no onRewarded, and
        // stays stored in m_userRewardedAdListener.
        if (hasRewardedVideo())
            loadInterstitialAd(listener);
        else{   // Return success to user
            if (m_userRewardedAdListener != null) {
                m_userRewardedAdListener.onOpen();
                m_userRewardedAdListener.onClose();
            }
        }
    }

    /**
     * Stores the listener, which may be null, even when the ad plays, so the play callback can
     * report to it.
     */
    private void loadInterstitialAd(FullPageAdListener listener){
        m_userFullPageAdListener = listener;
        if (Vungle.canPlayAd(m_interstitialPlacementId)) {
            Vungle.playAd(m_interstitialPlacementId, null, m_vungleInterstitialPlayAdCallback);
        }
        else{
            // Return success to user
            if (m_userFullPageAdListener != null) {
                m_userFullPageAdListener.onOpen();
                m_userFullPageAdListener.onClose();
            }
        }
    }

    private boolean hasInterstitialAdToShow(){
        // No full-page or rewarded ad counts as available until more than 10 minutes after first
        // installation; 10 minutes gives false, 11 goes on to the checks below.
        if (GeneralServices.GetMinutesSinceFirstInstallation(m_context) <= 10)
            return false;

        // Also requires ads enabled, the SDK initialised and an interstitial cached.
        return m_isEnabled && Vungle.isInitialized() && Vungle.canPlayAd(m_interstitialPlacementId);
    }

    //region Callbacks
    private final PlayAdCallback m_vungleInterstitialPlayAdCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String placementReferenceId) {
            // onOpen is reported when playback starts, not when play is requested.
            if (m_userFullPageAdListener != null)
                m_userFullPageAdListener.onOpen();
        }

        @Override
        public void onAdEnd(String placementReferenceId) {
            if (m_userFullPageAdListener != null)
                m_userFullPageAdListener.onClose();
        }

        // Rewards only when the video was watched to the end. onAdRewarded can also fire, so the
        // listener is dropped once rewarded, for one reward a view.
        @Override
        public void onAdEnd(String placementReferenceId, boolean completed, boolean isCTAClicked) {
            if (completed && m_userRewardedAdListener != null){
                m_userRewardedAdListener.onRewarded();
                m_userRewardedAdListener = null;
            }

            if (m_userFullPageAdListener != null)
                m_userFullPageAdListener.onClose();
        }

        @Override
        public void onAdClick(String placementReferenceId) {
        }

        @Override
        public void onAdRewarded(String placementReferenceId) {
            // Shares the one-reward rule with the completed onAdEnd: whichever reports first
            // clears the listener.
            if (m_userRewardedAdListener != null){
                m_userRewardedAdListener.onRewarded();
                m_userRewardedAdListener = null;
            }
        }

        @Override
        public void onAdLeftApplication(String placementReferenceId) {
        }

        @Override
        public void onError(String placementReferenceId, VungleException exception) {
            Log.e(LOG_TAG, "failed to play ad : " + exception.getMessage());
            // A failed play still closes the user listener so the caller continues; onOpen may
            // never have been called.
            if (m_userFullPageAdListener != null)
                m_userFullPageAdListener.onClose();
        }
    };

    /**
     * Shared by interstitial and banner loads; it only logs, so load outcomes reach no user
     * listener.
     */
    private final LoadAdCallback m_vungleLoadAdCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String placementReferenceId) {
            Log.e(LOG_TAG, "loaded ad for placement = " + placementReferenceId);
        }

        @Override
        public void onError(String placementReferenceId, VungleException exception) {
            Log.e(LOG_TAG, "failed to load ad for placement = " + placementReferenceId + "; message = " + exception.getLocalizedMessage());
        }
    };

    /**
     * Banner play events are ignored apart from logging errors.
     */
    private final PlayAdCallback m_vungleBannerAdCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String placementReferenceId) {
            // Ad has started
        }

        @Override
        public void onAdEnd(String placementReferenceId, boolean completed, boolean isCTAClicked) {
            /** Boolean - returns whether the video was viewed completely + whether the user clicked on
             the CTA
             **/
        }

        @Override
        public void onAdEnd(String placementReferenceId) {
        }

        @Override
        public void onAdClick(String placementReferenceId) {
            // a click happened on the current banner ad
        }

        @Override
        public void onAdLeftApplication(String placementReferenceId) {
            // The user has left app
        }

        @Override
        public void onAdRewarded(String placementReferenceId) {
            // Valid for incentivized ads
        }

        @Override
        public void onError(String placementReferenceId, VungleException exception) {
            Log.e(LOG_TAG, "failed to play ad : " + exception.getMessage());
        }
    };


    //endregion
}
