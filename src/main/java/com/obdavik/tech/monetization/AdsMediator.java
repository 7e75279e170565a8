/*
 * Routes ad requests from the app to a prioritized list of IAdsEngine implementations. For
 * banners, full-page, SalamuAlikum and rewarded-video ads, the first engine in list order that
 * reports an ad wins. Request, pause, resume, enable and disable calls go to every engine.
 * Full-page and SalamuAlikum hand-offs share one timestamp that limits how often either can
 * appear. When nothing is shown, the caller's listener gets onOpen and onClose at once. Engines
 * built through getInstance are created on a later looper pass, so calls made before then find an
 * empty list.
 */
package com.obdavik.tech.monetization;

import android.app.Activity;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obdavik.tech.general.utils.AnalyticsLogger;
import com.obdavik.tech.general.utils.FullPageAdListener;
import com.obdavik.tech.general.utils.RandomService;
import com.obdavik.tech.general.utils.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdsMediator{
	private static final String TAG = "[AdsMediator]";

	private Activity m_context;
	private AnalyticsLogger m_analyticsLogger;

	//set to the most recently used banner
	private IAdsEngine m_recentBannerEngine = null;

	//admob engine is the banner fallback when no other engine has a banner to show
	IAdsEngine  m_admobEngine;

	/**
	 * Engines in priority order; each lookup takes the first one that answers yes, so list order
	 * decides which engine serves an ad.
	 */
	private List<IAdsEngine> m_engines;
	private int m_inBetweenFullPageDelay; // in seconds
	/**
	 * Time of the last full-page or SalamuAlikum hand-off; it is null until the first one, which
	 * leaves the cap open.
	 */
	private Date m_fullPageShowTime;

	/**
	 * Here this flag gates only loadFullPageAd and loadSalamuAlikumAd; banners and rewarded video
	 * ignore it, though engines get their own enable or disable call.
	 */
	private boolean m_isEnabled;

	/**
	 * Set only by getInstance; the public constructor builds separate mediators that never become
	 * this instance.
	 */
	private static AdsMediator m_instance;

	public enum AdEngineType {
		ADMOB, KIDDOZ, VUNGLE, ADCOLONY
	}



    /**
     * Default priority is ADMOB, then VUNGLE, then ADCOLONY, so the ADMOB engine answers first
     * whenever it has an ad.
     */
    public static AdsMediator getInstance(Activity activity){
        return getInstance(activity, new AdEngineType[] { AdEngineType.ADMOB, AdEngineType.VUNGLE, AdEngineType.ADCOLONY });
    }


	/**
	 * Only the first call builds the instance. Later calls return it with their activity as its
	 * own, for banners to go into, and ignore their engine list.
	 */
	public static AdsMediator getInstance(Activity activity, AdEngineType [] engines){
		if (m_instance==null) {
			m_instance = new AdsMediator(activity, engines);
		}
		m_instance.m_context = activity;
		return m_instance;
	}

	private AdsMediator(Activity activity, AdEngineType [] engines){
		reset(activity, engines);

	}

	/**
	 * Builds a mediator outside the singleton, with engines ready at once in the order of the
	 * pairs and a caller-given cap in seconds; the last ADMOB pair becomes the banner fallback.
	 */
	public AdsMediator(Activity activity, ArrayList<Pair<AdEngineType, IAdsEngine>> engines, int inBetweenFullPageDelay){
        Log.i(TAG, "at AdsMediator Constructor...");

        m_context = activity;
		resetEngines();
		resetFullPageAdCapping(inBetweenFullPageDelay);
		for (int i=0; i<engines.size(); i++){
            AdEngineType type = engines.get(i).first;
			IAdsEngine engine = engines.get(i).second;

			m_engines.add(engine);
			if (type==AdEngineType.ADMOB) m_admobEngine = engine;
		}
	}

	/**
	 * Besides choosing an engine's getInstance by type, this stores the activity as the mediator's
	 * context; any type not listed falls to the ADMOB engine.
	 */
	private IAdsEngine GetEngine(Activity activity, AdEngineType type){
        m_context = activity;

		switch (type){
		case KIDDOZ:
			return KidozServices.getInstance(m_context);
		case VUNGLE:
			return VungleServices.getInstance(m_context);
		case ADCOLONY:
			return AdColonyServices.getInstance(m_context);
		case ADMOB:
		default:
			return AdmobServices.getInstance(m_context);
		}
	}

	/**
	 * Re-enables ads and empties the existing list in place rather than replacing it.
	 */
	private void resetEngines(){
		m_isEnabled = true;
		if (m_engines!=null) m_engines.clear();
		else m_engines = new ArrayList<IAdsEngine>();
	}

	/**
	 * Reads the dimension resource as a float and truncates it to whole seconds, so 90.7 becomes
	 * 90; m_context must already be set, as reset does first.
	 */
	public int getFullPageAdsDelayFromResources(){
		TypedValue outValue = new TypedValue();
		m_context.getResources().getValue(com.obdavik.tech.forqanserviceslib.R.dimen.full_page_frequency_capping_seconds,
			outValue, true);
		return (int) outValue.getFloat();
	}

	private void resetFullPageAdCapping(int inBetweenFullPageDelay){
		m_inBetweenFullPageDelay = inBetweenFullPageDelay;
		m_fullPageShowTime = null;
	}

    /**
     * The context is stored before the resource delay is read. new Handler() binds to the calling
     * thread's Looper, so this must run on a thread that has one, such as the main thread.
     */
    private void reset(Activity activity, final AdEngineType [] engines){
        m_context = activity;

		resetEngines();
		resetFullPageAdCapping(getFullPageAdsDelayFromResources());

		// engines are created later on the current looper, not inside the constructor
		Handler engineCreatorHandler = new Handler();
		engineCreatorHandler.post(new Runnable() {
			@Override
			public void run() {
				createAdEngines(engines);
			}
		});
	}

	/**
	 * Array order becomes priority order; if ADMOB appears twice, the later engine becomes the
	 * fallback.
	 */
	private void createAdEngines(AdEngineType [] engines) {
		for (AdEngineType type : engines){
            IAdsEngine engine = GetEngine(m_context, type);
            m_engines.add(engine);
            if (type == AdEngineType.ADMOB) m_admobEngine = engine;
		}
	}

	public void enableAds(){
		Log.i(TAG, "at enableAds...");
		m_isEnabled = true;
		for (IAdsEngine engine : m_engines) engine.enableAds();
	}

	public void disableAds(){
		Log.i(TAG, "at disableAds...");
		m_isEnabled = false;
		for (IAdsEngine engine : m_engines) engine.disableAds();
	}

	/**
	 * Reports the tallest banner any engine offers, so layouts can reserve enough room; the result
	 * is 0 when the list is empty.
	 */
	public int getBannerHeight(){
		Log.i(TAG, "at getBannerHeight...");
		int height = 0;
		for (IAdsEngine engine : m_engines){
			height = Math.max(height, engine.getBannerHeight());
		}
		Log.i(TAG, "banner height is: " + height);
		return height;
	}

    public void createBanner(boolean hasBottomButtons){
        RelativeLayout container = buildBannerLayout();
        createBanner(container, hasBottomButtons);
    }

    /**
     * Needs a content view whose first child is a ViewGroup; each call adds another full-size
     * RelativeLayout on top of that child.
     */
    private RelativeLayout buildBannerLayout(){
        ViewGroup content = (ViewGroup)m_context.findViewById(android.R.id.content);
        ViewGroup outerView = (ViewGroup)content.getChildAt(0);

        RelativeLayout adBannerLayout = new RelativeLayout(m_context);
        outerView.addView(adBannerLayout, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return adBannerLayout;
    }

    /**
     * Takes the first engine with a banner ready. If none has one, the ADMOB engine inserts
     * anyway. If that engine is null, nothing is inserted and the last banner engine stays as it
     * was.
     */
    public void createBanner(RelativeLayout bannerLayout, boolean hasBottomButtons){
        Log.i(TAG, "at createBanner...");
        for (IAdsEngine engine : m_engines){
            if (engine.hasBannerAdToShow()){
                Log.i(TAG, "at createBanner, engine: " + engine.toString() + " has a banner.");

                engine.insertBanner(bannerLayout, hasBottomButtons);
                m_recentBannerEngine = engine;
                return;
            }
        }

        logEvent("ads_banner_not_available");

        //Fallback
        Log.i(TAG, "at createBanner, fallback Admob::insertBanner");
        if (m_admobEngine!=null) {
            m_admobEngine.insertBanner(bannerLayout, hasBottomButtons);
            m_recentBannerEngine = m_admobEngine;
        }
	}

	/**
	 * Analytics is optional: with no logger set, the event is dropped.
	 */
	private void logEvent(String event) {
		if (m_analyticsLogger!=null) m_analyticsLogger.logEvent(event);
	}

	/**
	 * Acts only on the engine that inserted the last banner; before any createBanner call this
	 * does nothing.
	 */
	public void showBanner(){
		Log.i(TAG, "at showBanner...");

		if (m_recentBannerEngine != null) {
			Log.i(TAG, "at showBanner. showing banner from : " + m_recentBannerEngine.toString());
			m_recentBannerEngine.showBanner();
		}
	}

	public void hideBanner(){
		Log.i(TAG, "at hideBanner...");

		if (m_recentBannerEngine!=null) m_recentBannerEngine.hideBanner();

	}

	/**
	 * Capped while fewer whole seconds than the delay have passed since the last hand-off. With a
	 * 60-second delay, 45 s later gives 45 < 60, so it is capped; 59.9 s truncates to 59 and is
	 * still capped; at 60 s it is free. With no hand-off yet, it is never capped.
	 */
	private boolean isFullPageShowCapped(){
		Date now = new Date();
		Date lastShown = m_fullPageShowTime;

		if (m_fullPageShowTime==null) return false;

		int secondsFromLastShow = (int)((now.getTime() - lastShown.getTime()) / DateUtils.SECOND_IN_MILLIS);

		if (secondsFromLastShow < m_inBetweenFullPageDelay){
			return true;
		}
		return false;
	}

	/**
	 * Answers false while capped, even if an engine holds an ad; otherwise it answers true when
	 * any engine has one.
	 */
	public boolean hasFullPageAdToShow(){
		Log.i(TAG, "at hasFullPageAdToShow...");

		if (isFullPageShowCapped()) return false;
		
		for (IAdsEngine engine : m_engines) {
			if (engine.hasFullPageAdToShow()){
				Log.i(TAG, "at hasFullPageAdToShow, engine: " + engine.toString() + " hasFullPageAdToShow ");
				return true;
			}
		}
		Log.i(TAG, "at hasFullPageAdToShow, there is no FullPageAd to show !!!!");

		return false;
	}

	/**
	 * Posting lets the current work finish before engines start requesting. Every engine is asked,
	 * not just the first, and forceRequest is passed through unchanged.
	 */
	public void requestNewFullPageAd(final boolean forceRequest){
		Log.i(TAG, "at requestNewFullPageAd...");
		Handler h = new Handler();
		h.post(new Runnable() {
			@Override
			public void run() {
				for (IAdsEngine engine : m_engines) engine.requestNewFullPageAd(forceRequest);
			}
		});
	}

	/**
	 * Same posting pattern as requestNewFullPageAd, for SalamuAlikum ads.
	 */
	public void requestNewSalamuAlikumAd(final boolean forceRequest){
		Log.i(TAG, "at requestNewSalamuAlikumAd...");
		Handler h = new Handler();
		h.post(new Runnable() {
			@Override
			public void run() {
				for (IAdsEngine engine : m_engines) engine.requestNewSalamuAlikumAd(forceRequest);
			}
		});
	}

	/**
	 * Same posting pattern as requestNewFullPageAd, for rewarded videos.
	 */
	public void requestNewRewardedVideo(final boolean forceRequest){
		Log.i(TAG, "at requestNewReqardedVideoAd...");

		Handler h = new Handler();
		h.post(new Runnable() {
			@Override
			public void run() {
				for (IAdsEngine engine : m_engines) engine.requestNewRewardedVideo(forceRequest);
			}
		});
	}

	/**
	 * A draw from RandomService.rand(1, 100) at or below probabilityPercents tries a real ad. With
	 * 30, a draw of 25 loads and 31 skips; a skip still fires the listener's open and close.
	 */
	public void randomlyLoadFullPageAd(final FullPageAdListener listener, int probabilityPercents){
        if (RandomService.rand(1, 100) <= probabilityPercents) {
            loadFullPageAd(listener);
        } else {
            callAdListeners(listener);
        }
    }

	/**
	 * When capped or disabled, the listener's open and close still run, so the caller's flow goes
	 * on as if an ad had closed.
	 */
	public void loadFullPageAd(final FullPageAdListener listener){
		if (isFullPageShowCapped() || !m_isEnabled) {
			callAdListeners(listener);
			return;
		}

		Log.i(TAG, "at loadFullPageAd...");
		for (IAdsEngine engine : m_engines) {
			if (engine.hasFullPageAdToShow()){
				Log.i(TAG, "at loadFullPageAd. engine: " + engine.toString() + " has a full page ad.");

				// The timestamp is set before the hand-off, so the cap starts whether or not the
				// engine ends up showing anything.
				m_fullPageShowTime = new Date();
				engine.loadFullPageAd(listener);
				return;
			}
		}

		logEvent("ads_interstitial_not_available");
        callAdListeners(listener);
	}

    /**
     * Fires open and then close at once, in that order; a null listener is ignored.
     */
    private void callAdListeners(FullPageAdListener listener) {
        if (listener!=null) {
            listener.onOpen();
            listener.onClose();
        }
    }

    /**
     * Follows loadFullPageAd and shares its timestamp, so a SalamuAlikum ad also holds back the
     * next full-page ad, and the reverse.
     */
    public void loadSalamuAlikumAd(final FullPageAdListener listener){
		Log.i(TAG, "at loadSalamuAlikumAd...");
		if (isFullPageShowCapped() || !m_isEnabled) {
            callAdListeners(listener);
            return;
        }


		for (IAdsEngine engine : m_engines) {
			if (engine.hasSalamuAlikumAdToShow()){
				m_fullPageShowTime = new Date();
				engine.loadSalamuAlikumAd(listener);
				return;
			}
		}

		logEvent("ads_welcome_not_available");
        callAdListeners(listener);
	}

	public boolean hasRewardedVideo(){
		for (IAdsEngine engine : m_engines) {
			if (engine.hasRewardedVideo()) return true;
		}
		return false;
	}

	/**
	 * Unlike full-page ads, rewarded video is neither capped nor gated by the enabled flag, and it
	 * leaves the timestamp alone.
	 */
	public void loadRewardedVideo(final RewardedVideoAdListener listener){
		Log.i(TAG, "at loadRewardedVideo...");

		for (IAdsEngine engine : m_engines) {
			if (engine.hasRewardedVideo()){
				engine.loadRewardedVideo(listener);
				return;
			}
		}

		logEvent("ads_rewarded_video_not_available");
        callAdListeners(listener);
	}

    private void callAdListeners(RewardedVideoAdListener listener) {
        if (listener!=null) {
            listener.onOpen();
            listener.onClose();
        }
    }

    /**
     * These three methods forward the activity to every engine in list order.
     */
    public void pauseVideo(Activity activity){
		for (IAdsEngine engine : m_engines) engine.pauseVideo(activity);
	}

	public void resumeVideo(Activity activity){
		for (IAdsEngine engine : m_engines) engine.resumeVideo(activity);
	}

	public void distroyVideo(Activity activity){
		for (IAdsEngine engine : m_engines) engine.distroyVideo(activity);
	}

}
