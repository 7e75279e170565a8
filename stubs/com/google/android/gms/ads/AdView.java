// Stand-in for the AdMob SDK's AdView (no ad network here): a blank View; every load is filled,
// reported later on the main looper. After destroy() no callback is reported.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    private AdListener m_listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        m_listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (m_listener != null)
                m_listener.onAdLoaded();
        });
    }

    public void destroy() {
        m_listener = null;
    }
}
