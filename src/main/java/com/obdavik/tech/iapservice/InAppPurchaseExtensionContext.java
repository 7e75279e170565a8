/*
 * Binds the extension to the host AIR activity and hands ActionScript the Java functions it can
 * call by name. The constructor fetches the activity wrapper, registers an activity-result
 * callback and caches the activity. Every function class reads that cached activity through
 * getFREActivity to reach the shared InAppServices instance from getInsance. Activity results are
 * passed on to the IabHelper of that same instance. log writes to the Android debug log under one
 * fixed tag.
 */
package com.obdavik.tech.iapservice;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.adobe.air.AirInAppPurchaseActivityResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.obdavik.tech.iapservice.functions.AreSubscriptionsSupported;
import com.obdavik.tech.iapservice.functions.ConsumeItem;
import com.obdavik.tech.iapservice.functions.GetItemDetails;
import com.obdavik.tech.iapservice.functions.Init;
import com.obdavik.tech.iapservice.functions.LoadItemDetails;
import com.obdavik.tech.iapservice.functions.LoadPlayerInventory;
import com.obdavik.tech.iapservice.functions.LogMessage;
import com.obdavik.tech.iapservice.functions.PurchaseItem;
import com.obdavik.tech.iapservice.functions.Stop;
import com.obdavik.tech.iapservice.functions.Subscribe;
import com.galnenia.IabHelper;
import com.galnenia.InAppServices;

import java.util.HashMap;
import java.util.Map;

public class InAppPurchaseExtensionContext extends FREContext
{
	
	private static final String TAG = "[InAppPurchase]";
	
	public void dispose() {
	}

	private AndroidActivityWrapper activityWrapper;
	private Activity freActivity_;
	/**
	 * Passes every activity result to the helper held by the shared services instance; while
	 * getIabHelper returns null, the result is dropped.
	 */
	private AirInAppPurchaseActivityResultCallback _activityResultCallback = new AirInAppPurchaseActivityResultCallback()
	{
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			IabHelper helper = InAppServices.getInsance(freActivity_).getIabHelper();
			if (helper != null) 
			{
				Log.d(TAG, "calling IabHelper handleActivityResult");
				helper.handleActivityResult(requestCode, resultCode, data);
			}
		}
	};
	
	public InAppPurchaseExtensionContext(){
		 activityWrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();
		 // The listener is registered before freActivity_ is assigned, but the callback reads
		 // freActivity_ only when a result arrives, so it sees the value set on the next line.
		 activityWrapper.addActivityResultListener(_activityResultCallback);
		 freActivity_ = activityWrapper.getActivity();
	}
	
	
	public Activity getFREActivity() {
		return freActivity_;
	}

	/**
	 * Each call builds a new map. Its keys are the names ActionScript passes when it calls the
	 * extension, so renaming a key breaks the matching ActionScript call.
	 */
	public Map<String, FREFunction> getFunctions() {
		/** The map from AS function name to FREFunction. */
		Map<String, FREFunction> fs = new HashMap<String, FREFunction>();
		
		//All possible methods needed for In_Apps
		fs.put("init", new Init());
		fs.put("stop", new Stop());
		fs.put("areSubscriptionsSupported", new AreSubscriptionsSupported());
		fs.put("purchaseItem", new PurchaseItem());
		fs.put("subscribe", new Subscribe());
		fs.put("consumeItem", new ConsumeItem());
		fs.put("loadItemDetails", new LoadItemDetails());
		fs.put("loadPlayerInventory", new LoadPlayerInventory());
		fs.put("getItemDetails", new GetItemDetails());
		fs.put("logMessage", new LogMessage());

		return fs;
	}
	
	public void log(String msg){
		Log.d(TAG,msg);
	}
	
	
}
