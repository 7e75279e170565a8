/*
 * Hands the item id in the first argument to the shared services instance for consumption and
 * returns null at once, so the outcome does not reach the caller through this return value.
 */
package com.obdavik.tech.iapservice.functions;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.obdavik.tech.iapservice.InAppPurchaseExtensionContext;
import com.galnenia.InAppServices;

public class ConsumeItem implements FREFunction 
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		InAppPurchaseExtensionContext con = (InAppPurchaseExtensionContext) context;
		con.log("ConsumeItem called ..");
		Activity activity = con.getFREActivity();
		
    	InAppServices inAppService_ = InAppServices.getInsance(activity);
		
    	try {
	         // A missing or non-string first argument throws inside the try and is only logged.
	         inAppService_.ConsumeItem(args[0].getAsString());
	    } catch (Exception e) {
	    	con.log("Failed when calling:  ConsumeItem");
	    }
		return null;
	}
}
