// Stand-in for the AdMob SDK's RewardedAd (no ad network here): a load is filled with a blank ad,
// reported later on the main looper; show() reports opened, the reward, closed, and uses the object
// up, so that each later load on it fails.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
    private boolean m_loaded;
    private boolean m_used;

    public RewardedAd(Context context, String adUnitId) {
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (m_used) {
                callback.onRewardedAdFailedToLoad(1);
                return;
            }
            m_loaded = true;
            callback.onRewardedAdLoaded();
        });
    }

    public boolean isLoaded() {
        return m_loaded;
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        if (!m_loaded)
            return;
        m_loaded = false;
        m_used = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onRewardedAdOpened();
            callback.onUserEarnedReward(new RewardItem());
            callback.onRewardedAdClosed();
        });
    }
}
