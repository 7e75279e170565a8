package com.obdavik.tech.general.utils;

/**
 * Told by HorizontalPageScrollView before it scrolls to a one-based page.
 */
public interface IPageScrollListener {
	public void startScrollToPage(int page);
}
