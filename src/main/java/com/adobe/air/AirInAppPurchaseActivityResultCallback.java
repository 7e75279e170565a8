package com.adobe.air;

/**
 * The in-app purchase extension's listener for the activity results that AIR's activity receives.
 */
public interface AirInAppPurchaseActivityResultCallback extends AndroidActivityWrapper.ActivityResultCallback {
}
