/*
 * Output goes to standard out; nothing is asserted, so the run passes unless a call throws. One
 * counter, m_printedEvents, remembers how many status events of the current context have been
 * printed, which lets each event show once under the call that raised it; start resets it because
 * each context keeps its own event list. The purchase flow ends through
 * AndroidActivityWrapper.onActivityResult, answering the store screen that purchaseItem started.
 */
package com.obdavik.tech.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;
import com.galnenia.IabHelper;
import com.obdavik.tech.iapservice.InAppPurchaseExtension;
import com.obdavik.tech.mediation.MediationExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Does the AIR host's part for both extensions, and no more: an activity with a content
 * FrameLayout handed to AndroidActivityWrapper, each extension's context created, its functions
 * called by name, the looper idled, and each return value and event printed. Run it with the
 * README's command.
 */
@RunWith(RobolectricTestRunner.class)
public class AirHostExample {
	/**
	 * Index of the first status event not printed yet in the current context's list.
	 */
	private int m_printedEvents;

	@Test
	public void run() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(new FrameLayout(activity));
		AndroidActivityWrapper.GetAndroidActivityWrapper().setActivity(activity);

		FREContext ads = start(new MediationExtension());
		// Placeholder ids for each ad network, plus a capping frequency written as the string
		// "30".
		call(ads, "init", FREObject.newObject("{\"admob\": {\"interstitial\": \"admob-interstitial\", \"welcome\": \"admob-welcome\","
				+ " \"banner\": \"admob-banner\", \"rewarded_video\": \"admob-rewarded\"},"
				+ " \"vungle\": {\"app_id\": \"vungle-app\", \"position\": \"vungle-placement\"},"
				+ " \"adcolony\": {\"app_id\": \"adcolony-app\", \"zone_id\": \"adcolony-zone\"},"
				+ " \"general_settings\": {\"interstitial_capping_frequency\": \"30\"}}"));
		// Each of these is called with no arguments.
		for (String name : new String[] { "createBanner", "showBanner", "getBannerHeight", "requestInterstitial",
				"loadInterstitial", "requestRewardedVideo", "hasRewardedVideo", "loadRewardedVideo" }) {
			call(ads, name);
		}

		// Added before the purchase context starts, so that loadItemDetails and purchaseItem below
		// can find both SKUs.
		IabHelper.addCatalogItem("coins_100", "{\"productId\": \"coins_100\", \"type\": \"inapp\", \"price\": \"$0.99\", \"title\": \"100 coins\"}");
		IabHelper.addCatalogItem("all_levels", "{\"productId\": \"all_levels\", \"type\": \"inapp\", \"price\": \"$2.99\", \"title\": \"All levels\"}");
		FREContext purchases = start(new InAppPurchaseExtension());
		call(purchases, "init", FREObject.newObject("host-public-key"));
		call(purchases, "loadItemDetails", FREArray.newArray(FREObject.newObject("coins_100"), FREObject.newObject("all_levels")));
		call(purchases, "getItemDetails", FREObject.newObject("coins_100"));
		call(purchases, "areSubscriptionsSupported");
		call(purchases, "purchaseItem", FREObject.newObject("all_levels"));
		// Reads the intent and request code of the activity purchaseItem started for a result.
		ShadowActivity.IntentForResult storeScreen = shadowOf(activity).getNextStartedActivityForResult();
		System.out.println("store screen opened for " + storeScreen.intent.getExtras() + "; the user backs out");
		// Hands back the same request code with RESULT_CANCELED and no data, as the system does
		// when the user leaves the store screen.
		AndroidActivityWrapper.GetAndroidActivityWrapper().onActivityResult(storeScreen.requestCode, Activity.RESULT_CANCELED, null);
		// Events raised by the result come after the last call's printout, so they are printed
		// here.
		printEvents(purchases);
	}

	private FREContext start(FREExtension extension) {
		// initialize before createContext, the order the runtime uses; the context type is not
		// used by either extension's createContext.
		extension.initialize();
		m_printedEvents = 0;
		return extension.createContext("");
	}

	private void call(FREContext context, String name, FREObject... args) {
		FREObject result = context.getFunctions().get(name).call(context, args);
		// Runs whatever the function posted to the main looper before its result and events are
		// printed.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println(name + " -> " + result);
		printEvents(context);
	}

	private void printEvents(FREContext context) {
		java.util.List<String[]> events = context.getStatusEvents();
		for (; m_printedEvents < events.size(); m_printedEvents++) {
			System.out.println("   event " + events.get(m_printedEvents)[0] + ": " + events.get(m_printedEvents)[1]);
		}
	}
}
