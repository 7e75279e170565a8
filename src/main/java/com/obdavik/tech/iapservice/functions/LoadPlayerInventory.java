package com.obdavik.tech.iapservice.functions;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.obdavik.tech.iapservice.InAppPurchaseExtensionContext;
import com.galnenia.InAppServices;

/**
 * Asks the service for the owned purchases and returns null. They arrive later through the
 * inventory events.
 */
public class LoadPlayerInventory implements FREFunction 
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		InAppPurchaseExtensionContext con = (InAppPurchaseExtensionContext) context;
		con.log("LoadPlayerInventory called ..");
		Activity activity = con.getFREActivity();
		InAppServices.getInsance(activity).loadInventoryAsync();
		return null;
	}

}
