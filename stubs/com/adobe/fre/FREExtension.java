// Stand-in for the Adobe AIR runtime's FREExtension (the AIR runtime is not rebuilt here):
// the type that the runtime loads to create an extension's context.
package com.adobe.fre;

public interface FREExtension {
	void initialize();

	FREContext createContext(String contextType);

	void dispose();
}
