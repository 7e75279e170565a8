/*
 * An abstract Service that plays looping music from a resource chosen by each subclass through
 * getMusicResource. onCreate builds the player at high volume but does not start it.
 * onStartCommand then switches on substrings of the intent action, and onDestroy stops and
 * releases the player. Each branch checks the player for null first, because creating it can fail.
 */
package com.obdavik.tech.general.utils;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;
import android.util.TypedValue;

import com.obdavik.tech.forqanserviceslib.R;

public abstract class BackGroundMusicService extends Service {
    public float getHighVolume() {
        TypedValue highVolume = new TypedValue();
        getResources().getValue
                (R.dimen.high_volume, highVolume, true);
        return highVolume.getFloat();
    }

    public float getLowVolume() {
        TypedValue lowVolume = new TypedValue();
        getResources().getValue
                (R.dimen.low_volume, lowVolume, true);
        return lowVolume.getFloat();
    }

    private MediaPlayer player;
    /**
     * Private and never assigned after its initial value, so the two volume branches depend only
     * on whether a player exists.
     */
    private static boolean isMusicOn = true;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onLowMemory() {

    }

    public IBinder onUnBind(Intent arg0) {
        return null;
    }

    /**
     * Service has no onStop callback, so this release runs only if something calls it explicitly.
     */
    public void onStop() {
        if (player != null) {
            player.stop();

            player.release();
            player = null;
        }
    }

    public void onPause() {

    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.stop();

            player.release();
            player = null;
        }
    }

    public abstract int getMusicResource();

    @Override
    public void onCreate() {
        Log.i("", "create background music");
        super.onCreate();

        // MediaPlayer.create returns null if the resource can't be loaded, which is why every
        // later use checks the player.
        player = MediaPlayer.create(this, getMusicResource());

        Log.i("", "start background music");

        if (player != null) {
            player.setVolume(getHighVolume(), getHighVolume());
            player.setLooping(true);

        }
    }

    @Override
    public void onStart(Intent intent, int startid) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The branches are tested in order using contains. For example, an action of
        // "app.turn_off" pauses playback. A null intent, a null action or any unmatched action
        // falls through to the final branch, which starts playback.
        if (intent != null && intent.getAction() != null
                && intent.getAction().contains("turn_on")) {
            if (player != null) {
                player.start();
            }
        } else if (intent != null && intent.getAction() != null
                && intent.getAction().contains("turn_off")) {
            if (player != null) {
                player.pause();
            }
        } else if (intent != null && intent.getAction() != null
                && intent.getAction().contains("low_volume")) {
            Log.i("", "low_volume = " + getLowVolume());
            if (isMusicOn && player != null) {
                player.setVolume(getLowVolume(), getLowVolume());
            }
        } else if (intent != null && intent.getAction() != null
                && intent.getAction().contains("high_volume")) {
            Log.i("", "high_volume = " + getHighVolume());
            if (isMusicOn && player != null) {
                player.setVolume(getHighVolume(), getHighVolume());
            }
        } else if (intent != null && intent.getAction() != null
                && intent.getAction().contains("exit")) {
            // stopSelf leads to onDestroy, which stops and releases the player.
            stopSelf();
        } else {
            if (player != null) {
                player.start();
            }
        }
        // NOT_STICKY means that if the process is killed, the system does not recreate the service
        // until another start request arrives.
        return START_NOT_STICKY;
    }
}
