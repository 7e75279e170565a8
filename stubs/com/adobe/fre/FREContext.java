// Stand-in for the Adobe AIR runtime's FREContext. The activity comes from AndroidActivityWrapper;
// each status event is kept in order for the host to read, and logged.
package com.adobe.fre;

import android.app.Activity;
import android.util.Log;

import com.adobe.air.AndroidActivityWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FREContext {
	private final List<String[]> m_statusEvents = new ArrayList<String[]>();

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity();
	}

	public void dispatchStatusEventAsync(String code, String level) {
		Log.i("FREContext", "status event " + code + ": " + level);
		synchronized (m_statusEvents) {
			m_statusEvents.add(new String[] { code, level });
		}
	}

	/** The events dispatched so far, each as { code, level }, oldest first. */
	public List<String[]> getStatusEvents() {
		synchronized (m_statusEvents) {
			return new ArrayList<String[]>(m_statusEvents);
		}
	}
}
