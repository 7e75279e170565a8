package com.obdavik.tech.general.utils;

import android.view.View;
import android.view.ViewGroup;

public class MemoryManagement {

	/**
	 * Takes the view out of its parent, if it has one.
	 */
	public static void removeView(View view) {
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
	}
}
