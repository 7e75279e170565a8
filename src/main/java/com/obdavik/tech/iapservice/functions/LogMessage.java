/*
 * Writes a message from ActionScript to the Android debug log, with the first argument as tag and
 * the second as text, and returns null.
 */
package com.obdavik.tech.iapservice.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.obdavik.tech.iapservice.InAppPurchaseExtensionContext;
import com.galnenia.InAppServices;

public class LogMessage implements FREFunction 
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		InAppPurchaseExtensionContext con = (InAppPurchaseExtensionContext) context;
		InAppServices.getInsance(con.getFREActivity());
		
		try {
	         // Fewer than two arguments or non-string ones throw, and the failure is logged under
	         // the extension's own tag.
	         Log.d(args[0].getAsString(), args[1].getAsString());
	    } catch (Exception e) {
	    	con.log("Failed when calling:  LogMessage");
	    }
		return null;
	}

}
