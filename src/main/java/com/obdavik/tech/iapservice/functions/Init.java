/*
 * Starts the shared services instance with the string in the first argument, then registers one
 * listener per service action. Each listener turns the action's string into an asynchronous status
 * event on this context: the code comes from InAppPurchaseExtensionEvents and the payload travels
 * as the event level. The try covers only init, so the listeners are registered even when init
 * throws. The listeners capture con, so their events go to the context that called init.
 */
package com.obdavik.tech.iapservice.functions;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.obdavik.tech.iapservice.InAppPurchaseExtensionContext;
import com.obdavik.tech.iapservice.InAppPurchaseExtensionEvents;
import com.galnenia.InAppActionFinishListener;
import com.galnenia.InAppServices;
import com.galnenia.InAppServices.InAppAction;

public class Init implements FREFunction 
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		
		final InAppPurchaseExtensionContext con = (InAppPurchaseExtensionContext) context;
		con.log("Init called ..");
		Activity activity = con.getFREActivity();
    	final InAppServices inAppService_ = InAppServices.getInsance(activity);
		try {
	         inAppService_.init(args[0].getAsString());
	    } catch (Exception e) {
	    	con.log("Failed when calling:  Init");
	    }
		
		
	    // Ready and not-ready pass the service's string through unchanged, null included.
	    inAppService_.setActionListener(InAppAction.SERVICE_READY, new InAppActionFinishListener() {
			@Override
			public void execute(String args) {
				
				con.dispatchStatusEventAsync(InAppPurchaseExtensionEvents.SERVICE_READY, args);	
			}
		});
		
	    inAppService_.setActionListener(InAppAction.SERVICE_UNREADY, new InAppActionFinishListener() {
			@Override
			public void execute(String args) {
				
				con.dispatchStatusEventAsync(InAppPurchaseExtensionEvents.SERVICE_NOTREADY, args);	
			}
		});

	    inAppService_.setActionListener(InAppAction.PURCHASE_PASSED, new InAppActionFinishListener() {
			
			@Override
			public void execute(String args) {
				
				// A null payload becomes "", so ActionScript gets an empty level instead of null.
				con.dispatchStatusEventAsync(InAppPurchaseExtensionEvents.PURCHASE_PASSED, args == null ? "" : args);	
			}
		});

	    inAppService_.setActionListener(InAppAction.PURCHASE_FAILED, new InAppActionFinishListener() {
			@Override
			public void execute(String args) {
				
				// The failure listeners for purchases and subscriptions always send "" and drop
				// whatever string the service passed.
				con.dispatchStatusEventAsync(InAppPurchaseExtensionEvents.PURCHASE_FAILED, "");	
			}
		});
	    
	    // The action is named SUBSCRIPTION_PASSES and is mapped to the SUBSCRIPTION_PASSED event
	    // code.
	    inAppService_.setActionListener(InAppAction.SUBSCRIPTION_PASSES, new InAppActionFinishListener() {
			@Override
			public void execute(String args) {
				
				con.dispatchStatusEventAsync(InAppPurchaseExtensionEvents.SUBSCRIPTION_PASSED, args == null ? "" : args);	
			}
		});

	    inAppService_.setActionListener(InAppAction.SUBSCRIPTION_FAILED, new InAppActionFinishListener() {
			@Override
			public void execute(String args) {
				
				con.dispatchStatusEventAsync(InAppPurchaseExtensionEvents.SUBSCRIPTION_FAILED, "");	
			}
		});
	    // The item-details and inventory listeners, both passed and failed, forward the service's
	    // string unchanged, null included.
	    inAppService_.setActionListener(InAppAction.ITEM_DETAILS_PASSED, new InAppActionFinishListener() {
			@Override
			public void execute(String args) {
				
				con.dispatchStatusEventAsync(InAppPurchaseExtensionEvents.ITEM_DETAILS_PASSED, args);	
			}
		});
	    inAppService_.setActionListener(InAppAction.ITEM_DETAILS_FAILED, new InAppActionFinishListener() {
			@Override
			public void execute(String args) {
				
				con.dispatchStatusEventAsync(InAppPurchaseExtensionEvents.ITEM_DETAILS_FAILED, args);	
			}
		});
	    inAppService_.setActionListener(InAppAction.INVENTORY_LOADED, new InAppActionFinishListener() {
			@Override
			public void execute(String args) {
				con.dispatchStatusEventAsync(InAppPurchaseExtensionEvents.INVENTORY_LOADED, args);	
			}
		});
	    inAppService_.setActionListener(InAppAction.LOAD_INVENTORY_FAILED, new InAppActionFinishListener() {
			@Override
			public void execute(String args) {
				con.dispatchStatusEventAsync(InAppPurchaseExtensionEvents.LOAD_INVENTORY_FAILED, args);	
			}
		});
		
		return null;
	}
}
