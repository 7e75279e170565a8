/*
 * Drives AdsMediator in two ways: through fake engines built from alternating type and engine
 * arguments, and through the AdmobServices, VungleServices and AdColonyServices engines. It checks
 * which engine serves each kind of ad, the capping delay, disabled ads and the listener callbacks.
 * Recorder and FakeEngine each append one word per call to a string, so a single assertEquals
 * checks the whole call order. Answers posted on the main looper appear only after
 * TestHost.idle(), which is why assertions sit on either side of idle calls.
 */
package com.obdavik.tech.monetization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.obdavik.tech.TestHost;
import com.obdavik.tech.general.utils.FullPageAdListener;
import com.obdavik.tech.general.utils.RewardedVideoAdListener;
import com.obdavik.tech.monetization.AdsMediator.AdEngineType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AdsMediatorTest {
	private Activity m_activity;
	/**
	 * Shared by every call in a test; tests reset its calls string before checking a new sequence.
	 */
	private final Recorder m_listener = new Recorder();

	/** Writes down the callbacks it gets, in order. */
	private static class Recorder implements RewardedVideoAdListener {
		String calls = "";

		public void onOpen() { calls += "open "; }
		public void onClose() { calls += "close "; }
		public void onRewarded() { calls += "rewarded "; }
	}

	/** An engine that has every kind of ad, or none, and writes down what the mediator asks of it. */
	private static class FakeEngine implements IAdsEngine {
		/**
		 * One flag answers every has-check, so it alone decides whether the mediator picks this
		 * engine for banners, full-page, welcome and rewarded ads.
		 */
		final boolean hasAds;
		String calls = "";

		FakeEngine(boolean hasAds) { this.hasAds = hasAds; }

		public boolean hasBannerAdToShow() { return hasAds; }
		public int getBannerHeight() { return 0; }
		public void insertBanner(RelativeLayout container, boolean hasBottomButtons) { calls += "banner "; }
		public void showBanner() { calls += "show "; }
		public void hideBanner() { calls += "hide "; }
		public boolean hasFullPageAdToShow() { return hasAds; }
		public boolean hasSalamuAlikumAdToShow() { return hasAds; }
		public boolean hasRewardedVideo() { return hasAds; }
		public void requestNewBannerAd() { }
		public void requestNewFullPageAd(boolean forceRequest) { }
		public void loadFullPageAd(FullPageAdListener listener) { calls += "full "; }
		public void requestNewSalamuAlikumAd(boolean forceRequest) { }
		public void loadSalamuAlikumAd(FullPageAdListener listener) { calls += "welcome "; }
		public void requestNewRewardedVideo(boolean forceRequest) { }
		public void loadRewardedVideo(RewardedVideoAdListener listener) { calls += "rewarded "; }
		public void pauseVideo(Activity activity) { }
		public void resumeVideo(Activity activity) { }
		public void distroyVideo(Activity activity) { }
		public void enableAds() { }
		public void disableAds() { }
		public void reset(Activity activity) { }
	}

	@Before
	public void setUp() {
		m_activity = TestHost.start(TestHost.VendorActivity.class);
	}

	/**
	 * Pairs arguments as type, engine, type, engine, in list order; an odd count fails on
	 * typesAndEngines[i + 1]. The delay is passed to the constructor, and the capping test treats
	 * it as seconds.
	 */
	private AdsMediator mediator(int delay, Object... typesAndEngines) {
		ArrayList<Pair<AdEngineType, IAdsEngine>> engines = new ArrayList<Pair<AdEngineType, IAdsEngine>>();
		for (int i = 0; i < typesAndEngines.length; i += 2) {
			engines.add(new Pair<AdEngineType, IAdsEngine>((AdEngineType) typesAndEngines[i], (IAdsEngine) typesAndEngines[i + 1]));
		}
		return new AdsMediator(m_activity, engines, delay);
	}

	@Test
	public void getInstanceServesEveryKindOfAdFromResourceEnginesWithResourceCapping() {
		AdsMediator mediator = AdsMediator.getInstance(m_activity);
		// Lets answers that the engines posted on the main looper run before any ad is asked for.
		TestHost.idle();

		mediator.createBanner(true);
		ViewGroup root = (ViewGroup) ((ViewGroup) m_activity.findViewById(android.R.id.content)).getChildAt(0);
		// The banner must be the first child of a footer nested in the first child of the
		// content's first child. This path breaks if the layout that createBanner builds changes
		// its nesting.
		ViewGroup footer = (ViewGroup) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
		assertTrue(footer.getChildAt(0) instanceof AdView);

		// A shown ad answers later, on the looper; the fallback answers at once.
		mediator.loadSalamuAlikumAd(m_listener);
		assertEquals("", m_listener.calls);
		TestHost.idle();
		assertEquals("open close ", m_listener.calls);

		// Within the 60 seconds of the library's dimen, a full-page ad gets the fallback at once.
		mediator.loadFullPageAd(m_listener);
		// No idle here: the second open close must come synchronously from the capping fallback.
		assertEquals("open close open close ", m_listener.calls);

		m_listener.calls = "";
		mediator.loadRewardedVideo(m_listener);
		// The rewarded video answers only on the looper, with the reward between open and close.
		TestHost.idle();
		assertEquals("open rewarded close ", m_listener.calls);

		// A recreated activity asks again: the banner goes into its content.
		Activity recreated = Robolectric.buildActivity(TestHost.VendorActivity.class).setup().get();
		recreated.setContentView(new FrameLayout(recreated));
		AdsMediator.getInstance(recreated).createBanner(true);
		// The content holds a fresh, empty FrameLayout, so exactly one child means the banner was
		// added to the recreated activity.
		assertEquals(1, ((ViewGroup) ((ViewGroup) recreated.findViewById(android.R.id.content)).getChildAt(0)).getChildCount());
	}

	@Test
	public void enginesRewardOnceAndReplaceOrFallBackAfterAShow() {
		// Installed long ago: Vungle and AdColony hold their ads back for 10 minutes after install.
		shadowOf(m_activity.getPackageManager()).getInternalMutablePackageInfo(m_activity.getPackageName()).firstInstallTime = 0;
		IAdsEngine admob = AdmobServices.getInstance(m_activity, "same", "same", "banner", "rewarded");
		IAdsEngine vungle = VungleServices.getInstance(m_activity, "app", "placement", null);
		IAdsEngine adColony = AdColonyServices.getInstance(m_activity, "app", "zone");
		TestHost.idle();

		// A shown AdMob video uses its object up; a new one loads after the close.
		admob.loadRewardedVideo(m_listener);
		TestHost.idle();
		assertTrue(admob.hasRewardedVideo());
		// The welcome id is the full-page one, so there is no welcome ad to request or show.
		admob.requestNewSalamuAlikumAd(false);
		admob.loadSalamuAlikumAd(m_listener);
		// Vungle tells of one view's reward twice, at its reward and at its completed end.
		vungle.loadRewardedVideo(m_listener);
		TestHost.idle();
		// A shown AdColony ad is not shown again: the fallback answers until a new one fills.
		adColony.loadFullPageAd(m_listener);
		TestHost.idle();
		adColony.loadFullPageAd(m_listener);
		// The expected string splits into five parts. AdMob video gives open rewarded close, and
		// the welcome fallback gives open close. The Vungle video gives open rewarded close, with
		// one rewarded despite two reward reports. The first AdColony show gives open close, and
		// its fallback gives open close.
		assertEquals("open rewarded close open close open rewarded close open close open close ", m_listener.calls);
	}

	@Test
	public void firstEngineInListWithAnAdServesEachKind() {
		FakeEngine admob = new FakeEngine(false), vungle = new FakeEngine(true), adColony = new FakeEngine(true);
		// AdMob has no ads, so Vungle, as the first listed engine with ads, must get every call,
		// and AdColony gets none.
		AdsMediator mediator = mediator(0, AdEngineType.ADMOB, admob, AdEngineType.VUNGLE, vungle, AdEngineType.ADCOLONY, adColony);
		mediator.createBanner(new RelativeLayout(m_activity), true);
		mediator.hideBanner();
		mediator.showBanner();
		mediator.loadFullPageAd(m_listener);
		mediator.loadSalamuAlikumAd(m_listener);
		mediator.loadRewardedVideo(m_listener);

		assertEquals("banner hide show full welcome rewarded ", vungle.calls);
		// The concatenation is empty only if AdMob and AdColony got no call and the listener got
		// no callback. The fake engines never call back.
		assertEquals("", admob.calls + adColony.calls + m_listener.calls);
	}

	@Test
	public void bannerFallsBackToAdmobEngineOrToNothing() {
		FakeEngine vungle = new FakeEngine(false), admob = new FakeEngine(false);
		AdsMediator mediator = mediator(0, AdEngineType.VUNGLE, vungle, AdEngineType.ADMOB, admob);
		mediator.createBanner(new RelativeLayout(m_activity), true);
		mediator.hideBanner();
		// No engine has a banner, yet the AdMob engine gets it even though it is listed second.
		assertEquals("banner hide ", admob.calls);
		assertEquals("", vungle.calls);

		AdsMediator withoutAdmob = mediator(0, AdEngineType.VUNGLE, vungle);
		withoutAdmob.createBanner(new RelativeLayout(m_activity), true);
		withoutAdmob.showBanner();
		// With no AdMob engine and no banner anywhere, createBanner and showBanner reach no
		// engine.
		assertEquals("", vungle.calls);
	}

	@Test
	public void fullPageAdsWithinTheCappingSecondsGetTheFallback() throws Exception {
		FakeEngine engine = new FakeEngine(true);
		AdsMediator uncapped = mediator(0, AdEngineType.ADMOB, engine);
		uncapped.loadFullPageAd(m_listener);
		uncapped.loadFullPageAd(m_listener);
		// A delay of 0 caps nothing, so both full-page loads reach the engine.
		assertEquals("full full ", engine.calls);

		engine.calls = "";
		AdsMediator capped = mediator(1, AdEngineType.ADMOB, engine);
		capped.loadFullPageAd(m_listener);
		capped.loadFullPageAd(m_listener);
		capped.loadSalamuAlikumAd(m_listener);
		capped.loadRewardedVideo(m_listener);
		// With delay 1, the first full-page load opens the window. The second full-page load and
		// the welcome load inside it get the fallback, while the rewarded video is not capped.
		assertEquals("full rewarded ", engine.calls);
		// Only the two fallbacks call the listener; fake engines never call back, so the uncapped
		// calls above left it empty.
		assertEquals("open close open close ", m_listener.calls);

		// The mediator reads the wall clock (new Date()), which Robolectric does not shadow.
		Thread.sleep(1100);
		capped.loadSalamuAlikumAd(m_listener);
		// After 1100 ms the one-second window has passed, so the welcome load reaches the engine.
		assertEquals("full rewarded welcome ", engine.calls);
	}

	@Test
	public void noAdOrDisabledAdsGiveOpenThenClose() {
		AdsMediator empty = mediator(0, AdEngineType.ADMOB, new FakeEngine(false));
		empty.loadFullPageAd(m_listener);
		empty.loadSalamuAlikumAd(m_listener);
		empty.loadRewardedVideo(m_listener);
		// No engine has any ad, so each of the three kinds gets open close from the mediator
		// itself.
		assertEquals("open close open close open close ", m_listener.calls);

		m_listener.calls = "";
		FakeEngine engine = new FakeEngine(true);
		AdsMediator mediator = mediator(0, AdEngineType.ADMOB, engine);
		mediator.disableAds();
		mediator.loadFullPageAd(m_listener);
		mediator.loadSalamuAlikumAd(m_listener);
		mediator.loadRewardedVideo(m_listener);
		assertEquals("open close open close ", m_listener.calls);
		// While ads are disabled, full-page and welcome ads get open close without reaching the
		// engine, but the rewarded video still goes through.
		assertEquals("rewarded ", engine.calls);

		mediator.enableAds();
		mediator.loadFullPageAd(m_listener);
		// After enableAds, a full-page load reaches the engine again; delay 0 means no capping
		// applies.
		assertEquals("rewarded full ", engine.calls);
	}
}
