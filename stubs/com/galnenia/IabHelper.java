/*
 * Stands in for the Google Play billing service and its IabHelper, which can't be had here: there
 * is no Play store to bind to. It answers unpaid: the store never pays or grants anything by
 * itself, and only a test's own call (addOwnedPurchase, or a purchase result it hands to
 * handleActivityResult) makes an item paid or owned.
 */
package com.galnenia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the (stand-in) store. Setup and inventory queries answer later, posted on the main
 * looper; a purchase answers when its result reaches handleActivityResult. After dispose every
 * call throws IllegalStateException and answers still posted are dropped.
 */
public class IabHelper {
    /** Extras of the purchase screen's result Intent. */
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";

    /** The store's purchase screen: its action and the extra naming the SKU. Nothing resolves it here. */
    public static final String ACTION_PURCHASE = "com.galnenia.store.PURCHASE";
    public static final String EXTRA_SKU = "SKU";

    private static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    private static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    private static final int IABHELPER_BAD_RESPONSE = -1002;
    private static final int IABHELPER_USER_CANCELLED = -1005;
    private static final int IABHELPER_UNKNOWN_ERROR = -1008;

    // The store, one per process: the items it lists and the purchases owned, by SKU.
    private static final Map<String, SkuDetails> sCatalog = new LinkedHashMap<>();
    private static final Map<String, Purchase> sOwned = new LinkedHashMap<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDisposed;

    // The purchase screen awaiting its result; mPurchaseListener is null when none is.
    private int mPurchaseRequestCode;
    private String mPurchaseSku;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    /**
     * The key would verify the store's signatures; this stand-in has none to verify.
     */
    public IabHelper(Context context, String publicKey) {
    }

    //region Test hooks: the store's data

    /**
     * Lists an item in the store's catalog. detailsJson is its details (productId, type, price,
     * title, description); its productId must be sku.
     */
    public static synchronized void addCatalogItem(String sku, String detailsJson) {
        SkuDetails details;
        try {
            details = new SkuDetails(detailsJson);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Bad details JSON for " + sku, e);
        }
        if (!details.getSku().equals(sku))
            throw new IllegalArgumentException("productId " + details.getSku() + " is not " + sku);
        sCatalog.put(sku, details);
    }

    /** Makes sku owned. */
    public static synchronized void addOwnedPurchase(String sku) {
        try {
            String json = new JSONObject().put("productId", sku).put("purchaseState", 0).toString();
            sOwned.put(sku, new Purchase(json));
        } catch (JSONException e) {
            throw new IllegalArgumentException("Cannot make a purchase of " + sku, e);
        }
    }

    /** Empties the catalog and the owned purchases. */
    public static synchronized void resetStore() {
        sCatalog.clear();
        sOwned.clear();
    }

    //endregion

    private static synchronized boolean isOwned(String sku) {
        return sOwned.containsKey(sku);
    }

    private static synchronized void recordOwned(Purchase purchase) {
        sOwned.put(purchase.getSku(), purchase);
    }

    private static synchronized Purchase removeOwned(String sku) {
        return sOwned.remove(sku);
    }

    private static synchronized Inventory inventoryOf(boolean querySkuDetails, List<String> moreItemSkus,
            List<String> moreSubsSkus) {
        Inventory inventory = new Inventory();
        for (Purchase purchase : sOwned.values())
            inventory.addPurchase(purchase);
        if (querySkuDetails) {
            List<String> asked = new ArrayList<>();
            if (moreItemSkus != null)
                asked.addAll(moreItemSkus);
            if (moreSubsSkus != null)
                asked.addAll(moreSubsSkus);
            for (String sku : asked) {
                SkuDetails details = sCatalog.get(sku);
                if (details != null)
                    inventory.addSkuDetails(details);
            }
        }
        return inventory;
    }

    private void checkNotDisposed() {
        if (mDisposed)
            throw new IllegalStateException("IabHelper was disposed");
    }

    /** Runs r on the main looper after the caller has returned, unless disposed by then. */
    private void post(final Runnable r) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDisposed)
                    r.run();
            }
        });
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    /**
     * Answers with the owned purchases and, if querySkuDetails, the details of the asked SKUs
     * (either list) that the catalog lists.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
            final List<String> moreSubsSkus, final QueryInventoryFinishedListener listener) {
        checkNotDisposed();
        post(new Runnable() {
            @Override
            public void run() {
                Inventory inventory = inventoryOf(querySkuDetails, moreItemSkus, moreSubsSkus);
                listener.onQueryInventoryFinished(
                        new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        launch(activity, sku, requestCode, listener);
    }

    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener) {
        launch(activity, sku, requestCode, listener);
    }

    private void launch(Activity activity, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener) {
        checkNotDisposed();
        if (isOwned(sku)) {
            listener.onIabPurchaseFinished(
                    new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Cannot buy " + sku), null);
            return;
        }
        activity.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra(EXTRA_SKU, sku), requestCode);
        mPurchaseRequestCode = requestCode;
        mPurchaseSku = sku;
        mPurchaseListener = listener;
    }

    /**
     * Ends the pending purchase if requestCode is its code, and answers whether it did. It passes
     * only for RESULT_OK with RESPONSE_CODE 0 and the purchase JSON of the pending SKU in
     * INAPP_PURCHASE_DATA, which makes that SKU owned.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        checkNotDisposed();
        if (mPurchaseListener == null || requestCode != mPurchaseRequestCode)
            return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;

        int response = data == null ? IABHELPER_USER_CANCELLED
                : data.getIntExtra(RESPONSE_CODE, IABHELPER_USER_CANCELLED);
        if (resultCode == Activity.RESULT_CANCELED)
            response = IABHELPER_USER_CANCELLED;
        else if (resultCode != Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK)
            response = IABHELPER_UNKNOWN_ERROR;
        if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing " + mPurchaseSku), null);
            return true;
        }

        Purchase purchase = null;
        String purchaseData = data.getStringExtra(INAPP_PURCHASE_DATA);
        try {
            if (purchaseData != null)
                purchase = new Purchase(purchaseData);
        } catch (JSONException e) {
            purchase = null;
        }
        if (purchase == null || !purchase.getSku().equals(mPurchaseSku)) {
            listener.onIabPurchaseFinished(
                    new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data for " + mPurchaseSku), null);
            return true;
        }
        recordOwned(purchase);
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        return true;
    }

    public boolean subscriptionsSupported() {
        checkNotDisposed();
        return true;
    }

    /** Takes the owned purchase of purchase's SKU out of the store. */
    public void consume(Purchase purchase) throws IabException {
        checkNotDisposed();
        if (removeOwned(purchase.getSku()) == null)
            throw new IabException(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Cannot consume " + purchase.getSku());
    }

    public void dispose() {
        checkNotDisposed();
        mDisposed = true;
        mPurchaseListener = null;
    }

    /** A short text for a billing response code, or for one of this helper's own negative codes. */
    public static String getResponseDesc(int code) {
        switch (code) {
            case 0: return "OK";
            case 1: return "User Canceled";
            case 3: return "Billing Unavailable";
            case 4: return "Item unavailable";
            case 5: return "Developer Error";
            case 6: return "Error";
            case 7: return "Item Already Owned";
            case 8: return "Item not owned";
            case IABHELPER_BAD_RESPONSE: return "Bad response";
            case IABHELPER_USER_CANCELLED: return "User cancelled";
            case IABHELPER_UNKNOWN_ERROR: return "Unknown error";
            default: return "Unknown";
        }
    }
}
