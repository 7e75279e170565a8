// Stand-in for the AdMob SDK's InterstitialAd (no ad network here): every load is filled with a
// blank ad, reported later on the main looper; show() uses it up and reports opened then closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener m_listener;
    private boolean m_loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        m_listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            m_loaded = true;
            if (m_listener != null)
                m_listener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return m_loaded;
    }

    public void show() {
        if (!m_loaded)
            return;
        m_loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (m_listener != null) {
                m_listener.onAdOpened();
                m_listener.onAdClosed();
            }
        });
    }
}
