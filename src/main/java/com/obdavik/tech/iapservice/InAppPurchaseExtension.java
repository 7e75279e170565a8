package com.obdavik.tech.iapservice;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * Native extension entry point of the in-app purchase extension.
 */
public class InAppPurchaseExtension implements FREExtension {

	@Override
	public FREContext createContext(String contextType) {
		return new InAppPurchaseExtensionContext();
	}

	@Override
	public void dispose() {

	}

	@Override
	public void initialize() {
	}
}
