/*
 * Picks one promoted app by a weighted random draw and builds a clickable icon view with a store
 * badge laid over it. Each ad's draw weight sits in an array parallel to the list: zero for apps
 * already shown or installed, otherwise the given weight times 100. Tapping, or long-pressing in
 * the full version, opens the store page, marks the ad shown and recomputes the weights, so the
 * next getAppAd call skips that ad. Once every app is shown or installed, the shown flags are
 * cleared and the rotation starts over.
 */
package com.obdavik.tech.adsutils;

import android.app.Activity;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obdavik.tech.general.utils.AnalyticsLogger;
import com.obdavik.tech.general.utils.RandomService;

import java.util.ArrayList;

public class AppAdsProvider {

    /**
     * Ads paired with their draw weight. Index i here matches m_appShowWeight[i], and that array
     * is sized from this list once, so the list's length must not change afterwards.
     */
    ArrayList<Pair<AppAd, Integer> >    m_originalAppAdd;
    int                                 m_addImageWidth;
    int                                 m_addImageHeight;
    Activity                            m_context;
    ObdavikAdsServices                   m_services;
    AnalyticsLogger                     m_analyticsLogger;
    /**
     * Ad chosen by the latest getAppAd call, or null before any call.
     */
    AppAd                               m_lastProvidedAd;
    boolean                             m_isFullVersion;
    int                                 m_playBadge;

    RandomService                       m_randomService;
    Integer[]                           m_appShowWeight;

    public AppAdsProvider(ArrayList<Pair<AppAd, Integer> > originalList,
                          int width,
                          int height,
                          int playBadge,
                          Activity context,
                          boolean isFullVersion) {
        m_addImageWidth = width;
        m_addImageHeight = height;
        m_context = context;
        m_originalAppAdd = originalList;
        m_services = new ObdavikAdsServices(context);
        m_analyticsLogger = new AnalyticsLogger(m_context);
        m_lastProvidedAd = null;
        m_isFullVersion = isFullVersion;
        m_randomService = new RandomService();
        m_playBadge = playBadge;
        m_appShowWeight = new Integer[originalList.size()];

        updateAppsAdShowWeight();
    }

    private void updateAppsAdShowWeight() {

        // Resetting clears only the shown flags, so installed apps still weigh zero. If every app
        // is installed, every weight is zero and getAppAd falls back to the first ad.
        if(allAppsWereShownOrInstalled())
            resetAppShowSettings();

        for(int i = 0; i < m_originalAppAdd.size(); ++i) {
            Pair<AppAd, Integer> current = m_originalAppAdd.get(i);
            String appId = current.first.m_appName;

            boolean wasShown = m_services.appAdWasShown(appId);
            boolean isInstalled = m_services.isAppInstalled(current.first.m_appPackageName);
            int finalWeight;
            if(wasShown || isInstalled) {
                finalWeight = 0;
            } else {
                final int multiplyBigNumber = 100;
                // For example, a pair weight of 3 gives a draw weight of 300.
                finalWeight = current.second * multiplyBigNumber;
            }

            m_appShowWeight[i] = finalWeight;
        }
    }

    private boolean allAppsWereShownOrInstalled() {
        for(Pair<AppAd, Integer> current: m_originalAppAdd) {
            String appId = current.first.m_appName;

            if(!m_services.appAdWasShown(appId) &&
               !m_services.isAppInstalled(current.first.m_appPackageName)) {
                return false;
            }
        }

        return true;
    }
    private void resetAppShowSettings() {
        for(Pair<AppAd, Integer> current: m_originalAppAdd) {
            String appId = current.first.m_appName;
            m_services.resetAppAdShow(appId);
        }
    }

    /**
     * True only when each ad's shown flag is set, regardless of installs; an empty list gives
     * true.
     */
    private boolean allAppsWereShown() {
        for(Pair<AppAd, Integer> current: m_originalAppAdd) {
            String appId = current.first.m_appName;
            if(!m_services.appAdWasShown(appId))
                return false;
        }

        return true;
    }

