/*
 * Holds one promoted app's name, icon resource, package and weight, and orders ads for sorting. A
 * comparison ranks ads that are neither installed nor already shown first, using live lookups
 * through each ad's own ObdavikAdsServices, and breaks ties by the higher weight.
 */
package com.obdavik.tech.adsutils;

import android.app.Activity;
import android.content.Context;

public class AppAd implements Comparable<AppAd> {

    public Integer                 m_appAdIcon;
    public String                  m_appName;
    public String                  m_appPackageName;
    public Context                 m_context;
    public ObdavikAdsServices       m_services;
    public int                     m_weight;

    public AppAd(String appName, Integer appIcon, String appPackage, Activity context) {
        m_appAdIcon = appIcon;
        m_appPackageName = appPackage;
        m_appName = appName;
        m_context = context;
        // Default weight when none is given; among ads with equal status, a larger weight sorts
        // earlier.
        m_weight = 10;
        m_services = new ObdavikAdsServices(context);
    }

    public AppAd(String appName, Integer appIcon, String appPackage, int weight, Activity context) {
        m_appAdIcon = appIcon;
        m_appPackageName = appPackage;
        m_appName = appName;
        m_context = context;
        m_weight = weight;
        m_services = new ObdavikAdsServices(context);
    }

    @Override
    public int compareTo(AppAd other) {
        // Status is read fresh on each comparison, so the order can change between sorts as apps
        // get installed or shown flags are set.
        boolean isInstalled = m_services.isAppInstalled(m_appPackageName);
        boolean isInstalledOther = m_services.isAppInstalled(other.m_appPackageName);

        boolean wasShown = m_services.appAdWasShown(m_appName);
        boolean wasShownOther = m_services.appAdWasShown(other.m_appName);

        // installed and already shown apps get a lower priority
        int statusPriority = 0;
        int statusPriority2 = 0;
        // Being installed costs 4 and being shown costs 2, so installed and shown scores -6,
        // installed only -4, shown only -2 and neither 0. The higher score sorts first.
        if(isInstalled) {
            statusPriority -= 4;
        }

        if(isInstalledOther) {
            statusPriority2 -= 4;
        }

        if(wasShown) {
            statusPriority -= 2;
        }

        if(wasShownOther) {
            statusPriority2 -= 2;
        }

        if(statusPriority < statusPriority2)
            return 1;

        else if(statusPriority > statusPriority2)
            return -1;

        else if(m_weight < other.m_weight)
            return 1;

        else if(m_weight > other.m_weight)
            return -1;

        else
            return 0;
    }
}
