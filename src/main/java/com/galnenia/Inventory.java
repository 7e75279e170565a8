package com.galnenia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What one inventory query found: the owned purchases and the details of the SKUs asked for.
 */
public class Inventory {
    private final List<Purchase> mPurchases = new ArrayList<>();
    private final Map<String, SkuDetails> mSkuDetails = new HashMap<>();

    /** A new list each call, which the caller may keep and add to. */
    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(mPurchases);
    }

    /** Null for a SKU the query did not find details of. */
    public SkuDetails getSkuDetails(String sku) {
        return mSkuDetails.get(sku);
    }

    void addPurchase(Purchase purchase) {
        mPurchases.add(purchase);
    }

    void addSkuDetails(SkuDetails details) {
        mSkuDetails.put(details.getSku(), details);
    }
}
