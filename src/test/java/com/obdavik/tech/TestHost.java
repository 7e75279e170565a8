package com.obdavik.tech;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.galnenia.IabHelper;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The AIR host's part for tests, and a reset of the per-process singletons, which Robolectric
 * keeps from one test to the next.
 */
public final class TestHost {
	private static final String[][] PROCESS_STATE = {
			{ "com.obdavik.tech.mediation.MediationExtensionContext", "m_adsMediator" },
			{ "com.obdavik.tech.monetization.AdsMediator", "m_instance" },
			{ "com.obdavik.tech.monetization.AdmobServices", "m_instance" },
			{ "com.obdavik.tech.monetization.VungleServices", "m_instance" },
			{ "com.obdavik.tech.monetization.AdColonyServices", "m_instance" },
			{ "com.galnenia.InAppServices", "m_instance" },
			{ "com.obdavik.tech.general.utils.ApplicationUtils", "m_instance" },
			{ "com.obdavik.tech.general.utils.LanguageService", "m_instance" },
			{ "com.obdavik.tech.general.utils.CExamAudioPlayer", "s_soundIsTurnedOff" },
			{ "com.adobe.air.AndroidActivityWrapper", "s_instance" },
			{ "com.vungle.warren.Vungle", "s_initialized" },
			{ "com.vungle.warren.Vungle", "s_loadedPlacements" },
			{ "com.vungle.warren.Banners", "s_loadedBanners" } };

	/** An activity of the vendor's own packages, which Init's usage check accepts. */
	public static class VendorActivity extends Activity {
	}

	private TestHost() {
	}

	/** Forgets every singleton, then starts an activity of the given class as AIR's activity. */
	public static Activity start(Class<? extends Activity> activityClass) {
		reset();
		Activity activity = Robolectric.buildActivity(activityClass).setup().get();
		activity.setContentView(new FrameLayout(activity));
		AndroidActivityWrapper.GetAndroidActivityWrapper().setActivity(activity);
		return activity;
	}

	/** Calls an extension function by name, as the runtime does, then runs what it posted. */
	public static FREObject call(FREContext context, String name, FREObject... args) {
		FREObject result = context.getFunctions().get(name).call(context, args);
		idle();
		return result;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The codes of the status events dispatched so far, oldest first. */
	public static List<String> eventCodes(FREContext context) {
		List<String> codes = new ArrayList<String>();
		for (String[] event : context.getStatusEvents()) {
			codes.add(event[0]);
		}
		return codes;
	}

	private static void reset() {
		try {
			for (String[] entry : PROCESS_STATE) {
				Field field = Class.forName(entry[0]).getDeclaredField(entry[1]);
				field.setAccessible(true);
				if (field.getType() == boolean.class) {
					field.setBoolean(null, false);
				} else if (Collection.class.isAssignableFrom(field.getType())) {
					((Collection<?>) field.get(null)).clear();
				} else {
					field.set(null, null);
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		IabHelper.resetStore();
	}
}
