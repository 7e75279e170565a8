/*
 * A single Activity-bound instance that reads build flavors from the package name and the language
 * of the current default locale. It also plays looping background music through one MediaPlayer
 * created in the constructor. The first call to instance fixes the Activity used from then on, and
 * later arguments are ignored. The music-on flag is static and is set only by turnMusicOn and
 * turnMusicOff. The class also reports minutes since installation and starts services in the way
 * each platform level requires.
 */
package com.obdavik.tech.general.utils;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.TypedValue;

import com.obdavik.tech.forqanserviceslib.R;

public class ApplicationUtils {
    private Activity m_context;

    /**
     * Lite is whatever matches none of the pro, all-in-one or ads markers. For example, a package
     * ending in ".full" is pro and so is not lite.
     */
    public boolean isLiteVersion() {
        return
                !isProVersion()
                        && !isAllInOneVersion() && !isAdsApk()
        ;
    }

    public boolean isProVersion() {
        // The package name is lowercased first, so ".FULL" matches too. The test is a substring
        // match, not a suffix match.
        return m_context.getPackageName().toLowerCase().contains
                (".full");
    }

    public boolean isAllInOneVersion() {
        return m_context.getPackageName().toLowerCase().contains
                (".allin1");
    }

    public boolean isAdsApk() {
        return m_context.getPackageName().toLowerCase().contains
                (".ads") || m_context.getPackageName().toLowerCase().endsWith("_ads");
    }


    public boolean isEnglish() {
        // Only the language code of the default locale at call time is compared. For example, both
        // en_GB and en_US count as English.
        return java.util.Locale.getDefault().getLanguage().equals("en");
    }

    public boolean isArabic() {
        return java.util.Locale.getDefault().getLanguage().equals("ar");
    }

    public boolean isKoreanLanguage() {
        return java.util.Locale.getDefault().getLanguage().equals("ko");
    }

    public boolean isGerman() {
        return java.util.Locale.getDefault().getLanguage().equals("de");
    }

    public boolean isJapanese() {
        return java.util.Locale.getDefault().getLanguage().equals("ja");
    }

    public boolean isTurkish() {
        return java.util.Locale.getDefault().getLanguage().equals("tr");
    }

    public boolean isPortoguese() {
        return java.util.Locale.getDefault().getLanguage().equals("pt");
    }

    public boolean isFrench() {
        return java.util.Locale.getDefault().getLanguage().equals("fr");
    }

    public boolean isItalian() {
        return java.util.Locale.getDefault().getLanguage().equals("it");
    }

    public boolean isSpanish() {
        return java.util.Locale.getDefault().getLanguage().equals("es");
    }



    public boolean isRussian() {
        return java.util.Locale.getDefault().getLanguage().equals("ru");
    }

    public boolean isDutch() {
        return java.util.Locale.getDefault().getLanguage().equals("nl");
    }

    public boolean isPolish() {
        return java.util.Locale.getDefault().getLanguage().equals("pl");
    }

    public boolean isBritish() {
        // The whole locale string is compared, so the language and the country must both match
        // exactly.
        return
                java.util.Locale.getDefault().toString().equals("en_GB");
    }

    public boolean isUSAEngish() {
        return
                java.util.Locale.getDefault().toString().equals("en_US");
    }

    private MediaPlayer m_bgMusic;
    private int m_bgMusicResource;
    /**
     * Static, so the first Activity passed in stays referenced for as long as the class is loaded.
     */
    private static ApplicationUtils m_instance;

    public static ApplicationUtils instance(Activity activity) {
        if (m_instance == null) {
            m_instance = new ApplicationUtils(activity);
        }
        return m_instance;
    }

    private ApplicationUtils(Activity activity) {
        m_context = activity;
        // The music resource id is resolved by LanguageService from the name stored in the
        // bg_music string. MediaPlayer.create returns an already prepared player, so start can be
        // called directly.
        m_bgMusicResource = LanguageService.audio(activity,
                m_context.getResources().getString(R.string.bg_music));

        m_bgMusic = MediaPlayer.create
                (m_context, m_bgMusicResource);
    }

    public float getHighVolume() {
        TypedValue highVolume = new TypedValue();
        // With resolveRefs set to true, references are followed. getFloat reads the raw data as a
        // float, so the dimen must be stored as a float value.
        m_context.getResources().getValue
                (R.dimen.high_volume, highVolume, true);
        return highVolume.getFloat();
    }
    public float getLowVolume() {
        TypedValue lowVolume = new TypedValue();
        m_context.getResources().getValue
                (R.dimen.low_volume, lowVolume, true);
        return lowVolume.getFloat();
    }

    /**
     * Starts as true before any music has played, and is shared across all callers.
     */
    private static boolean m_isMusicOn = true;

    public void turnMusicOn(boolean higher) {
        float volume;
        if (higher)
            volume = getHighVolume();
        else
            volume = getLowVolume();
        m_bgMusic.setVolume(volume, volume);
        m_bgMusic.setLooping(true);
        // After a pause, start resumes from the paused position rather than restarting the track.
        m_bgMusic.start();
        m_isMusicOn = true;
    }

    public void turnMusicOff() {
        m_isMusicOn = false;
        pauseMusic();
    }

    public static boolean isMusicOn() {
        return m_isMusicOn;
    }

    public void pauseMusic() {
        m_bgMusic.pause();
    }

    /**
     * This pauses rather than stops, so the player stays prepared and turnMusicOn can resume it
     * later.
     */
    public void stopMusic() {
        m_bgMusic.pause();
    }

    public int GetMinutesSinceInstallation() {
        return GeneralServices.GetMinutesSinceFirstInstallation(m_context);
    }

    public static void startService(Activity activity, Intent intent) {
        // From Android O onward, starting a service in the background needs
        // startForegroundService. The service must then call startForeground shortly after it
        // starts.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            activity.startForegroundService(intent);
        } else {
            activity.startService(intent);
        }
    }
}