    public RelativeLayout getAppAd() {

        Log.i("", "getAppAd: started");
        int overallWeight = getOverallWeight();
        // rand is mapped onto consecutive slots, one per ad, each as wide as that ad's weight.
        int rand = RandomService.rand(0, overallWeight);

        Log.i("", "getAppAd: overallWeight = " + overallWeight + ", rand = " + rand);

        RelativeLayout relLayout = new RelativeLayout(m_context);
        relLayout.setLayoutParams(new RelativeLayout.LayoutParams(m_addImageWidth, m_addImageHeight));

        int overall = 0;
        m_lastProvidedAd = null;
        for(int i = 0; i < m_appShowWeight.length; ++i) {
            // transfer rand to "our coordinates"
            if(rand < overall + m_appShowWeight[i]) {
                m_lastProvidedAd = m_originalAppAdd.get(i).first;
                break;
            } else {
                overall += m_appShowWeight[i];
            }
        }

        if(m_lastProvidedAd == null) {
            // When no slot holds rand, for instance when every weight is zero, the first ad is
            // used; this requires a non-empty list.
            m_lastProvidedAd = m_originalAppAdd.get(0).first;
        }

        Log.i("", "getAppAd: app to show add for is " + m_lastProvidedAd.m_appName);
        Log.i("", "getAppAd; image width = " + m_addImageWidth + ", height = " + m_addImageHeight);
        // Each view's listeners keep their own ad; a later getAppAd call changes m_lastProvidedAd.
        final AppAd ad = m_lastProvidedAd;
        ImageView addIcon = new ImageView(m_context);
        addIcon.setBackgroundResource(m_lastProvidedAd.m_appAdIcon);
        addIcon.setLayoutParams(new RelativeLayout.LayoutParams(m_addImageWidth, m_addImageHeight));
        // Because shallShowObdavikAdOnClick returns true, free versions react to a tap and full
        // versions only to a long press.
        if(!m_isFullVersion && m_services.shallShowObdavikAdOnClick()) {
            addIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_services.showAppAtMarket(ad.m_appPackageName);
                    m_services.setAppAdShow(ad.m_appName);
                    // Recomputing right after setting the flag takes this ad out of the next draw,
                    // or resets the rotation if it was the last ad left.
                    updateAppsAdShowWeight();

                    // log this event
                    m_analyticsLogger.logEvent("AdsProvider", "app", ad.m_appName);

                }
            });
        } else {
            addIcon.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    m_services.showAppAtMarket(ad.m_appPackageName);
                    m_services.setAppAdShow(ad.m_appName);
                    updateAppsAdShowWeight();

                    // log this event
                    m_analyticsLogger.logEvent("AdsProvider", "app", ad.m_appName);

                    // Returning true marks the long press as consumed.
                    return true;
                }
            });
        }

        relLayout.addView(addIcon);

        // play badge mock itself
        int playBadgeWidth      = m_addImageWidth * 70 / 100;
        // The badge is 70% of the ad width with a 646:250 aspect ratio, centred horizontally and
        // touching the bottom edge. With a 200x200 ad it is 140x54 at margins 30 and 146, since
        // integer division rounds down.
        int playBadgeHeight     = playBadgeWidth * 250 / 646;
        int playBadgeMarginX    = (m_addImageWidth - playBadgeWidth) / 2;
        int playBadgeMarginY    = m_addImageHeight - playBadgeHeight;
        ImageView playBadge = new ImageView(m_context);
        playBadge.setBackgroundResource(m_playBadge);

        RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(playBadgeWidth, playBadgeHeight);
        badgeParams.setMargins(playBadgeMarginX, playBadgeMarginY, 0, 0);
        relLayout.addView(playBadge, badgeParams);

        return relLayout;
    }

    /**
     * Sum of all draw weights, used as the upper bound of the random draw.
     */
    private int getOverallWeight() {
        int result = 0;
        for(int cur: m_appShowWeight) {
            result += cur;
        }

        return result;
    }

    public void setPlayBadge(int playBadge) {
        // Only views built by later getAppAd calls use the new badge.
        m_playBadge = playBadge;
    }
}
