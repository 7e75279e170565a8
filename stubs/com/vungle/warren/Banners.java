// Stand-in for the Vungle SDK's Banners (no ad network here): every banner load is filled, answered
// later on the main looper; getBanner uses the loaded banner up and answers it as a blank view.
package com.vungle.warren;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class Banners {
    private static final Set<String> s_loadedBanners = new HashSet<>();

    private Banners() {
    }

    public static void loadBanner(String placementId, AdConfig.AdSize size, LoadAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            s_loadedBanners.add(key(placementId, size));
            callback.onAdLoad(placementId);
        });
    }

    public static boolean canPlayAd(String placementId, AdConfig.AdSize size) {
        return s_loadedBanners.contains(key(placementId, size));
    }

    /** Answers null when no such banner is loaded. */
    public static VungleBanner getBanner(String placementId, AdConfig.AdSize size, PlayAdCallback callback) {
        if (!s_loadedBanners.remove(key(placementId, size)))
            return null;
        return new VungleBanner(Vungle.s_context);
    }

    private static String key(String placementId, AdConfig.AdSize size) {
        return placementId + "/" + size;
    }
}
