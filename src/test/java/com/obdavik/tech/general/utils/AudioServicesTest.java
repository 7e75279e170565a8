/*
 * Robolectric tests of the background music service, ApplicationUtils' music switches and
 * CExamAudioPlayer's clips and sequences. setUp resets every singleton through TestHost, registers
 * each clip in R.raw as a 100 ms media file and records every MediaPlayer made afterwards in
 * players, so tests can pick players by creation order and read their state, source and volume.
 * Time passes only when idle advances the main looper's clock, which is what lets clips finish and
 * pauses between clips run out.
 */
package com.obdavik.tech.general.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.*;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.obdavik.tech.TestHost;
import com.obdavik.tech.forqanserviceslib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.*;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AudioServicesTest {
	private Activity activity;
	private final List<MediaPlayer> players = new ArrayList<>();

	/**
	 * A service with a fixed track; NoMusic returns 0 to stand for having no track at all.
	 */
	public static class Music extends BackGroundMusicService {
		@Override
		public int getMusicResource() {
			return R.raw.bg_music;
		}
	}

	public static class NoMusic extends BackGroundMusicService {
		@Override
		public int getMusicResource() {
			return 0;
		}
	}

	/**
	 * Keeps the intent passed to startForegroundService so a test can check the foreground path
	 * was taken.
	 */
	public static class ServiceStarter extends Activity {
		Intent foreground;

		@Override
		public ComponentName startForegroundService(Intent service) {
			foreground = service;
			return super.startForegroundService(service);
		}
	}

	@Before
	public void setUp() throws Exception {
		// TestHost.start also clears CExamAudioPlayer's sound-off flag, so every test begins with
		// sound on.
		activity = TestHost.start(ServiceStarter.class);
		for (Field clip : R.raw.class.getFields()) {
			// Each field of R.raw holds a clip id; all get 100 ms, the span the release checks
			// rely on.
			register(clip.getInt(null), 100);
		}
		// From here on each new player is appended, so index 0 is the first one made.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	/** MediaPlayer.create(context, id) plays "android.resource://<package>/<id>" under Robolectric. */
	private void register(int id, int duration) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + activity.getPackageName()
				+ "/" + id), new MediaInfo(duration, 0));
	}

	private static void idle(long ms) {
		// Advances the looper clock by ms and runs every message due in that time, such as
		// completion callbacks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private State state(int i) {
		return shadowOf(players.get(i)).getState();
	}

	private float volume(int i) {
		return shadowOf(players.get(i)).getLeftVolume();
	}

	@Test
	public void musicTurnsOnLoudOrQuietAndOff() {
		ApplicationUtils app = ApplicationUtils.instance(activity);
		app.turnMusicOn(true);
		assertEquals(R.raw.bg_music, shadowOf(players.get(0)).getSourceResId());
		assertEquals(STARTED, state(0));
		assertTrue(players.get(0).isLooping());
		// turnMusicOn(true) sets volume 0.8 and turnMusicOn(false) sets 0.2.
		assertEquals(0.8f, volume(0), 1e-6);
		app.turnMusicOff();
		// Turning music off pauses the player rather than releasing it, so player 0 is the one
		// that resumes below.
		assertEquals(PAUSED, state(0));
		assertFalse(ApplicationUtils.isMusicOn());
		app.turnMusicOn(false);
		assertEquals(STARTED, state(0));
		assertEquals(0.2f, volume(0), 1e-6);
		assertTrue(ApplicationUtils.isMusicOn());
	}

	@Test
	public void servicesStartInTheForeground() {
		Intent intent = new Intent(activity, Music.class).setAction("turn_on");
		ApplicationUtils.startService(activity, intent);
		// assertSame shows the caller's own intent went to startForegroundService.
		assertSame(intent, ((ServiceStarter) activity).foreground);
		assertEquals(intent, shadowOf(activity).getNextStartedService());
	}

	private ServiceController<Music> music(String action) {
		// Creates the service and delivers one start command with flags 0 and start id 1.
		return Robolectric.buildService(Music.class, new Intent(action)).create().startCommand(0, 1);
	}

	@Test
	public void musicServiceTurnsOnLoopingLoud() {
		// An action with a prefix before turn_on is expected to act just like turn_on.
		music("app.turn_on");
		assertEquals(STARTED, state(0));
		assertTrue(players.get(0).isLooping());
		assertEquals(0.8f, volume(0), 1e-6);
	}

	@Test
	public void musicServicePausesResumesAndSetsVolume() {
		ServiceController<Music> service = music("turn_on");
		service.withIntent(new Intent("turn_off")).startCommand(0, 2);
		assertEquals(PAUSED, state(0));
		service.withIntent(new Intent("low_volume")).startCommand(0, 3);
		assertEquals(0.2f, volume(0), 1e-6);
		service.withIntent(new Intent("high_volume")).startCommand(0, 4);
		assertEquals(0.8f, volume(0), 1e-6);
		// An intent with no action resumes the paused track.
		service.withIntent(new Intent()).startCommand(0, 5);
		assertEquals(STARTED, state(0));
	}

	@Test
	public void musicServiceExitStopsItself() {
		// exit makes the service stop itself; destroying it then releases the player, leaving it
		// in END.
		ServiceController<Music> service = music("exit");
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		service.destroy();
		assertEquals(END, state(0));
	}

	@Test
	public void musicServiceWithoutATrackIgnoresActions() {
		ServiceController<NoMusic> service = Robolectric.buildService(NoMusic.class).create();
		// The null entry sends an intent with no action; the test passes as long as no action
		// throws without a track.
		for (String action : new String[] { "turn_on", "turn_off", "low_volume", "high_volume", null }) {
			service.withIntent(new Intent(action)).startCommand(0, 1);
		}
		service.destroy();
	}

	private CExamAudioPlayer audio() {
		// With only the English flag, LanguageService picks English clips; clearing players drops
		// any made while building the audio player.
		CExamAudioPlayer audio = new CExamAudioPlayer(activity,
				LanguageService.instance(activity, new Integer[] { R.drawable.flag_en }));
		players.clear();
		return audio;
	}

	private List<Integer> clips() {
		List<Integer> ids = new ArrayList<>();
		for (MediaPlayer player : players) {
			ids.add(shadowOf(player).getSourceResId());
		}
		return ids;
	}

	@Test
	public void clipsPlayOnceThenAreReleased() {
		CExamAudioPlayer audio = audio();
		audio.playIncorrectPeeb();
		audio.playCardFlip();
		audio.playBeep();
		audio.playApplause();
		idle(0);
		// Players are made in call order, so the clip list matches the order of the four calls.
		assertEquals(Arrays.asList(R.raw.cartoon_sounds_bong_spring_01, R.raw.camera_shutter_take_picture_03,
				R.raw.beep_04, R.raw.applause1), clips());
		// The beep, the third clip, plays at volume 0.05.
		assertEquals(0.05f, volume(2), 1e-6);
		for (int i = 0; i < 4; i++) {
			assertEquals(STARTED, state(i));
		}
		// 100 ms is each clip's registered length, so by now all four have finished and been
		// released.
		idle(100);
		for (int i = 0; i < 4; i++) {
			assertEquals(END, state(i));
		}
	}

	@Test
	public void answersPlayTheirEnglishClips() {
		CExamAudioPlayer audio = audio();
		int correct = audio.playCorrectAnswer();
		audio.playIncorrectAnswer();
		audio.playCongrats();
		idle(0);
		assertTrue(Arrays.asList(R.raw.well_done, R.raw.awesome, R.raw.excellent, R.raw.great, R.raw.fantastic,
				R.raw.super_v, R.raw.correct, R.raw.remarkable, R.raw.marvelous).contains(correct));
		List<Integer> clips = clips();
		assertTrue(clips.contains(correct) && clips.contains(R.raw.congrats));
		// removeAll returns true only if at least one of the four incorrect-answer clips was
		// played.
		assertTrue(clips.removeAll(Arrays.asList(R.raw.not_like_this, R.raw.no_no_no, R.raw.try_again,
				R.raw.try_once_more)));
		for (int i = 0; i < players.size(); i++) {
			assertEquals(STARTED, state(i));
		}
	}

	@Test
	public void sequencePausesAndSkipsMissingClips() {
		// Trace: bell_01 runs 100 ms, then the 500 ms pause, so beep_04 should start at 600 ms;
		// the 0 entry is skipped and adds no pause of its own.
		audio().playRawAudioFiles(new Integer[] { R.raw.bell_01, 0, R.raw.beep_04 }, 500);
		idle(0);
		assertEquals(Arrays.asList(R.raw.bell_01), clips());
		assertEquals(STARTED, state(0));
		// At 550 ms the pause has not run out, so still only bell_01's player exists.
		idle(550);
		assertEquals(1, players.size());
		idle(100);
		// By 650 ms beep_04 has started as the second player.
		assertEquals(Arrays.asList(R.raw.bell_01, R.raw.beep_04), clips());
		assertEquals(STARTED, state(1));
	}

	@Test
	public void soundOffSilencesClipsAndSequences() {
		CExamAudioPlayer audio = audio();
		// The flag is static, so it silences every CExamAudioPlayer until turnSoundOn.
		CExamAudioPlayer.turnSoundOff();
		assertFalse(CExamAudioPlayer.isSoundOn());
		// With sound off playRawAudioFile returns null instead of a player.
		assertNull(audio.playRawAudioFile(R.raw.bell_01));
		audio.playRawAudioFiles(new Integer[] { R.raw.bell_01 }, 0);
		audio.playCardFlip();
		audio.playApplause();
		idle(0);
		assertTrue(players.isEmpty());
		CExamAudioPlayer.turnSoundOn();
		assertNotNull(audio.playRawAudioFile(R.raw.bell_01));
	}

	@Test
	public void clipLengthIsItsDurationOrZero() {
		CExamAudioPlayer audio = audio();
		// Re-registers bell_01 at 1234 ms; getRawFileLength makes a player to read the duration,
		// then releases it, leaving player 0 in END.
		register(R.raw.bell_01, 1234);
		assertEquals(1234, audio.getRawFileLength(R.raw.bell_01));
		assertEquals(END, state(0));
		// Id 0 and a drawable id are not playable clips, so both lengths come back as 0.
		assertEquals(0, audio.getRawFileLength(0));
		assertEquals(0, audio.getRawFileLength(R.drawable.pointer));
	}
}
