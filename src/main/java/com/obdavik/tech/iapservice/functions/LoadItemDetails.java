/*
 * Copies an ActionScript array of item ids into a Vector of strings, asks the services instance to
 * load details for them and returns null.
 */
package com.obdavik.tech.iapservice.functions;

import android.app.Activity;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.obdavik.tech.iapservice.InAppPurchaseExtensionContext;
import com.galnenia.InAppServices;

import java.util.Vector;

public class LoadItemDetails implements FREFunction 
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		InAppPurchaseExtensionContext con = (InAppPurchaseExtensionContext) context;
		con.log("LoadItemDetails called ..");
		Activity activity = con.getFREActivity();
		
		Vector<String> sku_data = new Vector<String>();
		
		// The cast sits outside the try, so a first argument that is not an array throws out of
		// call instead of being logged.
		FREArray items = (FREArray) args[0];
		try {
		     FREObject item = null;
		     for (long i = 0; i < items.getLength(); i++) {
		    	 String str = "";
		    	 // An element that fails conversion is logged and skipped, so ["a", 3, "b"] yields
		    	 // ["a", "b"].
		    	 try {
		    		 item = items.getObjectAt(i);
		    		 str = item.getAsString();
		    		 sku_data.add(str);
		    	 } catch (Exception ex) {
		    		 con.log("Failed to convert param: " + item.toString() + " to String.");
		    	 }
		     }
		 } catch (Exception e) {
		     // If reading the array fails part-way, sku_data keeps the ids gathered so far,
		     // possibly none, and loadItemDetails still runs with them.
		     con.log("Failed to convert arg1 to FREarray.");
		 }
		
    	InAppServices inAppService_ = InAppServices.getInsance(activity);
		
    	try {
	         inAppService_.loadItemDetails(sku_data);
	    } catch (Exception e) {
	    	con.log("Failed when calling: PurchaseItem");
	    }
		return null;
	}
}
