// Stand-in for the Vungle SDK's Vungle entry point (no ad network here): init always succeeds and
// every load is filled with a blank ad, each answered later on the main looper. Playing an ad uses
// it up and reports its start, the reward, then its end as a completed view.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class Vungle {
    /** The context given to init; Banners makes its banner views with it. */
    static Context s_context;
    private static boolean s_initialized;
    private static final Set<String> s_loadedPlacements = new HashSet<>();

    private Vungle() {
    }

    public static void init(String appId, Context context, InitCallback callback) {
        s_context = context;
        new Handler(Looper.getMainLooper()).post(() -> {
            s_initialized = true;
            callback.onSuccess();
        });
    }

    public static boolean isInitialized() {
        return s_initialized;
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            s_loadedPlacements.add(placementId);
            callback.onAdLoad(placementId);
        });
    }

    public static boolean canPlayAd(String placementId) {
        return s_loadedPlacements.contains(placementId);
    }

    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        if (!s_loadedPlacements.remove(placementId))
            return;
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onAdStart(placementId);
            callback.onAdRewarded(placementId);
            callback.onAdEnd(placementId, true, false);
        });
    }
}
