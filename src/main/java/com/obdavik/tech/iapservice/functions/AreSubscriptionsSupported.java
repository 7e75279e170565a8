/*
 * Returns a Boolean to ActionScript at once, saying whether the shared services instance reports
 * subscription support.
 */
package com.obdavik.tech.iapservice.functions;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.obdavik.tech.iapservice.InAppPurchaseExtensionContext;
import com.galnenia.InAppServices;

public class AreSubscriptionsSupported implements FREFunction 
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		InAppPurchaseExtensionContext con = (InAppPurchaseExtensionContext) context;
		con.log("AreSubscriptionsSupported called ..");
		Activity activity = con.getFREActivity();
		
    	InAppServices inAppService_ = InAppServices.getInsance(activity);
		// Stays null if the query throws, so on failure ActionScript receives null rather than
		// false.
		FREObject result = null;
		
		try {
	         boolean res = inAppService_.areSubscriptionsSupported();
	         result = FREObject.newObject(res);
	    } catch (Exception e) {
	    	con.log("Failed when calling:  AreSubscriptionsSupported");
	    }
		 
		return result;
	}
}
