/*
 * Defines the string names of three rewarded-video events: opened, closed and rewarded.
 */
package com.obdavik.tech.mediation;

public class MediationEvents {

    public static String REWARDED_VIDEO_OPENED = "onRewardedVideoOpened";

    public static String REWARDED_VIDEO_CLOSED = "onRewardedVideoClosed";

    public static String REWARDED_VIDEO_REWARDED = "onRewardedVideoRewarded";

}
