/*
 * Tests drive MediationExtensionContext by function name through TestHost.call after an init that
 * passes provider keys as JSON. They check the key map kept on the context, engines filled with
 * ads on the first request, and where the banner lands in the content view. They also cover the
 * order and capping of interstitials, the rewarded video events and the system UI flags. The
 * AdMob, Vungle and AdColony engines are reached through their static getInstance, which gives the
 * engines the context already built, so tests can use up or inspect their ads directly.
 */
package com.obdavik.tech.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adobe.fre.FREObject;
import com.google.android.gms.ads.AdView;
import com.obdavik.tech.TestHost;
import com.obdavik.tech.monetization.AdColonyServices;
import com.obdavik.tech.monetization.AdmobServices;
import com.obdavik.tech.monetization.IAdsEngine;
import com.obdavik.tech.monetization.VungleServices;
import com.vungle.warren.Vungle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MediationExtensionTest {
	/**
	 * The flags expected once the system UI is hidden.
	 */
	private static final int HIDDEN_UI = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

	private Activity m_activity;
	private MediationExtensionContext m_context;

	@Before
	public void setUp() {
		m_activity = TestHost.start(TestHost.VendorActivity.class);
		// Installed long ago: Vungle and AdColony hold their full-page ads back for 10 minutes after install.
		shadowOf(m_activity.getPackageManager()).getInternalMutablePackageInfo(m_activity.getPackageName()).firstInstallTime = 0;
		// The concrete context type is needed to read the parsed keys.
		m_context = (MediationExtensionContext) new MediationExtension().createContext("");
	}

	/**
	 * A full configuration for all three providers in which only the capping value varies: "0"
	 * where capping must not interfere and "30" where it must.
	 */
	private static String keys(String capping) {
		return "{\"admob\": {\"interstitial\": \"a-i\", \"welcome\": \"a-w\", \"banner\": \"a-b\", \"rewarded_video\": \"a-r\"},"
				+ " \"vungle\": {\"app_id\": \"v-app\", \"position\": \"v-pos\"}, \"adcolony\": {\"app_id\": \"c-app\", \"zone_id\": \"c-zone\"},"
				+ " \"general_settings\": {\"interstitial_capping_frequency\": \"" + capping + "\"}}";
	}

	private FREObject call(String name, FREObject... args) {
		return TestHost.call(m_context, name, args);
	}

	private FREObject init(String json) throws Exception {
		return call("init", FREObject.newObject(json));
	}

	/** The AdMob interstitials shown so far, as its listener logs them: "open close " for each. */
	private static String admobInterstitials() {
		StringBuilder shown = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AdmobServices.TAG)) {
			// Each log line becomes "open " or "close " by its prefix; other lines add nothing.
			shown.append(item.msg.startsWith("at onAdOpened") ? "open " : item.msg.startsWith("at onAdClosed") ? "close " : "");
		}
		return shown.toString();
	}

	@Test
	public void initReadsKeysBuildsEnginesOnFirstUseAndRehidesSystemUiOnFocus() throws Exception {
		// init answers "true" for valid keys.
		assertEquals("true", init(keys("30")).toString());
		// Only the three providers appear in the map; general_settings is not kept there.
		assertEquals(Map.of("admob", Map.of("interstitial", "a-i", "welcome", "a-w", "banner", "a-b", "rewarded_video", "a-r"),
				"vungle", Map.of("app_id", "v-app", "position", "v-pos"), "adcolony", Map.of("app_id", "c-app", "zone_id", "c-zone")),
				m_context.get_adsProvidersKeys());
		// init alone does not start the Vungle SDK.
		assertFalse(Vungle.isInitialized());

		call("requestInterstitial");
		// Had this first use not built them, getInstance would make them now, still without ads.
		assertTrue(AdmobServices.getInstance(m_activity).hasFullPageAdToShow());
		assertTrue(VungleServices.getInstance(m_activity, null, null, null).hasFullPageAdToShow());
		assertTrue(AdColonyServices.getInstance(m_activity).hasFullPageAdToShow());

		View decor = m_activity.getWindow().getDecorView();
		// Clears the flags so the focus change has to set them again.
		decor.setSystemUiVisibility(0);
		m_activity.getWindow().getCallback().onWindowFocusChanged(true);
		assertEquals(HIDDEN_UI, decor.getSystemUiVisibility());
	}

	@Test
	public void disabledAdsShowNoInterstitialUntilEnabled() throws Exception {
		init(keys("0"));
		call("requestInterstitial");
		call("disableAds");
		call("loadInterstitial");
		// With ads disabled, loading shows nothing even though an ad was requested.
		assertEquals("", admobInterstitials());

		call("enableAds");
		call("loadInterstitial");
		// Enabling again lets the requested ad show once.
		assertEquals("open close ", admobInterstitials());
	}

	@Test
	public void bannerGoesIntoContentAndIsHiddenAndShown() throws Exception {
		init(keys("0"));
		call("createBanner");
		// The banner sits several levels down: a root added to the content view, its first child,
		// then the footer holding the AdView.
		ViewGroup root = (ViewGroup) ((ViewGroup) m_activity.findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup footer = (ViewGroup) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
		View banner = footer.getChildAt(0);
		assertTrue(banner instanceof AdView);
		assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) footer.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));

		call("hideBanner");
		assertEquals(View.GONE, banner.getVisibility());
		call("showBanner");
		assertEquals(View.VISIBLE, banner.getVisibility());
		// Once shown the footer has a real height, and getBannerHeight reports that height.
		assertTrue(footer.getLayoutParams().height > 0);
		assertEquals(String.valueOf(footer.getLayoutParams().height), call("getBannerHeight").toString());
	}

	@Test
	public void interstitialShowsAdmobFirstThenIsCappedBySettings() throws Exception {
		init(keys("30"));
		call("requestInterstitial");
		// Vungle's ad used up, for requestInterstitial to replace.
		IAdsEngine vungle = VungleServices.getInstance(m_activity, null, null, null);
		// Using Vungle's ad directly, with a null argument, leaves it with none.
		vungle.loadFullPageAd(null);
		call("requestInterstitial");
		assertTrue(vungle.hasFullPageAdToShow());

		call("loadInterstitial");
		// AdMob is shown first, while the other engines keep their ads.
		assertEquals("open close ", admobInterstitials());
		// Vungle's and AdColony's ads were there too, and are still unused.
		assertTrue(vungle.hasFullPageAdToShow());
		assertTrue(AdColonyServices.getInstance(m_activity).hasFullPageAdToShow());

		call("loadInterstitial");
		// With capping at 30, the second load right after the first shows nothing more.
		assertEquals("open close ", admobInterstitials());
	}

	@Test
	public void rewardedVideoReportsOpenRewardCloseAndVideoCallsReachEveryEngine() throws Exception {
		init(keys("0"));
		call("requestRewardedVideo");
		// Vungle's video used up, for requestRewardedVideo to replace.
		IAdsEngine vungle = VungleServices.getInstance(m_activity, null, null, null);
		vungle.loadRewardedVideo(null);
		call("requestRewardedVideo");
		assertTrue(vungle.hasRewardedVideo());

		assertEquals("true", call("hasRewardedVideo").toString());
		call("loadRewardedVideo");
		// One full view produces opened, rewarded and closed, in that order, and no other events.
		assertEquals(Arrays.asList(MediationEvents.REWARDED_VIDEO_OPENED, MediationEvents.REWARDED_VIDEO_REWARDED,
				MediationEvents.REWARDED_VIDEO_CLOSED), TestHost.eventCodes(m_context));

		// Handed to all three engines, which do nothing with them.
		call("pauseVideo");
		call("resumeVideo");
		call("destroyVideo");
	}

	@Test
	public void initWithoutAdmobServesTheOtherEnginesAndInvalidJsonServesNone() throws Exception {
		// With no AdMob entry the map holds only Vungle, and that engine still serves a video.
		init("{\"vungle\": {\"app_id\": \"v-app\", \"position\": \"v-pos\"}}");
		assertEquals(Map.of("vungle", Map.of("app_id", "v-app", "position", "v-pos")), m_context.get_adsProvidersKeys());
		call("requestRewardedVideo");
		assertEquals("true", call("hasRewardedVideo").toString());

		// A fresh activity and context within the same test.
		setUp();
		init("not json");
		call("loadRewardedVideo");
		// With keys that are not JSON, loading gives opened and closed with no reward between.
		assertEquals(Arrays.asList(MediationEvents.REWARDED_VIDEO_OPENED, MediationEvents.REWARDED_VIDEO_CLOSED),
				TestHost.eventCodes(m_context));
	}

	@Test
	public void setFullScreenHidesSystemUi() {
		View decor = m_activity.getWindow().getDecorView();
		decor.setSystemUiVisibility(0);
		// setFullScreen works without init.
		call("setFullScreen");
		assertEquals(HIDDEN_UI, decor.getSystemUiVisibility());
	}

	@Test
	public void laterInitReplacesKeysDropsIncompleteProvidersAndReadsBadCappingAsNone() throws Exception {
		init(keys("30"));
		init("{\"admob\": {\"interstitial\": \"a-i\", \"welcome\": \"a-w\", \"banner\": \"a-b\"},"
				+ " \"vungle\": {\"app_id\": \"v-app\", \"placement\": \"v-pos\"}, \"adcolony\": {\"app_id\": \"c-app\"},"
				+ " \"general_settings\": {\"interstitial_capping_frequency\": \"abc\"}}");
		// The second init replaces the first map. AdMob without rewarded_video is kept with an
		// empty string for it, while Vungle with "placement" instead of "position" and AdColony
		// without zone_id are dropped.
		assertEquals(Map.of("admob", Map.of("interstitial", "a-i", "welcome", "a-w", "banner", "a-b", "rewarded_video", "")),
				m_context.get_adsProvidersKeys());

		call("requestInterstitial");
		call("loadInterstitial");
		call("loadInterstitial");
		// "abc" is not a number and is read as no capping, so both loads show an interstitial.
		assertEquals("open close open close ", admobInterstitials());
		// With Vungle dropped, its SDK is never started.
		assertFalse(Vungle.isInitialized());
	}
}
