/*
 * Starts a subscription purchase of the item id in the first argument through
 * purchaseSubsriptionItem, passing the host activity, and returns null at once.
 */
package com.obdavik.tech.iapservice.functions;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.obdavik.tech.iapservice.InAppPurchaseExtensionContext;
import com.galnenia.InAppServices;

public class Subscribe implements FREFunction 
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		InAppPurchaseExtensionContext con = (InAppPurchaseExtensionContext) context;
		con.log("Subscribe called ..");
		Activity activity = con.getFREActivity();
		
    	InAppServices inAppService_ = InAppServices.getInsance(activity);
		
    	try {
	         // A missing or non-string item id throws inside the try and is only logged.
	         inAppService_.purchaseSubsriptionItem(activity, args[0].getAsString());
	    } catch (Exception e) {
	    	con.log("Failed when calling: Subscribe");
	    }
		return null;
	}
}
