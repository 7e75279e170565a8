// Stand-in for the AdMob SDK's AdRequest (no ad network here): the builder accepts the test device
// and child-directed tag, but with no network to send them to, nothing reads them.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
