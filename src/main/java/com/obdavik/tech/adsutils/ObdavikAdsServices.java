/*
 * Wraps the Android services the ad code uses: opening an app's store page, reading and writing
 * per-app shown flags in shared preferences, checking whether a package is installed, and testing
 * the default locale's language or the configured country. Each method looks up its source on
 * every call and keeps no state beyond the activity.
 */
package com.obdavik.tech.adsutils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.Locale;

/**
 * Shared helpers for ad state, store links and locale checks. Shown flags live in the private
 * "obdavik_pref" preferences, keyed as the app name plus "_add_show".
 */
public class ObdavikAdsServices {
    private Activity m_context;

    private static final String s_obdavikPreferences = "obdavik_pref";

    public ObdavikAdsServices(Activity context) {
        m_context = context;
    }

    /**
     * Tries the store app's market scheme first; if no activity can handle it, the same listing is
     * opened as a web page instead.
     */
    public void showAppAtMarket(String packageName) {
        try {
            // try to open an appropriate page at market
            m_context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anf) {
            // go at default explorer with this url
            m_context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }

    }

    public boolean appAdWasShown(String appId) {
        SharedPreferences pref = m_context.getSharedPreferences(s_obdavikPreferences, Context.MODE_PRIVATE);
        // Defaults to false, so an app with no stored flag counts as not shown.
        return pref.getBoolean(getAppAdShowSettingsString(appId), false);
    }

    public void setAppAdShow(String appId) {
        SharedPreferences pref = m_context.getSharedPreferences(s_obdavikPreferences, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(getAppAdShowSettingsString(appId), true);
        // commit writes synchronously, so a read straight afterwards, as in the provider's weight
        // update, already sees the flag.
        editor.commit();
    }

    public void resetAppAdShow(String appId) {
        SharedPreferences pref = m_context.getSharedPreferences(s_obdavikPreferences, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Stores false rather than removing the key; appAdWasShown treats both cases the same way.
        editor.putBoolean(getAppAdShowSettingsString(appId), false);
        editor.commit();
    }

    private String getShowAdsButtonSettingsString() {
        return "show_ads_button_counter";
    }

    private String getAppAdShowSettingsString(String appId) {
        return appId + "_add_show";
    }

    /**
     * Takes a package name. getApplicationInfo throws NameNotFoundException for unknown packages,
     * which maps to false.
     */
    public boolean isAppInstalled(String uri) {
        PackageManager pm = m_context.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getApplicationInfo(uri, 0);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /* locale checking */
    public boolean isEnglish() {
        // The language checks compare only the language code of the JVM default locale, so any
        // region matches.
        return Locale.getDefault().getLanguage().equals("en");
    }
    public boolean isArabic() {
        return Locale.getDefault().getLanguage().equals("ar");
    }
    public boolean isKorean() {
        return Locale.getDefault().getLanguage().equals("ko");
    }
    public boolean isGerman() {
        return Locale.getDefault().getLanguage().equals("de");
    }
    public boolean isDutch() {
        return Locale.getDefault().getLanguage().equals("nl");
    }
    public boolean isPolish() {
        return Locale.getDefault().getLanguage().equals("pl");
    }
    public boolean isPorto() {
        return Locale.getDefault().getLanguage().equals("pt");
    }
    public boolean isRussian() {
        return Locale.getDefault().getLanguage().equals("ru");
    }
    public boolean isSpanish() {
        return Locale.getDefault().getLanguage().equals("es");
    }
    public boolean isFrench() {
        return Locale.getDefault().getLanguage().equals("fr");
    }
    public boolean isItalian() {
        return Locale.getDefault().getLanguage().equals("it");
    }
    public boolean isPortoguese() {
        return Locale.getDefault().getLanguage().equals("pt");
    }
    public boolean isJapanese() {
        return Locale.getDefault().getLanguage().equals("ja");
    }
    public boolean isTurkish() {
        return Locale.getDefault().getLanguage().equals("tr");
    }
    public boolean isBritish() {
        // Compares the whole locale string, so a locale that also carries a variant or script does
        // not match.
        return Locale.getDefault().toString().equals("en_GB");
    }
    public boolean isUSAEngish() {
        return Locale.getDefault().toString().equals("en_US");
    }



    public boolean ShowAdsOnly() {
        // Takes the language from the default locale and the country from the activity's resource
        // configuration.
        return isPortoguese() || isArabic() || isSpanish() || isTurkish() || isItalian() || IsAdsOnlyCountry();
    }

    public boolean IsAdsOnlyCountry() {
        // The country is lowercased so that upper-case codes such as MX match. A locale with no
        // country yields an empty string and matches none.
        String con = m_context.getResources().getConfiguration().locale.getCountry().toLowerCase();
        return con.equals("mx") ||
                con.equals("ar") ||
                con.equals("cl") ||
                con.equals("ro") ||
                con.equals("ua") ||
                con.equals("th") ||
                con.equals("rs") ||
                con.equals("pt") ||
                con.equals("lt") ||
                con.equals("it") ||
                con.equals("id") ||
                con.equals("gr") ||
                con.equals("es") ||
                con.equals("eg") ||
                con.equals("cz") ||
                con.equals("ae");
    }

    public boolean IsUsLocale() {
        String con = m_context.getResources().getConfiguration().locale.getCountry().toLowerCase();
        // Uses the same configuration country as IsAdsOnlyCountry and is true only for the United
        // States code.
        return con.equals("us");
    }
    public boolean shallShowObdavikAdOnClick() {
        // Always true here, so AppAdsProvider chooses between tap and long press from the
        // full-version flag alone.
        return true;
    }
}
