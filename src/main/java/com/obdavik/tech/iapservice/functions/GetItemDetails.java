/*
 * Looks up the details the services instance holds for one item id and returns them to
 * ActionScript as a JSON string.
 */
package com.obdavik.tech.iapservice.functions;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.obdavik.tech.iapservice.InAppPurchaseExtensionContext;
import com.galnenia.InAppServices;
import com.galnenia.SkuDetails;

public class GetItemDetails implements FREFunction 
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		InAppPurchaseExtensionContext con = (InAppPurchaseExtensionContext) context;
		con.log("GetItemDetails called ..");
		Activity activity = con.getFREActivity();
		
    	InAppServices inAppService_ = InAppServices.getInsance(activity);
		FREObject result = null;

		try {
	         // If getItemDetails returns null, the next line throws a NullPointerException that
	         // the catch below logs, and result stays null.
	         SkuDetails item = inAppService_.getItemDetails(args[0].getAsString());
	         
	         String details = item.getSkuDetailsJson();
	         result = FREObject.newObject(details);
	    } catch (Exception e) {
	    	con.log("Failed when calling:  GetItemDetails");
	    }
		
		return result;
	}

}
