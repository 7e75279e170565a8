// Stand-in for the Vungle SDK's VungleBanner (no ad network here): a blank view; setAdVisibility
// shows or hides it, destroyAd takes it out of its parent.
package com.vungle.warren;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class VungleBanner extends View {
    VungleBanner(Context context) {
        super(context);
    }

    public void setAdVisibility(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void destroyAd() {
        if (getParent() instanceof ViewGroup)
            ((ViewGroup) getParent()).removeView(this);
    }
}
