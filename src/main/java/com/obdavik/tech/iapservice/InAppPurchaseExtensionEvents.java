/*
 * Holds the event codes sent to ActionScript as status events; Init maps each service action to
 * one of them. ActionScript matches on the string value, e.g. INVENTORY_LOADED arrives as
 * "onInventoryPassed".
 */
package com.obdavik.tech.iapservice;

public class InAppPurchaseExtensionEvents {
	public static String SERVICE_READY = "onServiceReady";
	public static String SERVICE_NOTREADY = "onServiceNotReady";
	public static String INVENTORY_LOADED = "onInventoryPassed";
	public static String LOAD_INVENTORY_FAILED = "onInventoryFailed";
	public static String PURCHASE_PASSED = "onPurchasePassed";
	public static String SUBSCRIPTION_PASSED = "onSubscriptionPassed";
	public static String SUBSCRIPTION_FAILED = "onSubscriptionFailed";
	public static String PURCHASE_FAILED = "onPurchaseFailed";
	public static String ITEM_DETAILS_PASSED = "onItemDetailsPassed";
	public static String ITEM_DETAILS_FAILED = "onItemDetailsFailed";
}
