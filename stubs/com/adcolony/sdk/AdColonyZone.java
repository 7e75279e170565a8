// Stand-in for the AdColony SDK's AdColonyZone (no ad network here): the zone of an unfilled
// request; every request is filled here, so none is ever made.
package com.adcolony.sdk;

public class AdColonyZone {
    AdColonyZone() {
    }
}
