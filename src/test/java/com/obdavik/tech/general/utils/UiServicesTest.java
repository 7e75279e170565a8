/*
 * Robolectric tests of the UI helpers. AnimationService animations are sampled through their
 * transformation matrix at chosen times, and DisplayService and ImageService sizes are checked
 * against the screen qualifiers and the badge bitmap. ViewService is checked on dialogs and system
 * UI flags, HorizontalPageScrollView is driven with synthetic touch events, and GeneralServices is
 * checked through its help pointer, log lines and install time. setUp gives each test a fresh
 * activity and a 100 by 40 view, and time passes only when a test idles the main looper.
 */
package com.obdavik.tech.general.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.graphics.drawable.*;
import android.os.Looper;
import android.view.*;
import android.view.animation.*;
import android.widget.*;

import com.obdavik.tech.forqanserviceslib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class UiServicesTest {
	/**
	 * The flags that remain after showSystemUI.
	 */
	private static final int STABLE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
	/**
	 * The full set expected from hideSystemUI and from a full-page dialog.
	 */
	private static final int HIDDEN = STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
	/**
	 * A bitmap 646 pixels wide and 250 high, as backgroundsAndImagesAreUnscaled asserts; the
	 * scaling expectations below follow from those sizes.
	 */
	private static final int BADGE = R.drawable.google_play_badge;
	private Activity activity;
	private View view;
	private final List<Integer> pages = new ArrayList<>();
	/**
	 * The pager's scrollX at each listener call, so a test can tell whether the listener ran
	 * before or after the scroll.
	 */
	private final List<Integer> scrolls = new ArrayList<>();
	private HorizontalPageScrollView pager;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new View(activity);
		view.setLayoutParams(new ViewGroup.LayoutParams(100, 40));
	}

	private static void idle(long ms) {
		// Advances the main looper's clock by ms, running posted and delayed work that falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Where the view's animation puts its point (x, y) at the given time. */
	private float[] at(long time, float x, float y) {
		Animation anim = view.getAnimation();
		// Both the view and its parent are given 100 by 40, so pivots relative to the view resolve
		// to its centre (50, 20).
		anim.initialize(100, 40, 100, 40);
		// With start time 0 the time argument is milliseconds from the animation's start.
		anim.setStartTime(0);
		Transformation t = new Transformation();
		anim.getTransformation(time, t);
		float[] p = { x, y };
		t.getMatrix().mapPoints(p);
		return p;
	}

	@Test
	public void moveTranslatesAndShowsTheView() {
		view.setVisibility(View.INVISIBLE);
		// The view moves from (10, 20) to (100, 50) over 300 ms: at 0 ms the origin maps to (10,
		// 20) and at 300 ms to (100, 50). fillAfter keeps the end position, and the invisible view
		// is made visible.
		AnimationService.move(view, 10, 100, 20, 50, 300, null);
		assertTrue(view.getAnimation().getFillAfter());
		assertEquals(View.VISIBLE, view.getVisibility());
		assertArrayEquals(new float[] { 10, 20 }, at(0, 0, 0), 0.01f);
		assertArrayEquals(new float[] { 100, 50 }, at(300, 0, 0), 0.01f);
	}

	@Test
	public void pumpGrowsAboutTheCentreAndBack() {
		AnimationService.pump(view, 400, 50, 2);
		assertEquals(2, view.getAnimation().getRepeatCount());
		// At 150 ms the origin maps to (-5, -2), a scale of 1.1 about the centre (50, 20): 50 - 50
		// × 1.1 = -5 and 20 - 20 × 1.1 = -2. By 449 ms the scale is back to 1, within a looser
		// tolerance.
		assertArrayEquals(new float[] { -5, -2 }, at(150, 0, 0), 0.01f);
		assertArrayEquals(new float[] { 0, 0 }, at(449, 0, 0), 0.05f);
	}

	@Test
	public void shockShakes() {
		AnimationService.shock(view);
		Animation anim = view.getAnimation();
		assertEquals(60, anim.getDuration());
		assertEquals(5, anim.getRepeatCount());
	}

	@Test
	public void scaleAnimationAboutTheCentreReverses() {
		AnimationService.scaleAnimation(view, 1, 2, 1, 3, 200, 1);
		assertEquals(Animation.REVERSE, view.getAnimation().getRepeatMode());
		// At the end of the first run x is scaled by 2 and y by 3 about the centre: 50 - 50 × 2 =
		// -50 and 20 - 20 × 3 = -40.
		assertArrayEquals(new float[] { -50, -40 }, at(200, 0, 0), 0.01f);
	}

	@Test
	public void fadeSetsTheRealAlpha() {
		View reversed = new View(activity);
		reversed.setAlpha(0.5f);
		// The two calls differ only in their last two arguments. After a second of looper time the
		// first view's real alpha is the target 0.2, while the second ends at 1 whatever its
		// starting 0.5.
		AnimationService.fade(view, 1f, 0.2f, 300, 0, 100);
		AnimationService.fade(reversed, 1f, 0.2f, 300, 1, 0);
		idle(1000);
		assertEquals(0.2f, view.getAlpha(), 0.001f);
		assertEquals(1f, reversed.getAlpha(), 0.001f);
	}

	@Test
	public void durationSumsTheFrames() {
		AnimationDrawable frames = new AnimationDrawable();
		// A drawable with no frames lasts 0 ms; frames of 100 and 250 ms sum to 350.
		assertEquals(0, AnimationService.getDuration(frames));
		frames.addFrame(new ColorDrawable(), 100);
		frames.addFrame(new ColorDrawable(), 250);
		assertEquals(350, AnimationService.getDuration(frames));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-420dpi")
	public void displaySizeMarginsAndPixels() {
		DisplayService display = new DisplayService(activity);
		assertEquals(945, display.getWidth());
		assertEquals(1680, display.getHeight());
		assertEquals(67, display.getWideSideMargin());
		assertEquals(33, display.getRegularSideMargin());
		// 3 dp is 3 × 2.625 = 7.875 pixels, rounded to 8 rather than truncated to 7.
		assertEquals(8, display.dbToPixel(3));
	}

	@Test
	public void numberIconsOnlyForDigits() {
		// Only 0 to 9 have icons; anything outside gives -1.
		assertEquals(-1, (int) ImageService.getNumberIcon(activity, -1));
		assertEquals(-1, (int) ImageService.getNumberIcon(activity, 10));
		assertEquals(R.drawable.num_0, (int) ImageService.getNumberIcon(activity, 0));
		assertEquals(R.drawable.num_9, (int) ImageService.getNumberIcon(activity, 9));
	}

	@Test
	public void scaledSizesKeepTheAspectRatio() {
		// Height follows the badge's 646:250 ratio: 323 wide gives 323 × 250 / 646 = 125, and 100
		// wide gives 38.7, truncated to 38. 125 high gives back 323 wide.
		assertEquals(125, ImageService.getScalledHeight(activity, BADGE, 323));
		assertEquals(38, ImageService.getScalledHeight(activity, BADGE, 100));
		assertEquals(323, ImageService.getScalledWidth(activity, BADGE, 125));
		assertEquals(48, ImageService.getImageWidthOnBackground(activity, R.drawable.flag_en, BADGE, 646));
		assertEquals(64, ImageService.getImageHeightOnBackground(activity, R.drawable.flag_en, BADGE, 500));
	}

	@Test
	public void imageWithWidthGetsScaledHeightAndRule() {
		RelativeLayout layout = new RelativeLayout(activity);
		View anchor = new View(activity);
		anchor.setId(7);
		// The image gets width 323 and, through the badge ratio, height 125, with margins left 1,
		// top 2, right 3 and bottom 4; with no anchor the rule is set to TRUE.
		RelativeLayout.LayoutParams a = params(ImageService.addImageWithWidthToLayout(BADGE, 323, layout, 1, 2, 3, 4,
				RelativeLayout.ALIGN_PARENT_BOTTOM, null));
		assertEquals(Arrays.asList(323, 125, 1, 2, 3, 4),
				Arrays.asList(a.width, a.height, a.leftMargin, a.topMargin, a.rightMargin, a.bottomMargin));
		assertEquals(RelativeLayout.TRUE, a.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
		assertEquals(BADGE, shadowOf(layout.getChildAt(0).getBackground()).getCreatedFromResId());
		int right = RelativeLayout.RIGHT_OF;
		// With an anchor the rule's value is the anchor's id, 7.
		assertEquals(7, params(ImageService.addImageWithWidthToLayout(BADGE, 9, layout, 0, 0, 0, 0, right, anchor))
				.getRule(right));
		// A rule of -1 adds no rule, so RIGHT_OF stays 0 even with an anchor.
		assertEquals(0, params(ImageService.addImageWithWidthToLayout(BADGE, 9, layout, 0, 0, 0, 0, -1, anchor))
				.getRule(right));
	}

	private static RelativeLayout.LayoutParams params(View image) {
		return (RelativeLayout.LayoutParams) image.getLayoutParams();
	}

	@Test
	public void backgroundsAndImagesAreUnscaled() {
		FrameLayout frame = new FrameLayout(activity);
		ImageView image = new ImageView(activity);
		ImageService.setBackground(frame, BADGE);
		ImageService.setBackground(image, R.drawable.pointer);
		ImageService.setImage(image, BADGE);
		// The bitmaps keep their pixel sizes, whether set as background or as image content: 646
		// and 250 for the badge, 48 for the pointer.
		assertEquals(646, ((BitmapDrawable) frame.getBackground()).getBitmap().getWidth());
		assertEquals(48, ((BitmapDrawable) image.getBackground()).getBitmap().getHeight());
		assertEquals(250, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
	}

	@Test
	public void fullPageDialogHidesTitleAndSystemUi() {
		Dialog dialog = new Dialog(activity);
		ViewService.SetFullPage(dialog);
		assertTrue(dialog.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertEquals(HIDDEN, dialog.getWindow().getDecorView().getSystemUiVisibility());
	}

	@Test
	public void safeShowAndDismissSwallowWindowErrors() {
		Dialog dialog = new Dialog(activity);
		ViewService.SafeShow(dialog);
		assertTrue(dialog.isShowing());
		ViewService.SafeDismiss(dialog);
		assertFalse(dialog.isShowing());
		// The show and dismiss of this dialog throw errors of the kind a dead window raises, and
		// it reports itself showing so that dismiss is attempted. The test passes only if neither
		// exception escapes SafeShow or SafeDismiss.
		Dialog gone = new Dialog(activity) {
			@Override
			public void show() {
				throw new WindowManager.BadTokenException();
			}

			@Override
			public boolean isShowing() {
				return true;
			}

			@Override
			public void dismiss() {
				throw new IllegalArgumentException();
			}
		};
		ViewService.SafeShow(gone);
		ViewService.SafeDismiss(gone);
		// A null dialog is accepted by both.
		ViewService.SafeShow(null);
		ViewService.SafeDismiss(null);
	}

	@Test
	public void systemUiHiddenThenShown() {
		View decor = activity.getWindow().getDecorView();
		ViewService.hideSystemUI(activity);
		assertEquals(HIDDEN, decor.getSystemUiVisibility());
		ViewService.showSystemUI(activity);
		// Showing clears the hide flags but keeps the three layout flags.
		assertEquals(STABLE, decor.getSystemUiVisibility());
	}

	/** 3 pages 500 wide; the listener notes each page and the scroll then. */
	private HorizontalPageScrollView pager() {
		// The listener reads the pager field, which is assigned by the time any page change is
		// reported.
		pager = new HorizontalPageScrollView(activity, page -> {
			pages.add(page);
			scrolls.add(pager.getScrollX());
		}, 3, 500);
		View strip = new View(activity);
		// A child 1500 wide holds three pages of 500, leaving room to scroll to the last page at
		// scrollX 1000.
		strip.setMinimumWidth(1500);
		pager.addView(strip);
		activity.setContentView(pager);
		// Lets the content view lay out before any touch.
		idle(100);
		return pager;
	}

	private boolean swipe(int fromX, int toX) {
		// The pager decides on the UP event from the MOVE and UP positions, and the result of UP
		// is returned.
		pager.onTouch(pager, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, fromX, 0, 0));
		return pager.onTouch(pager, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, 0, 0));
	}

	@Test
	public void swipesPageForwardAndBack() {
		pager();
		// A leftward drag of 500 from page 1 goes to page 2, and after idling scrollX is 500.
		assertTrue(swipe(600, 100));
		idle(1000);
		assertEquals(500, pager.getScrollX());
		// A rightward drag of only 1 pixel still goes back a page, reporting 1.
		assertTrue(swipe(100, 101));
		// A tap, with no MOVE, after that drag stays on its page.
		pager.onTouch(pager, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 0, 0));
		assertTrue(pager.onTouch(pager, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 0, 0)));
		// 2 from the first swipe, 1 from the small drag, and 1 again from the tap.
		assertEquals(Arrays.asList(2, 1, 1), pages);
	}

	@Test
	public void swipesStopAtTheEndsAndWhenDisabled() {
		pager();
		// On page 1 a rightward drag is refused: false and no listener call.
		assertFalse(swipe(100, 600));
		pager.scrollToPage(3);
		// On the last page a leftward drag is refused too; the 3 in pages comes from scrollToPage.
		assertFalse(swipe(600, 100));
		pager.disablePagingOnTouch();
		// With paging disabled the touch is accepted but no page change is reported.
		assertTrue(swipe(100, 600));
		assertEquals(Arrays.asList(3), pages);
	}

	@Test
	public void scrollsToAPageAfterTellingTheListener() {
		pager().scrollToPage(3);
		// Page 4 is past the last page and is ignored, so scrollX stays at 1000, page 3's
		// position.
		pager.scrollToPage(4);
		idle(1000);
		assertEquals(1000, pager.getScrollX());
		assertEquals(Arrays.asList(3), pages);
		// The listener saw scrollX 0, so it ran before the scroll to page 3 began.
		assertEquals(Arrays.asList(0), scrolls);
	}

	@Test
	public void nextAndPreviousPagesWrapAround() {
		pager().scrollToPage(3);
		// From page 3, next wraps to 1 and previous from 1 wraps to 3; then previous gives 2 and
		// next gives 3.
		pager.scrollToNextPage();
		pager.scrollToPreviosPage();
		pager.scrollToPreviosPage();
		pager.scrollToNextPage();
		assertEquals(Arrays.asList(3, 1, 3, 2, 3), pages);
	}

	@Test
	public void helpPointerMovesRepeatsThenLeaves() {
		RelativeLayout layout = new RelativeLayout(activity);
		GeneralServices.addHelpPointer(layout, 48, new Point(10, 20), new Point(110, 70), 100, 100, 1);
		View pointer = layout.getChildAt(0);
		RelativeLayout.LayoutParams p = params(pointer);
		// The pointer is 48 square, placed by its margins at the start point (10, 20).
		assertEquals(Arrays.asList(48, 48, 10, 20), Arrays.asList(p.width, p.height, p.leftMargin, p.topMargin));
		// Robolectric runs a started animator to its end at once.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, pointer.getVisibility());
		// The translation is end minus start: (110 - 10, 70 - 20) = (100, 50), and the pointer is
		// hidden at this point.
		assertEquals(100f, pointer.getTranslationX(), 0.01f);
		assertEquals(50f, pointer.getTranslationY(), 0.01f);
		// The next queued task shows the pointer again while it is still in the layout.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals(View.VISIBLE, pointer.getVisibility());
		assertSame(layout, pointer.getParent());
		idle(1000);
		// After a further second of looper time the pointer has been removed from the layout.
		assertNull(pointer.getParent());
	}

	@Test
	public void memoryAndTimeStampReports() {
		// Clears earlier log lines so the two reports are entries 0 and 1.
		ShadowLog.clear();
		GeneralServices.reportMemoryUsage("menu");
		GeneralServices.reportTimeStamp("menu");
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("");
		assertTrue(logs.get(0).msg.matches("menu memory usage: [1-9]\\d*"));
		// The timestamp has the form year-month-day hours:minutes:seconds.milliseconds.
		assertTrue(logs.get(1).msg.matches("menu timeStamp: \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}"));
	}

	@Test
	public void minutesSinceInstallation() {
		String name = activity.getPackageName();
		ShadowPackageManager packages = shadowOf(activity.getPackageManager());
		// 5,430,000 ms is 90.5 minutes, reported as 90, so partial minutes are dropped.
		packages.getInternalMutablePackageInfo(name).firstInstallTime = System.currentTimeMillis() - 5430000;
		assertEquals(90, GeneralServices.GetMinutesSinceFirstInstallation(activity));
		packages.removePackage(name);
		// Once the package is unknown the result is 0 rather than an exception.
		assertEquals(0, GeneralServices.GetMinutesSinceFirstInstallation(activity));
	}
}
