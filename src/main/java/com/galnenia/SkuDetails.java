package com.galnenia;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store's details of one item (productId, type, price, title, description), kept as the JSON
 * it gave.
 */
public class SkuDetails {
    private final String mSku;
    private final String mJson;

    /**
     * @throws JSONException if the JSON does not parse or has no productId
     */
    public SkuDetails(String jsonSkuDetails) throws JSONException {
        mJson = jsonSkuDetails;
        mSku = new JSONObject(jsonSkuDetails).getString("productId");
    }

    /** The item's productId. */
    public String getSku() { return mSku; }

    public String getSkuDetailsJson() { return mJson; }
}
