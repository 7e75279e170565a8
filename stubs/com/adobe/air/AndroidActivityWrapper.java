// Stand-in for the Adobe AIR runtime's AndroidActivityWrapper: holds AIR's activity and hands
// its activity results to every listener that extensions add.
package com.adobe.air;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class AndroidActivityWrapper {
	public interface ActivityResultCallback {
		void onActivityResult(int requestCode, int resultCode, Intent data);
	}

	private static AndroidActivityWrapper s_instance;
	private final List<ActivityResultCallback> m_resultListeners = new ArrayList<ActivityResultCallback>();
	private Activity m_activity;

	public static synchronized AndroidActivityWrapper GetAndroidActivityWrapper() {
		if (s_instance == null) {
			s_instance = new AndroidActivityWrapper();
		}
		return s_instance;
	}

	public Activity getActivity() {
		return m_activity;
	}

	/** Set by the host when its activity starts. */
	public void setActivity(Activity activity) {
		m_activity = activity;
	}

	public void addActivityResultListener(ActivityResultCallback listener) {
		m_resultListeners.add(listener);
	}

	/** Called by the host's activity, as AIR's activity does from its own onActivityResult. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (ActivityResultCallback listener : new ArrayList<ActivityResultCallback>(m_resultListeners)) {
			listener.onActivityResult(requestCode, resultCode, data);
		}
	}
}
