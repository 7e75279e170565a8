/*
 * Robolectric tests of the general utility services. LanguageService picks, cycles and names
 * language flags and resolves resources by language suffix; NumberService provides array and
 * arithmetic helpers; ShareService detects installed share apps and builds their send intents;
 * ApplicationUtils reads the edition from the package name and the language from the default
 * locale. Several tests change JVM-wide state. Locale.setDefault persists past each test, and
 * ApplicationUtils keeps a static instance that edition() clears by reflection.
 */
package com.obdavik.tech.general.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.obdavik.tech.TestHost;
import com.obdavik.tech.forqanserviceslib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Locale;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class LanguageAndNumbersTest {
	/** The languages with a suffix, by their flag's name. */
	private static final String[] NAMES = { "ar", "de", "en_gb", "es", "fr", "it", "ja", "kr", "nl", "pl", "pt",
			"ru", "tr" };
	/**
	 * The flags offered in most tests, in this order; the cycling test relies on it, with German
	 * at index 1 and English at index 2.
	 */
	private static final Integer[] THREE = { R.drawable.flag_fr, R.drawable.flag_de, R.drawable.flag_en };
	private Activity activity;

	/**
	 * Lets a test choose the package name that ApplicationUtils sees; with name left null the real
	 * package name is returned.
	 */
	public static class Edition extends Activity {
		String name;

		@Override
		public String getPackageName() {
			return name == null ? super.getPackageName() : name;
		}
	}

	@Before
	public void setUp() {
		activity = TestHost.start(Activity.class);
	}

	private int flag(String name) {
		// Looks up the drawable named "flag_" plus the name in this package; getIdentifier gives 0
		// when no such drawable exists, so a missing flag shows up as an id mismatch.
		return activity.getResources().getIdentifier("flag_" + name, "drawable", activity.getPackageName());
	}

	/** A fresh LanguageService made on a device of the given language. */
	private LanguageService language(Locale device, Integer... flags) {
		// A new activity for each service, so nothing from an earlier service is carried into this
		// one.
		activity = TestHost.start(Activity.class);
		// The default locale is set before instance() is called, because the starting flag is
		// taken from the device language.
		Locale.setDefault(device);
		return LanguageService.instance(activity, flags);
	}

	private int flagOn(Locale device, Integer... flags) {
		return language(device, flags).getCurrentLanguageFlagIcon();
	}

	@Test
	public void defaultLanguageIsTheDevices() {
		// English plus every suffixed flag, so each device language below has its own flag on
		// offer.
		Integer[] all = Stream.concat(Stream.of("en"), Arrays.stream(NAMES)).map(this::flag).toArray(Integer[]::new);
		for (String name : NAMES) {
			// The flag named "kr" stands for the tag "ko", and underscores become hyphens, so
			// "en_gb" is tested as en-GB and must pick flag_en_gb rather than flag_en.
			Locale device = Locale.forLanguageTag(name.equals("kr") ? "ko" : name.replace('_', '-'));
			assertEquals(name, flag(name), flagOn(device, all));
		}
		assertEquals(R.drawable.flag_en, flagOn(Locale.US, all));
	}

	@Test
	public void deviceLanguageNotOfferedGivesEnglish() {
		assertEquals(R.drawable.flag_en, flagOn(Locale.JAPANESE, THREE));
	}

	@Test
	public void nextLanguageCyclesAndWrapsAround() {
		LanguageService language = language(Locale.GERMAN, THREE);
		language.changeToNextLanguage();
		// German starts at index 1 of THREE, so one step gives 2 (English) and the next wraps
		// round to 0 (French).
		assertEquals(2, language.getCurrentflagIndex());
		language.changeToNextLanguage();
		assertEquals(0, language.getCurrentflagIndex());
		// Korean is not among the offered flags, and a step from such a flag lands on index 0.
		language.setCurrentflag(R.drawable.flag_kr);
		language.changeToNextLanguage();
		assertEquals(0, language.getCurrentflagIndex());
	}

	@Test
	public void eachFlagHasItsSuffix() {
		LanguageService language = language(Locale.US, THREE);
		for (String name : NAMES) {
			// Each suffix is an underscore plus the flag name, e.g. flag_en_gb gives "_en_gb".
			assertEquals("_" + name, language.getLanguageSuffix(flag(name)));
		}
		// Plain English and a drawable that is not a flag both give an empty suffix.
		assertEquals("", language.getLanguageSuffix(R.drawable.flag_en));
		assertEquals("", language.getLanguageSuffix(R.drawable.pointer));
	}

	@Test
	public void imagesFallBackToTheBareNameSoundsDoNot() {
		LanguageService language = language(Locale.GERMAN, THREE);
		// On a German device "flag" plus the suffix "_de" resolves to flag_de. "pointer" has no
		// "_de" form and falls back to the bare name, and a name with neither form gives 0.
		assertEquals(R.drawable.flag_de, (int) language.image("flag"));
		assertEquals(R.drawable.pointer, (int) language.image("pointer"));
		assertEquals(0, (int) language.image("missing"));
		// Sounds get no fallback: bell_01 exists only without a suffix, so under German it gives
		// 0.
		assertEquals(0, (int) language.audio("bell_01"));
		language.setCurrentflag(R.drawable.flag_en);
		// With English the suffix is empty and bell_01 resolves; the array form maps each name in
		// order, keeping 0 for a missing one.
		assertArrayEquals(new Integer[] { R.raw.bell_01, 0 }, language.audio(new String[] { "bell_01", "missing" }));
	}

	@Test
	public void numbersContainRemoveModAndRange() {
		Integer[] numbers = { 1, 1000, 3 };
		assertTrue(NumberService.contains(numbers, 1000));
		assertFalse(NumberService.contains(numbers, 2));
		assertArrayEquals(new Integer[] { 1, 3 }, NumberService.removeNumber(numbers, Integer.valueOf(1000)));
		// Every occurrence is removed, not only the first: {2, 9, 2, 6} without 2 leaves {9, 6}.
		assertArrayEquals(new Integer[] { 9, 6 }, NumberService.removeNumber(new Integer[] { 2, 9, 2, 6 }, 2));
		assertEquals(2, NumberService.mod(7, 5));
		assertArrayEquals(new Integer[] { 2, 3, 4 }, NumberService.range(2, 4));
	}

	@Test
	public void numberEdgeCases() {
		Integer[] numbers = { 1, 2 };
		// When the number is absent the very same array comes back, not a copy.
		assertSame(numbers, NumberService.removeNumber(numbers, 5));
		// Java's % gives -1 for -1 % 5, but mod returns a result in 0..4: -1 becomes 4 and -5
		// becomes 0.
		assertEquals(4, NumberService.mod(-1, 5));
		assertEquals(0, NumberService.mod(-5, 5));
		// range includes both ends and gives an empty array when the start exceeds the end.
		assertArrayEquals(new Integer[] { 3 }, NumberService.range(3, 3));
		assertEquals(0, NumberService.range(5, 4).length);
	}

	@Test
	public void installedShareAppsAreCounted() {
		ShareService share = new ShareService(activity);
		assertEquals(0, share.GetAvailableShareTools());
		for (String name : new String[] { "com.whatsapp", "com.twitter.android" }) {
			PackageInfo app = new PackageInfo();
			app.packageName = name;
			shadowOf(activity.getPackageManager()).installPackage(app);
		}
		assertEquals(2, share.GetAvailableShareTools());
		assertTrue(share.IsWhatsappInstalled() && share.IsTwitterInstalled());
		assertFalse(share.IsFBInstalled() || share.IsVKInstalled());
	}

	@Test
	public void shareIntentsSendTextToTheirApp() {
		ShareService share = new ShareService(activity);
		Intent intent = share.GetWhatsappIntent("hi");
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals("text/plain", intent.getType());
		assertEquals("hi", intent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Arrays.asList("com.facebook.katana", "com.vkontakte.android", "com.twitter.android", "com.whatsapp"),
				Arrays.asList(share.GetFBIntent("").getPackage(), share.GetVKIntent("").getPackage(),
						share.GetTwitterIntent("").getPackage(), intent.getPackage()));
	}

	private static ApplicationUtils edition(String packageName) throws Exception {
		// Clears the static singleton so instance() builds a new object for this package name;
		// otherwise the object made for an earlier name would answer.
		Field instance = ApplicationUtils.class.getDeclaredField("m_instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Edition app = Robolectric.buildActivity(Edition.class).get();
		app.name = packageName;
		return ApplicationUtils.instance(app);
	}

	@Test
	public void editionComesFromThePackageName() throws Exception {
		// "Full" in any letter case means pro, and "ads" counts whether it follows a dot or an
		// underscore.
		String[] names = { "com.kids.full", "com.kids.Full", "com.kids.allin1", "com.kids.ads.quiz", "com.kids_ads",
				"com.kids.free" };
		String[] editions = { "pro", "pro", "allin1", "ads", "ads", "lite" };
		for (int i = 0; i < names.length; i++) {
			ApplicationUtils app = edition(names[i]);
			// The four checks are joined into one string, so matching a single edition name also
			// proves the other three checks are false.
			String edition = (app.isProVersion() ? "pro" : "") + (app.isAllInOneVersion() ? "allin1" : "")
					+ (app.isAdsApk() ? "ads" : "") + (app.isLiteVersion() ? "lite" : "");
			assertEquals(names[i], editions[i], edition);
		}
	}

	@Test
	public void languageChecksFollowTheDevice() {
		ApplicationUtils app = ApplicationUtils.instance(activity);
		String[] tags = { "en", "ar", "ko", "de", "ja", "tr", "pt", "fr", "it", "es", "ru", "nl", "pl" };
		for (String tag : tags) {
			Locale.setDefault(new Locale(tag));
			// In the same order as tags, so only the entry whose language matches the locale may
			// be true.
			boolean[] is = { app.isEnglish(), app.isArabic(), app.isKoreanLanguage(), app.isGerman(),
					app.isJapanese(), app.isTurkish(), app.isPortoguese(), app.isFrench(), app.isItalian(),
					app.isSpanish(), app.isRussian(), app.isDutch(), app.isPolish() };
			for (int i = 0; i < tags.length; i++) {
				assertEquals(tag + tags[i], tag.equals(tags[i]), is[i]);
			}
		}
		Locale.setDefault(Locale.UK);
		assertTrue(app.isEnglish() && app.isBritish() && !app.isUSAEngish());
		Locale.setDefault(Locale.US);
		assertTrue(app.isUSAEngish() && !app.isBritish());
		// A variant on en-GB stops it counting as British even though language and country match.
		Locale.setDefault(new Locale("en", "GB", "x"));
		assertFalse(app.isBritish());
	}
}
