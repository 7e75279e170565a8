// Stand-in for the Vungle SDK's LoadAdCallback (no ad network here): the answer to an ad or banner
// load.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, VungleException exception);
}
