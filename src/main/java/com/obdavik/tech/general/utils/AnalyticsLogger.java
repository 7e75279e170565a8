/*
 * Sends named events to Firebase Analytics through one instance fetched from the given activity at
 * construction, attaching either no parameters or a single string key-value pair.
 */
package com.obdavik.tech.general.utils;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsLogger
{    
	public AnalyticsLogger(Activity context)
	{
		m_logger = FirebaseAnalytics.getInstance(context);
	}
	
	public void logEvent(String eventName)
	{
		// An empty Bundle is passed, so the event is logged with no parameters.
		Bundle params = new Bundle();
		m_logger.logEvent(eventName, params);
	}
	
	public void logEvent(String eventName, String parameterKey, String parameterValue)
	{
		Bundle params = new Bundle();
		params.putString(parameterKey, parameterValue);
		
		m_logger.logEvent(eventName, params);
	}
	
	private FirebaseAnalytics m_logger;	
}
