// Stand-in for the AdColony SDK's AdColonyUserMetadata (no ad network here): accepts the user's
// age, which with no network to send it to nothing reads.
package com.adcolony.sdk;

public class AdColonyUserMetadata {
    public AdColonyUserMetadata setUserAge(int age) {
        return this;
    }
}
