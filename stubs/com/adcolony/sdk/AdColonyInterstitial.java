// Stand-in for the AdColony SDK's AdColonyInterstitial (no ad network here): a blank ad that never
// expires, as no time passes here; show() reports opened, the reward, then closed, once only.
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

public class AdColonyInterstitial {
    private final AdColonyInterstitialListener m_listener;
    private boolean m_shown;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        m_listener = listener;
    }

    public boolean isExpired() {
        return false;
    }

    public void show() {
        if (m_shown)
            return;
        m_shown = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            m_listener.onOpened(this);
            if (AdColony.s_rewardListener != null)
                AdColony.s_rewardListener.onReward(new AdColonyReward());
            m_listener.onClosed(this);
        });
    }
}
