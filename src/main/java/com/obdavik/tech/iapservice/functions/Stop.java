/*
 * Tells the shared services instance to stop and returns null.
 */
package com.obdavik.tech.iapservice.functions;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.obdavik.tech.iapservice.InAppPurchaseExtensionContext;
import com.galnenia.InAppServices;

public class Stop implements FREFunction 
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		InAppPurchaseExtensionContext con = (InAppPurchaseExtensionContext) context;
		con.log("Stop called ..");
		Activity activity = con.getFREActivity();
	    	InAppServices inAppService_ = InAppServices.getInsance(activity);
    	
			// No try surrounds this call, so an exception from stop leaves call.
			inAppService_.stop();

		return null;
	}

}
