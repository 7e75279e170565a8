/*
 * Robolectric tests of the cross-promotion ad code: the more-apps page grid, the pop-up ad,
 * AppAdsProvider's weighted draw, the shown and installed flags, the sort order of AppAd, store
 * links and the ads-only language and country rules, plus the analytics log. Each test builds its
 * pages and providers on the field activity a, and s reads and writes the same shown flags those
 * pages and providers consult, as the assertions show. The helpers at the end build weighted ads,
 * install fake packages and read back which drawables were shown and which store URI was opened.
 */
package com.obdavik.tech.adsutils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdavik.tech.forqanserviceslib.R;
import com.obdavik.tech.general.utils.AnalyticsLogger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AdsUtilsTest {
	/**
	 * Passed as the layout to Load and ShowPopUpAd; the assertions look only at icons and
	 * backgrounds, never at this layout's own views.
	 */
	private static final int LAYOUT = android.R.layout.simple_list_item_1;
	/**
	 * Captured per instance so restoreLocale can put back the JVM default that the ads-only tests
	 * change.
	 */
	private final Locale locale = Locale.getDefault();
	/**
	 * JUnit makes a new instance for each test, so each test gets its own activity, package
	 * manager and queue of started activities.
	 */
	private Activity a = Robolectric.buildActivity(Activity.class).setup().get();
	private ObdavikAdsServices s = new ObdavikAdsServices(a);

	@After
	public void restoreLocale() {
		// Locale.setDefault is JVM-wide, so without this the next test would run under whatever
		// locale the last one set.
		Locale.setDefault(locale);
	}

	@Test
	public void pageGridShowsUnshownAppsAndTapOpensStoreAndMarksShown() {
		// The first 15 ads stay unshown and every later one is marked shown, so the grid should
		// hold exactly those 15 icons.
		ObdavikAppAddsPage page = new ObdavikAppAddsPage(a, true);
		Set<Integer> fresh = new HashSet<Integer>();
		for (AppAd ad : page.m_appAds)
			if (fresh.size() < 15)
				fresh.add(ad.m_appAdIcon);
			else
				s.setAppAdShow(ad.m_appName);
		page.Load(LAYOUT, a);
		List<ImageView> icons = icons(ShadowDialog.getLatestDialog());
		assertEquals(15, icons.size());
		assertEquals(fresh, new HashSet<Integer>(ids(icons)));
		// kdg must be among the first 15 ads for indexOf to find its icon; the tap should both
		// open the store and set kdg's shown flag.
		icons.get(ids(icons).indexOf(R.drawable.kdg_ad)).performClick();
		assertEquals("market://details?id=" + ObdavikAppAddsPage.KDG, opened());
		assertTrue(s.appAdWasShown("kdg"));
	}

	@Test
	public void popUpShowsAppIconAndTapOpensStore() {
		// Only the AppAd of the pair is used, so its weight of 0 plays no part in the pop-up.
		new ObdavikAppAddsPage(a, true).ShowPopUpAd(LAYOUT, ad("jobs", R.drawable.jobs_ad, ObdavikAppAddsPage.JOBS, 0).first);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// Looks for the view in the dialog whose background came from jobs_ad, which is the
		// clickable ad.
		View popUp = find(d.getWindow().getDecorView(), R.drawable.jobs_ad);
		popUp.performClick();
		assertEquals("market://details?id=" + ObdavikAppAddsPage.JOBS, opened());
	}

	@Test
	public void adTapOpensStoreMarksShownAndNextDrawSkipsIt() {
		// jobs at index 1 so the fallback to index 0 cannot hide a skip; it is drawn but for 101 in 2e9
		AppAdsProvider p = provider(false, ad("kdg", R.drawable.kdg_ad, "k", 1), ad("jobs", R.drawable.jobs_ad, "j", 20000000));
		// getAppAd's first child is the ad image, whose background names the drawn app.
		View image = p.getAppAd().getChildAt(0);
		assertEquals(R.drawable.jobs_ad, res(image));
		image.performClick();
		assertEquals("market://details?id=j", opened());
		assertTrue(s.appAdWasShown("jobs"));
		// Once jobs is flagged shown it has no weight left, so the next draw must land on kdg.
		assertEquals(R.drawable.kdg_ad, res(p.getAppAd().getChildAt(0)));
	}

	@Test
	public void fullVersionOpensStoreOnLongPressOnly() {
		// With the full-version flag a plain click starts nothing and only a long press opens the
		// store.
		View image = provider(true, ad("jobs", R.drawable.jobs_ad, "j", 1)).getAppAd().getChildAt(0);
		image.performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		image.performLongClick();
		assertEquals("market://details?id=j", opened());
	}

	@Test
	public void zeroWeightIsNeverDrawnAndWeightedAppsAre() {
		// kbt has weight 0 while kdg and jobs have 1 each; over 2000 draws either of them is
		// missed only with chance 2^-2000, so the set must be exactly those two.
		AppAdsProvider p = provider(false, ad("kdg", R.drawable.kdg_ad, "k", 1), ad("kbt", R.drawable.kbt_ad, "b", 0),
				ad("jobs", R.drawable.jobs_ad, "j", 1));
		Set<Integer> drawn = new HashSet<Integer>();
		for (int i = 0; i < 2000; i++)
			drawn.add(res(p.getAppAd().getChildAt(0)));
		assertEquals(new HashSet<Integer>(Arrays.asList(R.drawable.kdg_ad, R.drawable.jobs_ad)), drawn);
	}

	@Test
	public void shownFlagsResetOnlyOnceAllAreShownOrInstalled() {
		Pair<AppAd, Integer> kdg = ad("kdg", R.drawable.kdg_ad, "k", 1), jobs = ad("jobs", R.drawable.jobs_ad, "j", 1);
		s.setAppAdShow("kdg");
		// Here kdg is shown but jobs is neither shown nor installed, so building a provider must
		// keep kdg's flag.
		provider(false, kdg, jobs);
		assertTrue(s.appAdWasShown("kdg"));

		install("j");
		// Now kdg is shown and jobs is installed, so every ad is used up and building the provider
		// clears the flags.
		AppAdsProvider p = provider(false, kdg, jobs);
		assertFalse(s.appAdWasShown("kdg"));
		// the installed app keeps no weight after the reset
		for (int i = 0; i < 50; i++)
			assertEquals(R.drawable.kdg_ad, res(p.getAppAd().getChildAt(0)));
	}

	@Test
	public void orderPutsFreshFirstThenWeightAndInstalledBelowShown() {
		// Icons are 0 because only names, flags and weights take part in the sort.
		AppAd inst = ad("inst", 0, "i", 99).first, shown = ad("shown", 0, "s", 50).first;
		AppAd light = ad("light", 0, "l", 1).first, heavy = ad("heavy", 0, "h", 5).first;
		install("i");
		s.setAppAdShow("shown");
		List<AppAd> list = new ArrayList<AppAd>(Arrays.asList(inst, shown, light, heavy));
		java.util.Collections.sort(list);
		// Expected order: unshown apps by falling weight (heavy 5, then light 1), then shown
		// (weight 50), then installed (weight 99), so flags outrank any weight.
		assertEquals(Arrays.asList(heavy, light, shown, inst), list);
	}

	@Test
	public void servicesTrackShownFlagsAndInstalledApps() {
		s.setAppAdShow("kdg");
		assertTrue(s.appAdWasShown("kdg"));
		assertFalse(s.appAdWasShown("jobs"));
		s.resetAppAdShow("kdg");
		assertFalse(s.appAdWasShown("kdg"));

		install("j");
		// isAppInstalled sees only packages that install put into the shadow package manager.
		assertTrue(s.isAppInstalled("j"));
		assertFalse(s.isAppInstalled("k"));
	}

	@Test
	public void storeLinkFallsBackToBrowserWithoutStoreApp() {
		// With activity checks on, startActivity fails for an intent no activity resolves, so the
		// market: link fails and only the registered http link can start.
		shadowOf(a.getApplication()).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=j"));
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
		s.showAppAtMarket("j");
		assertEquals(web.getData().toString(), opened());
	}

	@Test
	public void adsOnlyLanguages() {
		// The country is US, so only the language decides: pt, ar, es, tr and it should give
		// ads-only, en and de should not.
		RuntimeEnvironment.setQualifiers("en-rUS");
		// A new activity is built after setQualifiers so that it carries the new configuration.
		s = new ObdavikAdsServices(Robolectric.buildActivity(Activity.class).setup().get());
		for (String l : new String[] { "pt", "ar", "es", "tr", "it", "en", "de" }) {
			Locale.setDefault(new Locale(l, "US"));
			assertEquals(l, "pt ar es tr it".contains(l), s.ShowAdsOnly());
		}
	}

	@Test
	public void adsOnlyCountries() {
		Locale.setDefault(Locale.US);
		// US is added as the control case; every code is two letters and space-separated, so
		// contains matches whole codes only.
		String ads = "MX AR CL RO UA TH RS PT LT IT ID GR ES EG CZ AE";
		for (String c : (ads + " US").split(" ")) {
			RuntimeEnvironment.setQualifiers("en-r" + c);
			s = new ObdavikAdsServices(Robolectric.buildActivity(Activity.class).setup().get());
			assertEquals(c, ads.contains(c), s.IsAdsOnlyCountry());
			assertEquals(c, ads.contains(c), s.ShowAdsOnly());
		}
		// With no region in the qualifiers there is no country, and under a US English locale
		// ads-only must be off.
		RuntimeEnvironment.setQualifiers("en");
		assertFalse(new ObdavikAdsServices(Robolectric.buildActivity(Activity.class).setup().get()).ShowAdsOnly());
	}

	@Test
	public void logEventReachesAnalytics() {
		AnalyticsLogger logger = new AnalyticsLogger(a);
		logger.logEvent("AdsPage", "app", "kdg");
		logger.logEvent("Opened");
		List<String> logged = new ArrayList<String>();
		// The expected format is "event <name>" followed by key=value for each parameter pair.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics"))
			logged.add(item.msg);
		assertEquals(Arrays.asList("event AdsPage app=kdg", "event Opened"), logged);
	}

	private Pair<AppAd, Integer> ad(String name, int icon, String pkg, int weight) {
		// The weight goes both into the AppAd and into the pair's second value, which
		// AppAdsProvider receives.
		return new Pair<AppAd, Integer>(new AppAd(name, icon, pkg, weight, a), weight);
	}

	@SafeVarargs
	private final AppAdsProvider provider(boolean full, Pair<AppAd, Integer>... ads) {
		// A 200 by 200 ad with the Play badge; full is the full-version flag that decides between
		// click and long press.
		return new AppAdsProvider(new ArrayList<Pair<AppAd, Integer>>(Arrays.asList(ads)), 200, 200,
				R.drawable.google_play_badge, a, full);
	}

	private void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(a.getPackageManager()).installPackage(info);
	}

	private String opened() {
		// Takes the next started activity off the queue; if nothing was started it throws and the
		// test fails.
		return shadowOf(a).getNextStartedActivity().getData().toString();
	}

	private static int res(View v) {
		// The drawable resource the view's background was created from, which tells which app or
		// badge is drawn.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static List<Integer> ids(List<ImageView> icons) {
		List<Integer> ids = new ArrayList<Integer>();
		for (ImageView icon : icons)
			ids.add(shadowOf(icon.getDrawable()).getCreatedFromResId());
		return ids;
	}

	private static View find(View v, int background) {
		// Depth-first, returning the first view whose background came from the given resource, or
		// null when none did.
		if (v.getBackground() != null && res(v) == background)
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), background);
			if (found != null)
				return found;
		}
		return null;
	}

	private static List<ImageView> icons(View v) {
		List<ImageView> icons = new ArrayList<ImageView>();
		// Gathers every ImageView with a drawable at any depth, in tree order, so a grid's icons
		// come back row by row.
		if (v instanceof ImageView && ((ImageView) v).getDrawable() != null)
			icons.add((ImageView) v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			icons.addAll(icons(((ViewGroup) v).getChildAt(i)));
		return icons;
	}

	private static List<ImageView> icons(Dialog d) {
		return icons(d.getWindow().getDecorView());
	}
}
