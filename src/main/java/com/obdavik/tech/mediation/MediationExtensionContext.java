/*
 * Reads a JSON configuration of ad-provider ids into a per-provider key map and turns that map
 * into one shared AdsMediator. init must run before getMediationInstance, because it creates the
 * map and sets the Vungle and AdColony flags that decide which engines the mediator gets. The
 * mediator is static and built only once, so a later init does not change a mediator that already
 * exists. getFunctions gives the runtime the callable functions by name. initUI wraps the activity
 * window's callback so that the system UI is hidden again each time the window regains focus.
 */
package com.obdavik.tech.mediation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.util.Pair;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.obdavik.tech.general.utils.ViewService;
import com.obdavik.tech.mediation.functions.CreateBanner;
import com.obdavik.tech.mediation.functions.DestroyVideo;
import com.obdavik.tech.mediation.functions.DisableAds;
import com.obdavik.tech.mediation.functions.EnableAds;
import com.obdavik.tech.mediation.functions.GetBannerHeight;
import com.obdavik.tech.mediation.functions.HasRewardedVideo;
import com.obdavik.tech.mediation.functions.HideBanner;
import com.obdavik.tech.mediation.functions.Init;
import com.obdavik.tech.mediation.functions.LoadInterstitial;
import com.obdavik.tech.mediation.functions.LoadRewardedVideo;
import com.obdavik.tech.mediation.functions.PauseVideo;
import com.obdavik.tech.mediation.functions.RequestInterstitial;
import com.obdavik.tech.mediation.functions.RequestRewardedVideo;
import com.obdavik.tech.mediation.functions.ResumeVideo;
import com.obdavik.tech.mediation.functions.SetFullScreen;
import com.obdavik.tech.mediation.functions.ShowBanner;
import com.obdavik.tech.monetization.AdColonyServices;
import com.obdavik.tech.monetization.AdmobServices;
import com.obdavik.tech.monetization.AdsMediator;
import com.obdavik.tech.monetization.IAdsEngine;
import com.obdavik.tech.monetization.VungleServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediationExtensionContext extends FREContext {
	/**
	 * These four values are the JSON keys read from the admob object and also the keys of the
	 * stored admob map that getMediationInstance reads back.
	 */
	public final static String INTERSTATIAL = "interstitial";
	public final static String WELCOME = "welcome";
	public final static String BANNER = "banner";
	public final static String REWARDED_VIDEO = "rewarded_video";
	public final static String TAG = "[MediationLibANE_JAVA] : ";
	/**
	 * Shared by every instance of this class; set on the first getMediationInstance call that
	 * finds a key map, and returned unchanged from then on.
	 */
	private static AdsMediator m_adsMediator;

	/**
	 * Maps a provider name such as "admob" to its id name → value pairs; null until init runs, and
	 * init replaces it with a new map on each call.
	 */
	private HashMap<String, HashMap<String, String>> m_adsProvidersKeys;
	/**
	 * Filled only by newInit, with the names of providers whose required keys were all found; a
	 * bad JSON string leaves the previous list in place.
	 */
	private ArrayList<String> m_supportedProviders;
	/**
	 * Set only when a general_settings object is present; otherwise it keeps its earlier value,
	 * which starts at 0. It is passed to the AdsMediator constructor.
	 */
	private int m_interstitialAdCappingFrequency;

	/**
	 * These flags, not the presence of a map entry, decide whether getMediationInstance adds the
	 * Vungle and AdColony engines.
	 */
	private boolean m_isVungleSupported = false;
	private boolean m_isAdColonySupported = false;

	/**
	 * Strict reader: a provider is listed only when every id it requires is present, so admob
	 * needs all four ids, including rewarded_video. It writes into m_adsProvidersKeys, which only
	 * init creates.
	 */
	public void newInit(String jsonString) {

		log("JSON String parameter: \n" + jsonString);

		JSONObject jsonObjRoot = null;
		try {
			jsonObjRoot = new JSONObject(jsonString);
		} catch (JSONException e) {
			log("the parameter to the constructor should be in JSON format :\n" + jsonString);
			e.printStackTrace();
		}

		if (jsonObjRoot == null)
			return;

		try {
			log("JSON Object as String: \n" + jsonObjRoot.toString(4));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// read names list and invoke the corresponding init function

		JSONArray names = jsonObjRoot.names();

		m_supportedProviders = new ArrayList<String>();

		for (int i = 0; i < names.length(); i++) {
			// The catch sits inside the loop, so one provider whose value is not an object is
			// skipped and the remaining names are still read.
			try {
				switch (names.getString(i)) {
				case "admob":
					if (AddProviderKeys("admob", jsonObjRoot.getJSONObject("admob"), new String[] { INTERSTATIAL, WELCOME, BANNER, REWARDED_VIDEO }))
						m_supportedProviders.add("admob");

					break;

				case "vungle":
					// Here Vungle requires "placement", while init's Vungle reader requires
					// "position".
					if (AddProviderKeys("vungle", jsonObjRoot.getJSONObject("vungle"), new String[] { "app_id", "placement" }))
						m_supportedProviders.add("vungle");

					break;

				case "adcolony":
					if (AddProviderKeys("adcolony", jsonObjRoot.getJSONObject("adcolony"), new String[] { "app_id", "zone_id" }))
						m_supportedProviders.add("adcolony");
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();

			}
		}
	}

	public void init(String jsonString) {

		// initUI runs before parsing, so the window callback is installed even when the JSON
		// string is invalid.
		initUI();

		// A new map on each call drops every key stored by an earlier init.
		m_adsProvidersKeys = new HashMap<String, HashMap<String, String>>();

		log("JSON String parameter: \n" + jsonString);

		JSONObject jsonObjRoot = null;
		try {
			jsonObjRoot = new JSONObject(jsonString);
		} catch (JSONException e) {
			log("the parameter to the constructor should be in JSON format :\n" + jsonString);
			e.printStackTrace();
		}

		if (jsonObjRoot == null)
			return;

		try {
			// toString(4) indents by four spaces for the log only; if it fails, reading still
			// continues.
			log("JSON Object as String: \n" + jsonObjRoot.toString(4));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JSONObject admobRoot = null;

		// ------- Read admob keys ------------
		try {
			// getJSONObject throws when the key is missing or its value is not an object; the
			// catch below leaves admobRoot null in both cases.
			admobRoot = jsonObjRoot.getJSONObject("admob");

			log("admobRoot as String: \n" + admobRoot.toString(4));

		} catch (JSONException eRoot) {
			log("Missing admob definition at JSON parameter: \n " + jsonString);
			eRoot.printStackTrace();
		}

		// A missing admob object leaves admobRoot null; the two-argument overload then stores no
		// admob entry and the other providers are still read.
		AddProviderKeys("admob", admobRoot); // can be null

		// ------- Read vungle keys ------------
		m_isVungleSupported = false;
		// The flag is reset first, so a missing vungle section leaves it false even if an earlier
		// init had set it true.
		try {
			m_isVungleSupported = AddVungleKeys(jsonObjRoot.getJSONObject("vungle"));
		} catch (JSONException e) {
			log("Missing Vungle definition at JSON parameter: \n" + jsonString);
		}

		// ------- Read AdColony keys ------------
		m_isAdColonySupported = false;
		try {
			// AdColony needs both app_id and zone_id; if either is missing, the flag stays false
			// and no "adcolony" entry is stored.
			m_isAdColonySupported = AddProviderKeys("adcolony", jsonObjRoot.getJSONObject("adcolony"), new String[] { "app_id", "zone_id" });
		} catch (JSONException e) {
			log("Missing AdColony definition at JSON parameter: \n" + jsonString);
		}

		// -------- Read General settings -------------
		try {
			JSONObject generalSettingsRoot = jsonObjRoot.getJSONObject("general_settings");
			m_interstitialAdCappingFrequency = getInterstitialAdCappingFrequency(generalSettingsRoot);
		} catch (JSONException e) {
			log("Missing general_settings definition at JSON parameter: \n" + jsonString);
		}

	}

	/**
	 * Reads the value as a string and parses it as an int: "3" gives 3 and "-1" gives -1. A
	 * missing key gives 0. "3.5", "abc" or a number too large for int (e.g. "99999999999") is
	 * logged and also gives 0.
	 */
	private int getInterstitialAdCappingFrequency(JSONObject generalSettings) {

		if (generalSettings == null) {
			return 0; // Default to no capping for Interstitial Ads
		}

		String valueStr = "";
		int value = 0;
		try {
			valueStr = generalSettings.getString("interstitial_capping_frequency");
			value = Integer.parseInt(valueStr);
		} catch (JSONException e) {
			// do nothing return zero as default
		} catch (NumberFormatException e) {
			log("NumberFormatException for the value of interstitial_capping_frequency: " + valueStr);
		}
		return value;

	}

	/**
	 * All-or-nothing: the first missing key returns false and nothing is stored for the provider.
	 * For example, adcolony with app_id but no zone_id gets no entry.
	 */
	private boolean AddProviderKeys(String providerName, JSONObject root, final String[] keys) {
		if (root == null) {
			return false;
		}

		HashMap<String, String> providerKeysMap = new HashMap<String, String>();

		for (int j = 0; j < keys.length; j++) {
			try {
				String value = root.getString(keys[j]);
				providerKeysMap.put(keys[j], value);
			} catch (JSONException e) {
				// Just log but does not add to the map - skip all done here
				log(providerName + " object missing " + keys[j] + " ...");
				return false;
			}
		}

		// Replaces any entry stored earlier under the same provider name.
		m_adsProvidersKeys.put(providerName, providerKeysMap);

		return true;
	}

	/**
	 * Same all-or-nothing rule as the strict reader, with the fixed keys app_id and position.
	 */
	private boolean AddVungleKeys(JSONObject vungleRoot) {

		if (vungleRoot == null) {
			return false;
		}

		HashMap<String, String> vungleKeysMap = new HashMap<String, String>();

		try {
			String value = vungleRoot.getString("app_id");
			vungleKeysMap.put("app_id", value);
		} catch (JSONException e) {
			log("Vungle object missing app_id ..."); // Just log but does not
														// add to the map -
														// skip all done here
			return false;
		}
		try {
			String value = vungleRoot.getString("position");
			vungleKeysMap.put("position", value);
		} catch (JSONException e) {
			log("Vungle object missing position ..."); // Just log but does not
														// add to the map -
														// skip all done here
			return false;
		}

		m_adsProvidersKeys.put("vungle", vungleKeysMap);

		return true;
	}

	/**
	 * Returns null if init never ran. Otherwise it builds the mediator on the first call only.
	 * Later calls return that same object and ignore both the activity argument and any newer
	 * keys.
	 */
	public AdsMediator getMediationInstance(Activity activity) {

		// A null map means init never ran; an init that returned early on bad JSON still leaves an
		// empty map and passes this check, and gets a mediator without engines.
		if (this.get_adsProvidersKeys() == null) { // Sanity check: developer
													// didn't call init method
			log("Please call init first... please provide providers keys !!!");
			return null;
		}

		if (m_adsMediator == null) {

			log("Creating AdsMediator instance...");

			// Each get returns null for a provider with no stored entry.
			HashMap<String, String> admobRoot = this.get_adsProvidersKeys().get("admob");

			HashMap<String, String> vungleRoot = this.get_adsProvidersKeys().get("vungle");

			HashMap<String, String> adColonyRoot = this.get_adsProvidersKeys().get("adcolony");

			// Create the ads engines instances.

			ArrayList<Pair<AdsMediator.AdEngineType, IAdsEngine>> adsEnginesList = new ArrayList<Pair<AdsMediator.AdEngineType, IAdsEngine>>();

			// Admob is added whenever init stored its entry; without an admob section it is left out.
			if (admobRoot != null) {
				log("Creating AdmobServices instance...");
				IAdsEngine admobServices = AdmobServices.getInstance(activity, admobRoot.get(WELCOME), admobRoot.get(INTERSTATIAL), admobRoot.get(BANNER), admobRoot.get(REWARDED_VIDEO));
				adsEnginesList.add(new Pair<AdsMediator.AdEngineType, IAdsEngine>(AdsMediator.AdEngineType.ADMOB, admobServices));
			}

			// A Vungle entry written by newInit alone does not add the engine, since only init
			// sets this flag; when the flag is true, init has stored the entry, so vungleRoot is
			// not null.
			if (m_isVungleSupported) {
				log("Creating VungleServices instance...");
				IAdsEngine vungleServices = VungleServices.getInstance(activity, vungleRoot.get("app_id"), vungleRoot.get("position"), null);
				adsEnginesList.add(new Pair<AdsMediator.AdEngineType, IAdsEngine>(AdsMediator.AdEngineType.VUNGLE, vungleServices));
			}

			if (m_isAdColonySupported) {
				log("Creating AdColony instance...");
				IAdsEngine adColonyServices = AdColonyServices.getInstance(activity, adColonyRoot.get("app_id"), adColonyRoot.get("zone_id"));
				adsEnginesList.add(new Pair<AdsMediator.AdEngineType, IAdsEngine>(AdsMediator.AdEngineType.ADCOLONY, adColonyServices));
			}
			
			// The list holds at most one engine per provider, in the order admob, Vungle,
			// AdColony, and it can be empty.
			m_adsMediator = new AdsMediator(activity, adsEnginesList, m_interstitialAdCappingFrequency);
		}
		return m_adsMediator;

	}

	/**
	 * Returns the live map itself, so changes a caller makes to it are seen here.
	 */
	public HashMap<String, HashMap<String, String>> get_adsProvidersKeys() {
		return m_adsProvidersKeys;
	}

	/**
	 * Lenient admob reader: any missing id is logged and skipped, while the entry is always
	 * stored, unless root is null.
	 */
	private void AddProviderKeys(String providerName, JSONObject root) {
		if (root == null) {
			return;
		}

		HashMap<String, String> providerKeysMap = new HashMap<String, String>();

		try {
			String strval = root.getString(INTERSTATIAL);
			providerKeysMap.put(INTERSTATIAL, strval);
		} catch (JSONException eRoot) {
			log("missing " + INTERSTATIAL + "key for provider : " + providerName);
			eRoot.printStackTrace();
		}

		try {
			String strval = root.getString(WELCOME);
			providerKeysMap.put(WELCOME, strval);
		} catch (JSONException eRoot) {
			log("missing " + WELCOME + "key for provider : " + providerName);
			eRoot.printStackTrace();
		}
		try {
			String strval = root.getString(BANNER);
			providerKeysMap.put(BANNER, strval);
		} catch (JSONException eRoot) {
			log("missing " + BANNER + "key for provider : " + providerName);
			eRoot.printStackTrace();
		}

		// add the optional rewarded_video id

		try {
			String strval = root.getString(REWARDED_VIDEO);
			providerKeysMap.put(REWARDED_VIDEO, strval);
		} catch (JSONException eRoot) {
			log("missing " + REWARDED_VIDEO + "key for provider : " + providerName);
			// A missing rewarded_video is stored as "", whereas a missing interstitial, welcome or
			// banner id is left out. getMediationInstance therefore reads "" for the first and
			// null for the others.
			providerKeysMap.put(REWARDED_VIDEO, "");
		}

		m_adsProvidersKeys.put(providerName, providerKeysMap);
	}

	public void log(String msg) {
		// Logs at debug level under TAG.
		Log.d(TAG, msg);
	}

	@Override
	public Map<String, FREFunction> getFunctions() {

		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();

		functionMap.put("init", new Init());
		functionMap.put("enableAds", new EnableAds());
		functionMap.put("disableAds", new DisableAds());
		functionMap.put("showBanner", new ShowBanner());
		functionMap.put("hideBanner", new HideBanner());
		functionMap.put("getBannerHeight", new GetBannerHeight());
		functionMap.put("createBanner", new CreateBanner());
		functionMap.put("requestInterstitial", new RequestInterstitial());
		functionMap.put("loadInterstitial", new LoadInterstitial());
		functionMap.put("loadRewardedVideo", new LoadRewardedVideo());
		functionMap.put("pauseVideo", new PauseVideo());
		functionMap.put("destroyVideo", new DestroyVideo());
		functionMap.put("resumeVideo", new ResumeVideo());
		functionMap.put("hasRewardedVideo", new HasRewardedVideo());
		functionMap.put("requestRewardedVideo", new RequestRewardedVideo());
		functionMap.put("setFullScreen", new SetFullScreen());

		return functionMap;
	}

	/**
	 * Any failure, including getActivity returning null, is swallowed, and null is returned.
	 */
	public Window getWindow() {
		Window window = null;
		try {
			window = getActivity().getWindow();
		} catch (Exception e) {
			// no activity or window available
		}
		return window;
	}

	/**
	 * With no window, getWindow returns null and the call below throws; the exception is only
	 * logged, and no callback is installed.
	 */
	public void initUI() {
		try {
			getWindow().setCallback(getWindowCallback());
		} catch (Exception e) {
			Log.e(TAG, "Failed at initUI !,\n" + e.getMessage());
		}
	}

	/**
	 * The wrapper is cached per context and wraps the callback that the window had when the
	 * wrapper was first built.
	 */
	private Window.Callback _windowCallback;

	// Wraps the original window callback and re-hides the system UI whenever the window regains focus
	public Window.Callback getWindowCallback() {
		// Building the wrapper only once keeps a repeated initUI from wrapping the wrapper; the
		// same object is set again.
		if (_windowCallback == null) {
			// If no window is available this throws, and initUI catches it.
			final Window.Callback windowCallback = getWindow().getCallback();

			// Each override forwards unchanged to the captured callback, so the activity's own
			// event handling is kept.
			_windowCallback = new Window.Callback() {

				@Override
				public boolean dispatchKeyEvent(KeyEvent event) {
					return windowCallback.dispatchKeyEvent(event);
				}

				@Override
				@SuppressLint("NewApi")
				public boolean onSearchRequested(SearchEvent searchEvent) {
					return windowCallback.onSearchRequested(searchEvent);

				}

				@Override
				public boolean dispatchKeyShortcutEvent(KeyEvent event) {
					return windowCallback.dispatchKeyShortcutEvent(event);
				}

				@Override
				public boolean onSearchRequested() {
					return windowCallback.onSearchRequested();
				}

				@Override
				@SuppressLint("NewApi")
				public void onActionModeStarted(ActionMode mode) {
					windowCallback.onActionModeStarted(mode);
				}

				@Override
				public boolean dispatchTouchEvent(MotionEvent event) {
					return windowCallback.dispatchTouchEvent(event);
				}

				@Override
				@SuppressLint("NewApi")
				public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
					return windowCallback.onWindowStartingActionMode(callback);
				}

				@Override
				public void onAttachedToWindow() {
					windowCallback.onAttachedToWindow();
				}

				@Override
				@SuppressLint("NewApi")
				public void onActionModeFinished(ActionMode mode) {
					windowCallback.onActionModeFinished(mode);
				}

				@Override
				public boolean dispatchTrackballEvent(MotionEvent event) {
					return windowCallback.dispatchTrackballEvent(event);
				}

				@Override
				public void onContentChanged() {
					windowCallback.onContentChanged();
				}

				@Override
				public boolean dispatchGenericMotionEvent(MotionEvent event) {
					return windowCallback.dispatchGenericMotionEvent(event);
				}

				@Override
				public void onDetachedFromWindow() {
					windowCallback.onDetachedFromWindow();
				}

				@Override
				public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
					return windowCallback.dispatchPopulateAccessibilityEvent(event);
				}

				@Override
				public void onWindowFocusChanged(boolean hasFocus) {
					// The original handler runs first. The system UI is hidden only when focus is
					// gained, e.g. after a dialog that took focus is dismissed.
					windowCallback.onWindowFocusChanged(hasFocus);
					if (hasFocus) {
						ViewService.hideSystemUI(getActivity());
					}
				}

				@Override
				@SuppressLint("NewApi")
				public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
					return windowCallback.onWindowStartingActionMode(callback, type);
				}

				@Override
				public View onCreatePanelView(int featureId) {
					return windowCallback.onCreatePanelView(featureId);
				}

				@Override
				public boolean onPreparePanel(int featureId, View view, Menu menuItem) {
					return windowCallback.onPreparePanel(featureId, view, menuItem);
				}

				@Override
				public boolean onCreatePanelMenu(int featureId, Menu menu) {
					return windowCallback.onCreatePanelMenu(featureId, menu);
				}

				@Override
				public void onPanelClosed(int featureId, Menu menu) {
					windowCallback.onPanelClosed(featureId, menu);
				}

				@Override
				@SuppressLint("MissingSuperCall")
				public boolean onMenuItemSelected(int featureId, MenuItem item) {
					return windowCallback.onMenuItemSelected(featureId, item);
				}

				@Override
				public boolean onMenuOpened(int featureId, Menu menu) {
					return windowCallback.onMenuOpened(featureId, menu);
				}

				@Override
				public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
					windowCallback.onWindowAttributesChanged(attrs);
				}

			};
		}
		return _windowCallback;
	}

	/**
	 * Releases nothing; m_adsMediator is static, so it outlives this context.
	 */
	@Override
	public void dispose() {

	}

}
