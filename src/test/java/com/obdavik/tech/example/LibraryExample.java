/*
 * Nothing is asserted; the run prints what appears and passes unless a step throws. Shown
 * drawables are named by their resource entry names, and each tap is checked by printing the data
 * URI of the activity it started.
 */
package com.obdavik.tech.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obdavik.tech.adsutils.AppAd;
import com.obdavik.tech.adsutils.AppAdsProvider;
import com.obdavik.tech.adsutils.ObdavikAppAddsPage;
import com.obdavik.tech.forqanserviceslib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * What a kids' app does with the library: it opens the more-apps page and shows a cross-promotion
 * ad, and this prints what they show. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

	@Test
	public void run() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// Load shows the page as a dialog, which ShadowDialog.getLatestDialog picks up on the next
		// line.
		new ObdavikAppAddsPage(activity, true).Load(android.R.layout.simple_list_item_1, activity);
		Dialog page = ShadowDialog.getLatestDialog();
		System.out.println("more-apps page shown: " + page.isShowing());
		ArrayList<ImageView> icons = new ArrayList<ImageView>();
		collectIcons(page.getWindow().getDecorView(), icons);
		System.out.print("icons in the grid:");
		for (ImageView icon : icons) {
			System.out.print(" " + name(activity, shadowOf(icon.getDrawable()).getCreatedFromResId()));
		}
		System.out.println();
		// The first icon in tree order, that is, the top-left one of the grid.
		icons.get(0).performClick();
		System.out.println("a tap on the first icon opens: " + shadowOf(activity).getNextStartedActivity().getData());

		ArrayList<Pair<AppAd, Integer>> ads = new ArrayList<Pair<AppAd, Integer>>();
		// Here the weight travels only as the pair's second value, 3 for jobs and 5 for kdg, so
		// which app is drawn can change from run to run.
		ads.add(new Pair<AppAd, Integer>(new AppAd("jobs", R.drawable.jobs_ad, ObdavikAppAddsPage.JOBS, activity), 3));
		ads.add(new Pair<AppAd, Integer>(new AppAd("kdg", R.drawable.kdg_ad, ObdavikAppAddsPage.KDG, activity), 5));
		// false is the full-version flag, so a plain click on the image opens the store.
		RelativeLayout ad = new AppAdsProvider(ads, 200, 200, R.drawable.google_play_badge, activity, false).getAppAd();
		View image = ad.getChildAt(0);
		System.out.println("cross-promotion ad shows " + name(activity, shadowOf(image.getBackground()).getCreatedFromResId())
				+ " with the badge " + name(activity, shadowOf(ad.getChildAt(1).getBackground()).getCreatedFromResId()));
		image.performClick();
		System.out.println("a tap on it opens: " + shadowOf(activity).getNextStartedActivity().getData());
	}

	private static void collectIcons(View view, ArrayList<ImageView> icons) {
		// Only ImageViews that hold a drawable count as icons; other views are searched through
		// their children.
		if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			icons.add((ImageView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectIcons(((ViewGroup) view).getChildAt(i), icons);
			}
		}
	}

	private static String name(Activity activity, int resourceId) {
		// Turns an id such as R.drawable.kdg_ad into its entry name, here "kdg_ad".
		return activity.getResources().getResourceEntryName(resourceId);
	}
}
