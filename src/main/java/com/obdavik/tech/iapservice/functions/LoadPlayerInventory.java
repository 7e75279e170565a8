package com.obdavik.tech.iapservice.functions;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.obdavik.tech.iapservice.InAppPurchaseExtensionContext;

/**
 * Only logs the call and returns null. The service is not queried and no inventory event is
 * dispatched.
 */
public class LoadPlayerInventory implements FREFunction 
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		InAppPurchaseExtensionContext con = (InAppPurchaseExtensionContext) context;
		con.log("LoadPlayerInventory called ..");
		Activity activity = con.getFREActivity();
		return null;
	}

}
