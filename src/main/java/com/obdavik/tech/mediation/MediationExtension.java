package com.obdavik.tech.mediation;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * Native extension entry point; each call hands out a fresh context with no shared state.
 */
public class MediationExtension implements FREExtension {

	@Override
	public FREContext createContext(String contextType) {
		// return the custom extension context with custom functions
		return new MediationExtensionContext();
	}

	@Override
	public void dispose() {

	}

	@Override
	public void initialize() {
	}
}
