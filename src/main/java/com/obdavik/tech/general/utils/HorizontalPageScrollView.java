/*
 * Snaps a horizontal scroll view to fixed-width pages. A drag is tracked from its first MOVE to
 * its UP, and on UP the view steps one page in the drag direction and smooth-scrolls there instead
 * of letting the scroll view fling. activeItem (0-based) and scrollTo (pixels) are shared by touch
 * handling, the page methods and onLayout, which re-applies scrollTo after each layout. Pages
 * passed to scrollToPage are 1-based, so page n lands at (n - 1) * itemWidth. Touch paging needs
 * the four-argument constructor, which creates the gesture detector, stores the listener and
 * attaches the touch hook.
 */
package com.obdavik.tech.general.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

public class HorizontalPageScrollView extends HorizontalScrollView implements
		GestureDetector.OnGestureListener, View.OnTouchListener
{
	private static final int SWIPE_MIN_DISTANCE = 300;
	private static final int SWIPE_THRESHOLD_VELOCITY = 300;
	private GestureDetector gestureDetector;
	/**
	 * Target horizontal offset in pixels; onLayout scrolls back to it after every layout pass.
	 */
	private int scrollTo = 0;
	private int maxItem = 0;
	private int activeItem = 0;
	private float prevScrollX = 0;
	private float currentScrollX;
	/**
	 * True until the first MOVE of a drag records its origin; reset on each UP.
	 */
	private boolean start = true;
	private int itemWidth = 0;
	private boolean flingDisable = true;
	private IPageScrollListener m_pageScrollListener;
	private boolean m_isScrollingEnabled = true;

	public HorizontalPageScrollView(Context context)
	{
		super(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		this.setLayoutParams(params);
	}

	/**
	 * maxItem is the page count and itemWidth the pixel width of one page.
	 */
	public HorizontalPageScrollView(Context context, IPageScrollListener pageScrollListener, int maxItem, int itemWidth)
	{
		this(context);
		this.maxItem = maxItem;
		this.itemWidth = itemWidth;
		gestureDetector = new GestureDetector(context, this);
		m_pageScrollListener = pageScrollListener;
		setOnTouchListener(this);
	}
	
	public void disablePagingOnTouch() {
		m_isScrollingEnabled = false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// While disabled every touch is consumed, so the scroll view cannot be dragged at all.
		if (!m_isScrollingEnabled) {
			return true;
		}
		
		if (gestureDetector.onTouchEvent(event)) {
			return true;
		}

		boolean isHandled = false;
		final int x = (int) event.getRawX();
		// DOWN and MOVE return false so the scroll view still follows the finger; only UP is
		// consumed, which keeps the scroll view's own fling from fighting the snap.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A tap has no MOVE, so its own DOWN is its origin and not an earlier drag's.
			prevScrollX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			if (start) {
				prevScrollX = x;
				start = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			start = true;
			currentScrollX = x;
			// Any horizontal movement pages, with no distance threshold. Example: activeItem 1,
			// maxItem 4, origin x 600, UP at 400: 200 > 0, so activeItem becomes 2 and
			// scrollToPage(3) targets 2 * itemWidth. At the first or last page the UP is left to
			// the scroll view.
			if (prevScrollX - currentScrollX > 0) {
				if (activeItem >= maxItem - 1) {
					return false;
				}
				activeItem++;
			} else if (prevScrollX - currentScrollX < 0) {
				if (activeItem <= 0) {
					return false;
				}
				activeItem--;
			}
			// With no movement activeItem is unchanged, so a tap re-snaps to the current page.
			scrollToPage(activeItem + 1);
			isHandled = true;
		}

		return isHandled;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY)
	{

		if (flingDisable)
		{
			return false;
		}

		if (e1 == null || e2 == null){ 
			return false;
		}

		float x1 = e1.getX();
		float x2 = e2.getX();

		boolean isHandled = false;

		// right to left swipe .. go to next board
		if (x1 - x2 > SWIPE_MIN_DISTANCE
				&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
		{
			isHandled = true;
			if (activeItem < maxItem - 1)
			{
				activeItem++;
			}

		} else if (x2 - x1 > SWIPE_MIN_DISTANCE
				&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
		{
			isHandled = true;
			if (activeItem > 0)
			{
				activeItem--;
			}

		}

		// scroll to the active item
		scrollTo = activeItem * itemWidth;
		smoothScrollTo(0, scrollTo);

		return isHandled;
	}

	public void scrollToPage(int page)
	{
		// Pages above maxItem are ignored; the listener hears of the page before the scroll
		// begins.
		if(page > maxItem) {
			return;
		}
		
		m_pageScrollListener.startScrollToPage(page);
		
		activeItem = page - 1;
		scrollTo = activeItem * itemWidth;
		smoothScrollTo(scrollTo, 0);
	}
	
	public void scrollToNextPage() {
		// activeItem + 2 is the 1-based number of the next page; past maxItem it wraps to page 1,
		// e.g. maxItem 3 and activeItem 2 give 4, so page 1.
		int nextPage = activeItem + 2;
		if(nextPage > maxItem) {
			nextPage = 1;
		}
		scrollToPage(nextPage);
	}

	public void scrollToPreviosPage() {
		// The 0-based activeItem equals the 1-based number of the page before the current one;
		// from the first page it wraps to maxItem.
		int previousPage = activeItem;
		if(previousPage <= 0) {
			previousPage = maxItem;
		}
		scrollToPage(previousPage);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);

		smoothScrollTo(scrollTo, 0);
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY)
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}
}
