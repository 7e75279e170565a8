// Stand-in for the AdColony SDK's AdColonyAdOptions (no ad network here): accepts the user
// metadata, which with no network to send it to nothing reads.
package com.adcolony.sdk;

public class AdColonyAdOptions {
    public AdColonyAdOptions setUserMetadata(AdColonyUserMetadata metadata) {
        return this;
    }
}
