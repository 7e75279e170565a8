/*
 * Static utilities: an animated pointer hint, logging of memory use and timestamps, and the app's
 * age since first install in minutes. addHelpPointer adds a pointer image to the layout and moves
 * it horizontally and then vertically. It replays the move after a short hidden pause until the
 * repeat count runs out, then removes the view.
 */
package com.obdavik.tech.general.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obdavik.tech.forqanserviceslib.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GeneralServices {
	public static void addHelpPointer(final RelativeLayout parentLayout,
			int pointerDrawableWidth, Point startingPoint, Point endPoint,
			long xTransitionDuration, long yTransitionDuration,
			final int repeatCount) {
		final ImageView pointer = ImageService.addImageWithWidthToLayout(
				R.drawable.pointer, pointerDrawableWidth, parentLayout,
				startingPoint.x, startingPoint.y, 0, 0, -1, null);
		ObjectAnimator translationX = ObjectAnimator.ofFloat(pointer,
				"translationX", 0, endPoint.x - startingPoint.x);
		translationX.setDuration(xTransitionDuration);
		ObjectAnimator translationY = ObjectAnimator.ofFloat(pointer,
				"translationY", 0, endPoint.y - startingPoint.y);
		translationY.setDuration(yTransitionDuration);

		final AnimatorSet pointerAnimation = new AnimatorSet();
		// The X move runs fully before the Y move, so one pass takes xTransitionDuration plus
		// yTransitionDuration.
		pointerAnimation.play(translationX).before(translationY);
		pointerAnimation.start();
		pointerAnimation.addListener(new Animator.AnimatorListener() {
			int m_repeatCount = repeatCount;

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// A repeatCount of 2 gives three passes in total, with the pointer hidden for 500
				// ms before each replay. Both translations restart from 0, so each pass begins
				// back at the starting point.
				if (m_repeatCount > 0) {
					pointer.setVisibility(View.INVISIBLE);
					new Handler().postDelayed(new Runnable() {
						public void run() {
							pointer.setVisibility(View.VISIBLE);
							pointerAnimation.start();
							m_repeatCount--;
						}
					}, 500);
				} else {
					MemoryManagement.removeView(pointer);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
	}

	private static long getUsedMemorySize() {

		long freeSize = 0L;
		long totalSize = 0L;
		long usedSize = -1L;
		try {
			Runtime info = Runtime.getRuntime();
			freeSize = info.freeMemory();
			totalSize = info.totalMemory();
			// Measures only this process's Java heap (allocated minus free). The value stays -1 if
			// reading it throws.
			usedSize = totalSize - freeSize;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return usedSize;
	}

	public static void reportMemoryUsage(String hint) {
		Log.i("", hint + " memory usage: " + getUsedMemorySize());
	}

	public static void reportTimeStamp(String hint) {
		String timeStamp = getCurrentTimeStamp();
		if (timeStamp != null) {
			Log.i("", hint + " timeStamp: " + timeStamp);
		}
	}

	public static int GetMinutesSinceFirstInstallation(Activity activity) {
		try {
			PackageInfo pInfo;
			pInfo = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(),
					PackageManager.GET_PERMISSIONS);
			long installed = pInfo.firstInstallTime;
			Date currentDate = new Date();
			// Integer division truncates. For example, 90,000 ms since install gives 1 minute. A
			// package lookup failure gives 0.
			long minutesLong = (currentDate.getTime() - installed) / DateUtils.MINUTE_IN_MILLIS;
			return (int) minutesLong;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	private static String getCurrentTimeStamp() {
		// Locale.US keeps the digits and separators fixed whatever the default locale is.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
	}
}
