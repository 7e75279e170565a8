/*
 * Tests drive the extension only by function name through TestHost.call and read outcomes from the
 * status events recorded on the context, each a code and a payload. Catalog items and owned
 * purchases are registered statically on IabHelper before the calls. setUp adds the three catalog
 * items for every test, and most tests call init first. Purchases and subscriptions open a store
 * screen, which answerStore finds on the activity's shadow and answers.
 */
package com.obdavik.tech.iapservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.galnenia.IabHelper;
import com.galnenia.InAppServices;
import com.obdavik.tech.TestHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * The in-app purchase extension as AIR drives it: functions called by name on the context, the
 * store screen answered through AndroidActivityWrapper, outcomes read as status events.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseExtensionTest {
	/**
	 * Catalog JSON for two in-app products and one subscription; GOLD is also compared verbatim
	 * with what getItemDetails returns.
	 */
	private static final String GOLD = "{\"productId\":\"gold\",\"type\":\"inapp\",\"price\":\"$0.99\"}";
	private static final String GEMS = "{\"productId\":\"gems\",\"type\":\"inapp\",\"price\":\"$1.99\"}";
	private static final String VIP = "{\"productId\":\"vip\",\"type\":\"subs\",\"price\":\"$4.99\"}";

	private Activity activity;
	private FREContext context;

	@Before
	public void setUp() {
		activity = TestHost.start(TestHost.VendorActivity.class);
		context = new InAppPurchaseExtension().createContext("");
		IabHelper.addCatalogItem("gold", GOLD);
		IabHelper.addCatalogItem("gems", GEMS);
		IabHelper.addCatalogItem("vip", VIP);
	}

	@Test
	public void initReportsTheOwnedPurchasesThenServiceReady() throws Exception {
		IabHelper.addOwnedPurchase("gold");
		IabHelper.addOwnedPurchase("gems");

		TestHost.call(context, "init", FREObject.newObject("the-key"));

		// init reports what is already owned first and only then signals readiness.
		assertEquals(Arrays.asList("onInventoryPassed", "onServiceReady"), TestHost.eventCodes(context));
		JSONObject inventory = new JSONObject(event(0)[1]);
		assertEquals(set("gold", "gems"), keys(inventory));
		assertEquals("gold", inventory.getJSONObject("gold").getString("productId"));
		// onServiceReady carries the key passed to init.
		assertEquals("the-key", event(1)[1]);
	}

	@Test
	public void purchaseItemPassesWithTheSkuAfterAPaidResult() throws Exception {
		init();

		TestHost.call(context, "purchaseItem", FREObject.newObject("gold"));
		// The purchase passes only once the store screen is answered with RESULT_OK.
		answerStore("gold", Activity.RESULT_OK);

		assertEquals(Arrays.asList("onPurchasePassed", "gold"), Arrays.asList(lastEvent()));
	}

	@Test
	public void subscribeFailsWhenCancelledAndPassesWhenPaid() throws Exception {
		init();

		TestHost.call(context, "subscribe", FREObject.newObject("vip"));
		answerStore("vip", Activity.RESULT_CANCELED);
		// A cancelled store screen fails with an empty payload.
		assertEquals(Arrays.asList("onSubscriptionFailed", ""), Arrays.asList(lastEvent()));

		TestHost.call(context, "subscribe", FREObject.newObject("vip"));
		answerStore("vip", Activity.RESULT_OK);
		assertEquals(Arrays.asList("onSubscriptionPassed", "vip"), Arrays.asList(lastEvent()));
	}

	@Test
	public void loadItemDetailsReportsDetailsBySkuAndGetItemDetailsAnswersThem() throws Exception {
		init();

		// The SKUs go in as an FREArray of strings, and the details come back as one JSON object
		// keyed by SKU.
		TestHost.call(context, "loadItemDetails", FREArray.newArray(FREObject.newObject("gold"), FREObject.newObject("vip")));

		assertEquals("onItemDetailsPassed", lastEvent()[0]);
		JSONObject details = new JSONObject(lastEvent()[1]);
		assertEquals(set("gold", "vip"), keys(details));
		assertEquals("$4.99", details.getJSONObject("vip").getString("price"));
		// getItemDetails returns the catalog string exactly as it was stored.
		assertEquals(GOLD, TestHost.call(context, "getItemDetails", FREObject.newObject("gold")).getAsString());

		// With the helper gone, the request itself fails.
		TestHost.call(context, "stop");
		TestHost.call(context, "loadItemDetails", FREArray.newArray(FREObject.newObject("gems")));
		assertEquals("onItemDetailsFailed", lastEvent()[0]);
		// The failure message names the SKU requested.
		assertTrue(lastEvent()[1], lastEvent()[1].contains("gems"));
	}

	@Test
	public void loadPlayerInventoryReportsThePurchasesOwnedNow() throws Exception {
		init();
		// Owned only after init, so only a fresh loadPlayerInventory, not init's report, can show
		// it.
		IabHelper.addOwnedPurchase("gems");

		assertEquals(set("gems"), inventoryKeys());
	}

	@Test
	public void consumeItemTakesTheOwnedPurchaseAway() throws Exception {
		IabHelper.addOwnedPurchase("gold");
		IabHelper.addOwnedPurchase("gems");
		init();

		// No store screen is involved; consuming acts on the owned purchase at once.
		TestHost.call(context, "consumeItem", FREObject.newObject("gold"));

		assertEquals(set("gems"), inventoryKeys());
	}

	@Test
	public void areSubscriptionsSupportedIsUnknownBeforeInitAndTrueAfter() throws Exception {
		// Before init the call returns null rather than false.
		assertNull(TestHost.call(context, "areSubscriptionsSupported"));

		init();

		assertTrue(TestHost.call(context, "areSubscriptionsSupported").getAsBool());
	}

	@Test
	public void stopDisposesTheHelperSoALaterPurchaseFails() throws Exception {
		init();

		TestHost.call(context, "stop");

		// stop leaves InAppServices without a helper, so the purchase fails at once and no store
		// screen is started.
		assertNull(InAppServices.getInsance(activity).getIabHelper());
		TestHost.call(context, "purchaseItem", FREObject.newObject("gold"));
		assertEquals("onPurchaseFailed", lastEvent()[0]);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void logMessageWritesTheTextUnderTheTag() throws Exception {
		// The first argument is the log tag, the second the message.
		TestHost.call(context, "logMessage", FREObject.newObject("AsGame"), FREObject.newObject("level 3 done"));

		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AsGame");
		assertEquals(1, logs.size());
		assertEquals("level 3 done", logs.get(0).msg);
	}

	// Rules of the purchase outcome.

	@Test
	public void purchaseOfAnOwnedItemPassesAndACancelledOneFails() throws Exception {
		IabHelper.addOwnedPurchase("gold");
		init();

		// An owned item passes at once, with no store screen to answer.
		TestHost.call(context, "purchaseItem", FREObject.newObject("gold"));
		assertEquals("onPurchasePassed", lastEvent()[0]);

		TestHost.call(context, "purchaseItem", FREObject.newObject("gems"));
		answerStore("gems", Activity.RESULT_CANCELED);
		assertEquals(Arrays.asList("onPurchaseFailed", ""), Arrays.asList(lastEvent()));
		// The cancelled purchase leaves the inventory as it was.
		assertEquals(set("gold"), inventoryKeys());
	}

	@Test
	public void itemDetailsSkipUnknownSkusAndNonStringElements() throws Exception {
		init();

		// The number 5 and the unknown SKU are both left out without failing the request.
		TestHost.call(context, "loadItemDetails", FREArray.newArray(FREObject.newObject("nosuch"), FREObject.newObject(5),
				FREObject.newObject("gems")));

		assertEquals("onItemDetailsPassed", lastEvent()[0]);
		assertEquals(set("gems"), keys(new JSONObject(lastEvent()[1])));
		assertNull(TestHost.call(context, "getItemDetails", FREObject.newObject("nosuch")));
	}

	@Test
	public void consumingAnUnknownSkuIsLoggedAndChangesNothing() throws Exception {
		IabHelper.addOwnedPurchase("gold");
		init();

		TestHost.call(context, "consumeItem", FREObject.newObject("gems"));

		// The exact message, with two spaces after the colon, is written under the
		// "[InAppPurchase]" tag.
		assertTrue(logged("[InAppPurchase]", "Failed when calling:  ConsumeItem"));
		assertEquals(set("gold"), inventoryKeys());
	}

	private void init() throws Exception {
		TestHost.call(context, "init", FREObject.newObject("key"));
		// Tests that need the helper use this to check that init completed.
		assertEquals("onServiceReady", lastEvent()[0]);
	}

	/** Answers the store screen the code opened for sku, as AIR's activity hands the result on. */
	private void answerStore(String sku, int resultCode) throws Exception {
		// The request the code started on the activity, with the request code the result must
		// carry back.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(sku, request.intent.getStringExtra(IabHelper.EXTRA_SKU));
		// Response code 0 and purchase data naming the SKU make up the result data handed back.
		Intent data = new Intent().putExtra(IabHelper.RESPONSE_CODE, 0)
				.putExtra(IabHelper.INAPP_PURCHASE_DATA, new JSONObject().put("productId", sku).toString());
		// The result is delivered through the wrapper singleton with the started request's code,
		// so the code can match it to its request.
		AndroidActivityWrapper.GetAndroidActivityWrapper().onActivityResult(request.requestCode, resultCode, data);
		// Lets posted callbacks run, so their events are recorded before the test reads them.
		TestHost.idle();
	}

	/** The SKUs of the onInventoryPassed event that loadPlayerInventory dispatches. */
	private TreeSet<String> inventoryKeys() throws Exception {
		// Counts earlier events so that only those dispatched by this call are searched.
		int before = context.getStatusEvents().size();
		TestHost.call(context, "loadPlayerInventory");
		List<String> codes = TestHost.eventCodes(context);
		int at = codes.subList(before, codes.size()).indexOf("onInventoryPassed");
		// The failure message lists all event codes when no inventory event was dispatched.
		assertTrue(codes.toString(), at >= 0);
		return keys(new JSONObject(event(before + at)[1]));
	}

	private String[] event(int index) {
		return context.getStatusEvents().get(index);
	}

	private String[] lastEvent() {
		List<String[]> events = context.getStatusEvents();
		// Fails with a message rather than an index error when nothing was dispatched.
		assertFalse("no event", events.isEmpty());
		return events.get(events.size() - 1);
	}

	private static TreeSet<String> keys(JSONObject json) {
		// A sorted set, so comparisons ignore the order of keys in the JSON.
		TreeSet<String> keys = new TreeSet<String>();
		for (Iterator<String> it = json.keys(); it.hasNext();) {
			keys.add(it.next());
		}
		return keys;
	}

	private static TreeSet<String> set(String... values) {
		return new TreeSet<String>(Arrays.asList(values));
	}

	private static boolean logged(String tag, String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// Only an exact match counts.
			if (msg.equals(item.msg)) {
				return true;
			}
		}
		return false;
	}
}
