/*
 * Plays the short sound effects of a quiz screen. Some come from fixed raw resources; others are
 * spoken clips whose ids LanguageService looks up by name. Most play methods post to a Handler on
 * the calling thread's Looper, so playback happens later on that same thread. The player is
 * created there and releases itself when it completes. A static flag gates all playback for every
 * instance. Clip sequences are chained through completion listeners and delayed posts.
 */
package com.obdavik.tech.general.utils;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;

import com.obdavik.tech.forqanserviceslib.R;

public class CExamAudioPlayer {

	MediaPlayer m_correctAnswerAudio = null;
	MediaPlayer m_applause = null;

	private Context m_context;

	private LanguageService m_languageService;
	private static RandomService s_RandomService = new RandomService(); 
	
	public CExamAudioPlayer(Activity context,
			LanguageService languageService) {
		m_context = context;
		m_languageService = languageService;
	}

	public void playCardFlip() {
		playRawAudioInNewThread(R.raw.camera_shutter_take_picture_03);
	}

	public void playCorrectDrop() {
		playRawAudioInNewThread(R.raw.correct_drop);
	}

	public void playFirstQuestionStart() {
		playRawAudioInNewThread(R.raw.bell_01);
	}

	public MediaPlayer playIncorrectPeeb() {
		return playRawAudioFile(R.raw.cartoon_sounds_bong_spring_01);
	}

	public void playIncorrectAnswer() {
		playRawAudioInNewThread(randomlySelectIncorrectAnswerFile());
	}

