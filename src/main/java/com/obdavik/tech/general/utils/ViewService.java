/*
 * Window helpers for dialogs and activities: full-screen immersive mode through system UI flags,
 * and dialog show and dismiss calls that tolerate null and swallow RuntimeException.
 */
package com.obdavik.tech.general.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ViewService {

	public static void SetFullPage(Dialog dlg) {
		// Window features must be requested before the dialog's content is set.
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Before API 16 only the fullscreen window flag is used.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			dlg.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			View decorView = dlg.getWindow().getDecorView();
			SetFullPage(decorView);
		}
	}

	public static void SafeShow(Dialog dlg) {
		if (dlg == null) {
			return;
		}
		
		try {
			dlg.show();
		} catch (RuntimeException e) {
			return;
		}
	}
	
	public static void SafeDismiss(Dialog dlg) {
		if (dlg == null) {
			return;
		}

		// A dialog that is not showing is left alone.
		if (!dlg.isShowing()) {
			return;
		}
		
		try {
			dlg.dismiss();
		} catch (RuntimeException e) {
			return;
		}
	}

	public static void showSystemUI(Activity activity) {
		View decorView = activity.getWindow().getDecorView();
		decorView.setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
	}

	public static void hideSystemUI(Activity activity) {
		View decorView = activity.getWindow().getDecorView();
		SetFullPage(decorView);
	}

	@SuppressLint("NewApi")
	private static void SetFullPage(View decorView) {
		// Sticky immersive mode: a swipe shows the bars briefly and they hide again.
		int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		decorView.setSystemUiVisibility(uiOptions);
	}
}
