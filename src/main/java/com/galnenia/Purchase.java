package com.galnenia;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it: the purchase JSON it gave, kept as it came.
 */
public class Purchase {
    /** The purchase's productId. */
    String mSku;
    String mOriginalJson;

    /**
     * @throws JSONException if the JSON does not parse or has no productId
     */
    public Purchase(String jsonPurchaseInfo) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        mSku = new JSONObject(jsonPurchaseInfo).getString("productId");
    }

    public String getSku() { return mSku; }

    public String getOriginalJson() { return mOriginalJson; }
}