	/**
	 * The chosen clip id is returned at once while playback happens later. If sound is off, 0 is
	 * returned and nothing is posted.
	 */
	public Integer playCorrectAnswer() {
		if (!isSoundOn())
			return 0;
		final Integer fileId = randomlySelectCorrectAnswerFile();
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				m_correctAnswerAudio = playRawAudioFileLocally(fileId);
			}
		});
		return fileId;
	}

	private MediaPlayer playRawAudioFileLocally(Integer soundId) {
		if (s_soundIsTurnedOff)
			return null;
		MediaPlayer mediaPlayer = MediaPlayer.create(m_context, soundId);
		if (mediaPlayer == null)
			return null;
		mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
			public void onPrepared(final MediaPlayer mediaPlayer) {
				mediaPlayer.start();

			}
		});
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				if (mp != null) {
					mp.release();
				}
			}
		});
		return mediaPlayer;
	}

	public void playBeep() {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				MediaPlayer beepPlayer = playRawAudioFile(R.raw.beep_04);
				if (beepPlayer != null) {
					// Beeps are played at 5% volume on both channels.
					beepPlayer.setVolume(0.05f, 0.05f);
				}
			}
		});

	}

	public void playApplause() {
		new Handler().post(new Runnable() {
			@Override
			public void run() {

				m_applause = playRawAudioFileLocally(R.raw.applause1);

			}
		});
	}

	public void playClickQuestionIcon() {
		playRawAudioInNewThread(R.raw.button_click_1);
	}

	public void playClickExit() {
		playRawAudioInNewThread(R.raw.button_click_5);
	}

	public void playCongrats() {
		playRawAudioInNewThread(m_languageService.audio("congrats"));
	}

	public void playClickSectionIcon() {
		playRawAudioInNewThread(R.raw.button_click_2);
	}

	public void playRotateSectionIcon() {
		playRawAudioInNewThread(R.raw.button_click_4);
	}

	public void playSimpleClickSound() {
		playRawAudioInNewThread(R.raw.button_click_1);
	}

	public void playTimeOutAlarm() {
		playRawAudioInNewThread(R.raw.time_out_alarm);
	}

	private static boolean s_soundIsTurnedOff = false;

	public static void turnSoundOn() {
		s_soundIsTurnedOff = false;
	}

	public static void turnSoundOff() {
		s_soundIsTurnedOff = true;
	}

	/**
	 * Plays the first id and copies the rest into a new array. For example, [a, b, c] with a 300
	 * ms gap plays a. When a completes, its player is released and the method calls itself with
	 * [b, c] after 300 ms, and so on. If a player can't be created, the rest are played with no
	 * wait. An empty array stops the chain.
	 */
	public void playRawAudioFiles(final Integer[] fileIds,
			final long waitBetweenTwoFiles) {
		if (s_soundIsTurnedOff)
			return;
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (fileIds.length == 0 || !isSoundOn()) {
					return;
				}
				MediaPlayer player = playRawAudioFile(fileIds[0]);
				if (fileIds.length == 1) {
					return;
				}
				final Integer[] fileIds_ = new Integer[fileIds.length - 1];
				for (int i = 1; i < fileIds.length; i++)
					fileIds_[i - 1] = fileIds[i];
				if (player != null) {
					player.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer player) {
							if (player != null) {
								player.release();
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										playRawAudioFiles(fileIds_,
												waitBetweenTwoFiles);
									}
								}, waitBetweenTwoFiles);
							}
						}
					});
				} else {
					playRawAudioFiles(fileIds_, waitBetweenTwoFiles);
				}
			}
		});
	}

	/**
	 * Creates a player only to read its duration in milliseconds, then releases it. An id of 0 or
	 * a failed creation gives 0.
	 */
	public long getRawFileLength(Integer fileId) {
		if (fileId == 0)
			return 0;
		MediaPlayer mp = MediaPlayer.create(m_context, fileId);
		if (mp == null)
			return 0;
		long length = mp.getDuration();
		mp.release();
		return length;
	}

	/**
	 * Static, so it is shared by all instances and overwritten on every call. It only ever refers
	 * to the most recently created player.
	 */
	private static MediaPlayer m_mediaPlayer = null;

	
	public MediaPlayer playRawAudioFile(Integer fileId) {
		if (s_soundIsTurnedOff)
			return null;
		// An id of 0 is treated as "no sound". playCorrectAnswer returns 0 when sound is off.
		if (fileId == 0)
			return null;
		m_mediaPlayer = MediaPlayer.create(m_context, fileId);
		if (m_mediaPlayer == null)
			return null;
		m_mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				mediaPlayer.start();
			}
		});
		m_mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				if (mp != null) {
					mp.release();
				}
			}
		});
		return m_mediaPlayer;
	}

	/**
	 * Despite the method name, Handler.post queues the work on the calling thread's Looper. No new
	 * thread is created, and the calling thread must have a Looper.
	 */
	void playRawAudioInNewThread(final Integer id) {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				playRawAudioFile(id);
			}
		});
	}

	public static boolean isSoundOn() {
		return !s_soundIsTurnedOff;
	}

	private String[] m_correctAnswerAudioFiles = new String[] {
			"well_done", "awesome",
			"excellent", "great",
			"fantastic", "super_v",
			"correct", "remarkable",
			"marvelous" };

	private String[] m_incorrectAnswerAudioFiles = new String[] {
			"not_like_this", "no_no_no",
			"try_again", "try_once_more" };

	private Integer randomlySelectCorrectAnswerFile() {
		// Math.abs keeps the index from going negative. The bounds passed in are the first and
		// last positions of the name array.
		int randomIndex = Math.abs(s_RandomService.rand(0,
				m_correctAnswerAudioFiles.length - 1));

		// The name is mapped to a resource id through the language service, so the praise clip
		// matches the current language set.
		return m_languageService.audio(m_correctAnswerAudioFiles[randomIndex]);
	}

	private Integer randomlySelectIncorrectAnswerFile() {
		int randomIndex = Math.abs(s_RandomService.rand(0,
				m_incorrectAnswerAudioFiles.length - 1));

		return m_languageService.audio(m_incorrectAnswerAudioFiles[randomIndex]);
	}

	

}
