/*
 * Builds cross-promotion screens that list store apps inside dialogs and open an app's store page
 * when it is tapped. The constructor reads the display size once and fills m_appAds with 46 AppAd
 * entries, each pairing a name, an ad drawable and a store package. Load shuffles and then sorts
 * that list, and shows its first rows-times-columns entries as a grid in a dimmed, transparent
 * dialog. The grid's shape depends on the portrait flag and the screen's aspect ratio. ShowPopUpAd
 * instead shows one AppAd as a single full-size card. Every tap logs an analytics event and opens
 * the store through ObdavikAdsServices, and grid taps also record the ad as shown.
 */
package com.obdavik.tech.adsutils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obdavik.tech.forqanserviceslib.R;
import com.obdavik.tech.general.utils.AnalyticsLogger;
import com.obdavik.tech.general.utils.DisplayService;
import com.obdavik.tech.general.utils.ImageService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * One instance owns the ad list and the display size it was created with, so after a rotation the
 * old sizes are used until a new instance is made.
 */
public class ObdavikAppAddsPage {

	/**
	 * Store package names; those passed to AppAd in the constructor are the targets that
	 * showAppAtMarket opens when an icon is tapped.
	 */
	public static final String KDG_ADS = "obdavik.tech.shadow.ads";
	public static final String KDG = "obdavik.tech.shadow";
	public static final String KIDDO = "com.obdavik.tech.Kiddo";
	public static final String ZIGZAG = "com.obdavik.tech.ZigZag";
	public static final String JOBS = "com.obdavik.tech.Jobs";
	public static final String BACK_SCHOOL_MEMORY = "com.obdavik.tech.BackToSchoolMemory";

	public static final String KIDSUNI = "obdavik.tech.iq_brain_trainer";
	public static final String KIDSUNI_ADS = "obdavik.tech.iq_brain_trainer_ads";
	public static final String KIDSUNI_SEC = "obdavik.tech.iq_brain_trainer_sec";

	public static final String PUZZLES1 = "air.com.obdavik.tech.puzzles.free";
	public static final String PUZZLES99 = "com.obdavik.tech.A99puzzles";
	public static final String PUZZLES99_FREE = "com.obdavik.tech.A99puzzles.free";

	public static final String AEP_ANIMALS = "com.obdavik.tech.AnimalsPuzzles";
	public static final String AEP_EDUCATION = "com.obdavik.tech.EducationalPuzzles";
	public static final String CAVE1 = "com.obdavik.tech.CaveMan1";
	public static final String CAVE2 = "com.obdavik.tech.CaveMan2";
	public static final String CAVE3 = "com.obdavik.tech.CaveMan3";
	public static final String CARS_RACE = "com.obdavik.tech.CarRace";
	public static final String ANIMALS_RACE = "com.obdavik.tech.AnimalsCarRace";
	public static final String OWISS_PRE_PUZZLES = "com.obdavik.tech.OwisPuzzles";
	public static final String OWISS_ADS = "com.obdavik.tech.OwisPuzzles.free";
	public static final String OWESS_ANIMALS = "com.obdavik.tech.OwisAnimals";
	public static final String OWESS_EDU = "com.obdavik.tech.OwisEducation";
	public static final String DINO_PUZZLES = "com.obdavik.tech.DinoPuzzles";
	public static final String MATH_MEMORY = "com.obdavik.tech.math_memory";
	public static final String MEMORY_CARS = "com.obdavik.tech.CarsMemory";
	public static final String DINO_MEMORY = "com.obdavik.tech.DinoMemory";
	public static final String PRINCESS_MEMORY = "com.obdavik.tech.PrincessMemory";
	public static final String PRINCESS_COLORING = "com.obdavik.tech.PrincessColoring";
	public static final String PRINCESS_COLORING2 = "com.obdavik.tech.PrincessColoring2";
	public static final String SUPER_MATH = "com.obdavik.tech.KidsSuperMath";
	public static final String DOLLS_COLORING = "com.obdavik.tech.DollsColoring";
	public static final String BEAUTY_COLORING = "com.obdavik.tech.BeautyColoring";
	public static final String UNICORN_COLORING = "com.obdavik.tech.UnicornColoring";
	public static final String CARS_COLORING = "com.obdavik.tech.CarsColoring";
	public static final String DINO_COLORING = "com.obdavik.tech.DinoColoring";
	public static final String ANIMALS_COLORING = "com.obdavik.tech.AnimalsColoring";
	public static final String ILEARN_DOTS = "com.obdavik.tech.iLearnConnectDots";
	public static final String ILEARN_DOTS_FREE = "com.obdavik.tech.iLearnConnectDots.free";
	public static final String ANIMALS_PUZZLES = "com.obdavik.tech.AnimalsJigsawPuzzles";
	public static final String CANDIES_MEMORY = "com.obdavik.tech.CandiesMemory";
	public static final String CARS_PUZZLES = "com.obdavik.tech.CarsPuzzles";
	public static final String KIDS_PUZZLES = "com.obdavik.tech.KidsPuzzles";
	public static final String PRINCESS_PUZZLES = "com.obdavik.tech.PrincessPuzzles";
	public static final String DINO_PUZZLES_2 = "com.obdavik.tech.Dino2Puzzles";
	public static final String ADULTS_PUZZLES = "com.obdavik.tech.AmazingWorldPuzzles";
	public static final String MBT = "com.obdavik.tech.memory";
	public static final String ILEARN_NUMBERS = "com.obdavik.tech.iLearnNumbers";
	public static final String ILEARN_COLORS = "com.obdavik.tech.iLearnColorsLite";
	public static final String ILEARN_LETTERS = "com.obdavik.tech.iLearnLetters";
	public static final String ILEARN_SHAPES = "com.obdavik.tech.iLearnShapes";
	public static final String ANIMALS_SOUNDS = "com.obdavik.tech.AnimalsSounds";
	public static final String ANIMALS_MEMORY = "air.com.obdavik.tech.AnimalsMemory";
	public static final String KIDS_SLIDES = "com.obdavik.tech.KidsSlidePuzzles";
	public static final String PRINCESS_PUZZLES_FREE = "com.obdavik.tech.PrincessPuzzles.free";
	public static final String ANIMALS_SLIDE = "com.obdavik.tech.AnimalsSlidePuzzles";
	public static final String BASIC_SKILLS = "com.obdavik.tech.BasicSkills";
	public static final String CARS_SLIDES = "com.obdavik.tech.CarsSlidePuzzles";
	public static final String FRUITS_MEMORY = "com.obdavik.tech.FruitsMemory";
	public static final String SPEED_MEMORY = "com.obdavik.tech.SpeedCarsMemory";
	public static final String FOOTBALL_MEMORY = "com.obdavik.tech.FootballMemory";
	public static final String PRINCESS_SLIDES = "com.obdavik.tech.PrincessSlidePuzzles";
	public static final String PRINCESS_PRE_PUZZLES = "air.com.obdavik.tech.princesspreschoolpuzzles";
	public static final String DINOSAURS_SLIDES = "com.obdavik.tech.DinoSlidePuzzles";
	public static final String DRESS_UP_COLORING = "com.obdavik.tech.DressupColoring";
	public static final String PIXEL_COLORING = "com.obdavik.tech.PixelColoring";
	public static final String FASHION_COLORING = "com.obdavik.tech.FashionColoring";
	public static final String KIDS_COLORING2 = "com.obdavik.tech.KidsColoring2";
	public static final String MANDALA = "com.obdavik.tech.MandalaColoring";
	public static final String KIDS_COLORING = "com.obdavik.tech.KidsColoring";
	public static final String BALLOONS = "com.obdavik.tech.BalloonPop";
	public static final String BABY_PUZZLES = "obdavik.tech.babypuzzles.ads";
	public static final String BABY_PUZZLES_EDUCATION = "obdavik.tech.babypuzzles_edu.ads";
	public static final String BABY_PUZZLES_ANIMALS = "obdavik.tech.babypuzzles_animals.ads";
	public static final String BABY_PUZZLES_CARS = "obdavik.tech.babypuzzles_cars.ads";
	public static final String BABY_PUZZLES_DINO = "obdavik.tech.babypuzzles_dinosaurs.ads";
	public static final String BABY_PUZZLES_FRUITS = "obdavik.tech.babypuzzles_fruits.ads";
	public static final String BABY_PUZZLES_PRINCESS = "obdavik.tech.babypuzzles_princess.ads";
	public static final String BABY_PUZZLES_TOOLS = "obdavik.tech.babypuzzles_tools.ads";
	public static final String SPACE_MEMORY = "com.obdavik.tech.SpaceMemory";
	public static final String SEA_MEMORY = "com.obdavik.tech.SeaMemory";
	public static final String MATH_SCHOOL = "com.obdavik.tech.mathschool";
	public static final String PRE1 = "obdavik.tech.families1";
	public static final String PRE1_ADS = "com.obdavik.tech.families1.ads";
	public static final String PRE2 = "obdavik.tech.families2";
	public static final String PRE2_ADS = "com.obdavik.tech.families2.ads";
	public static final String PRE3 = "com.obdavik.tech.families3";
	public static final String PRE3_ADS = "com.obdavik.tech.families3.ads";
	public static final String KIDS_DENTIST = "com.obdavik.tech.KidsDentist";
	public static final String SUPPERHERO_COLOR = "com.obdavik.tech.SuperherosColoring";
	public static final String FOXI_COLOR_PRINCESS1 = "com.foxi.studios.PrincessColoring";
	public static final String FOXI_COLOR_BEAUTY1 = "com.foxi.studios.BeautyColoring";
	public static final String FOXI_COLOR_DINO1 = "com.foxi.studios.DinoColoring";
	public static final String FOXI_COLOR_CARS1 = "com.foxi.studios.CarsColoring";
	public static final String FOXI_COLOR_ANIMALS1 = "com.foxi.studios.AnimalsColoring1";
	public static final String FOXI_KIDS_LAND = "com.foxi.studios.KidsLand";
	public static final String FOXI_OWES = "com.foxi.studios.OwisEducation";
	public static final String FOXI_COLOR_UNICORN = "com.foxi.studios.UnicornColoring";
	public static final String FOXI_COLOR_ANIMAL_CARS = "com.foxi.studios.AnimalsColoring";
	public static final String FOXI_JIGSAW_DINO1 = "com.foxi.studios.DinoJigsawPuzzles";
	public static final String FOXI_JIGSAW_PRINCESS1 = "com.foxi.studios.PrincessJigsawPuzzles";
	public static final String FOXI_JIGSAW_ANIMALS1 = "com.foxi.studios.AnimalsJigsawPuzzles";
	public static final String FOXI_MEMORY_DINO = "com.foxi.studios.DinoMemory";
	public static final String FOXI_MEMORY_PRINCESS = "com.foxi.studios.PrincessMemory";
	public static final String FOXI_PRE_1 = "com.foxi.studios.PreSchool1";
	public static final String FOXI_PRE_2 = "com.foxi.studios.PreSchool2";
	public static final String FOXI_PRE_3 = "com.foxi.studios.PreSchool3";
	public static final String SHADOWPRO = "obdavik.tech.shadow.full";
	public static final String KIDSBRAIN = "brilliant.sari";

	public static final String PIXEL_ART_PIXEL_COLOR = "com.pixelart.tech.PixelColoring";

	/**
	 * Used only to measure the title image; the dialogs are built on the Context passed to Load or
	 * on the AppAd's own context.
	 */
	Activity m_context;

	private boolean m_isPortrait;

	private ObdavikAdsServices m_services;
	private AnalyticsLogger m_analyticsLogger;

	/**
	 * Load reorders this list in place, through its sort and through a shuffle of a subList view
	 * of its head, so the order carries over from one call to the next.
	 */
	ArrayList<AppAd> m_appAds;

	/**
	 * Read once from DisplayService in the constructor; every size below is a fraction of these
	 * two values.
	 */
	private int m_displayWidth;
	private int m_displayHeight;

	/**
	 * Entry order here does not set display order, because Load shuffles and sorts the list first.
	 * The grid needs at least 18 entries (3 by 6), and 46 are added.
	 */
	public ObdavikAppAddsPage(Activity parent, boolean isPortrait) {
		m_isPortrait = isPortrait;
		m_context = parent;
		m_services = new ObdavikAdsServices(parent);
		m_analyticsLogger = new AnalyticsLogger(parent);
		m_appAds = new ArrayList<AppAd>();

		DisplayService d = new DisplayService(parent);
		m_displayWidth = d.getWidth();
		m_displayHeight = d.getHeight();

		m_appAds.add(new AppAd("kbt", R.drawable.kbt_ad, KIDSBRAIN, parent));
		// Some entries take their package from the public Get*Ad methods, which run here during
		// construction. An override in a subclass would run before that subclass's fields are set.
		m_appAds.add(new AppAd("kdu", R.drawable.kdu_ad, GetUniAd(), parent));
		m_appAds.add(new AppAd("jobs", R.drawable.jobs_ad, JOBS, parent));
		m_appAds.add(new AppAd("owiss", R.drawable.owiss_ad, GetOwisAd(),
				parent));
		// The only entry built with the five-argument AppAd constructor.
		m_appAds.add(new AppAd("kdg", R.drawable.kdg_ad, KDG, 62, parent));
		m_appAds.add(new AppAd("pre1", R.drawable.psad1_ad, GetPre1Ad(),
                parent));
		m_appAds.add(new AppAd("pre2", R.drawable.psad2_ad, GetPre2Ad(),
                parent));
		m_appAds.add(new AppAd("pre3", R.drawable.psad3_ad, GetPre3Ad(),
                parent));
		m_appAds.add(new AppAd("dino_puz", R.drawable.dino_puzzles_ad,
				DINO_PUZZLES, parent));
		m_appAds.add(new AppAd("pre_puz", R.drawable.pre_school_puzzles_ad,
				PUZZLES1, parent));
		m_appAds.add(new AppAd("math_school", R.drawable.math_school_ad,
				MATH_SCHOOL, parent));
		m_appAds.add(new AppAd("cars_mem", R.drawable.cars_memory_ad,
				MEMORY_CARS, parent));
		m_appAds.add(new AppAd("dino_mem", R.drawable.memory_dino_ad,
				DINO_MEMORY, parent));
		m_appAds.add(new AppAd("princess_mem", R.drawable.memory_princess_ad,
				PRINCESS_MEMORY, parent));
		m_appAds.add(new AppAd("princess_coloring",
				R.drawable.princess_color, PRINCESS_COLORING, parent));
		m_appAds.add(new AppAd("super_math", R.drawable.super_math, SUPER_MATH,
				parent));
		m_appAds.add(new AppAd("dino_coloring", R.drawable.dino_colors,
				DINO_COLORING, parent));
		m_appAds.add(new AppAd("cars_coloring", R.drawable.cars_color,
				CARS_COLORING, parent));
		m_appAds.add(new AppAd("animals_coloring", R.drawable.animals_color,
				ANIMALS_COLORING, parent));
		m_appAds.add(new AppAd("zoo_coloring", R.drawable.zoo_color_ad,
				ZOO_COLORING, parent));
		m_appAds.add(new AppAd("beauty_coloring", R.drawable.coloring_beauty_ad,
				BEAUTY_COLORING, parent));
		m_appAds.add(new AppAd("fashion_coloring",
				R.drawable.fashion_color_ad, FASHION_COLORING, parent));
		m_appAds.add(new AppAd("unicorn_coloring",
				R.drawable.unicorn_color_ad, UNICORN_COLORING, parent));
		m_appAds.add(new AppAd("ilearn_dots", R.drawable.ilearn_dots_ad, GetConnectDotsAd(), parent));
		m_appAds.add(new AppAd("animals_puzzles",
				R.drawable.animal_jigsaw_ad, ANIMALS_PUZZLES, parent));
		m_appAds.add(new AppAd("ilearn_numbers", R.drawable.ilearn_numbers_ad,
				ILEARN_NUMBERS, parent));
		m_appAds.add(new AppAd("ilearn_colors", R.drawable.ilearn_colors_ad,
				ILEARN_COLORS, parent));
		m_appAds.add(new AppAd("baby_puzzles", R.drawable.fun_baby_ad,
				BABY_PUZZLES, parent));
		m_appAds.add(new AppAd("baby_education", R.drawable.baby_edu_ad,
				BABY_PUZZLES_EDUCATION, parent));

		m_appAds.add(new AppAd("superhero_color",
				R.drawable.superhero_color_ad, SUPPERHERO_COLOR, parent));
		m_appAds.add(new AppAd("car_race", R.drawable.car_race_ad, CARS_RACE,
				parent));
		m_appAds.add(new AppAd("foxi_princess_color_1",
				R.drawable.foxi_princess_color_ad, FOXI_COLOR_PRINCESS1,
				parent));
		m_appAds.add(new AppAd("foxi_dino_jigsaw_1",
				R.drawable.foxi_jigsaw_ad_dino, FOXI_JIGSAW_DINO1, parent));

		m_appAds.add(new AppAd("foxi_princess_jigsaw_1",
				R.drawable.foxi_jigsaw_ad_princess, FOXI_JIGSAW_PRINCESS1,
				parent));
		m_appAds.add(new AppAd("foxi_animals_jisaw_1",
				R.drawable.foxi_jigsaw_animal_ad, FOXI_JIGSAW_ANIMALS1, parent));
		m_appAds.add(new AppAd("foxi_princess_mem",
				R.drawable.foxi_mem_ad_princess, FOXI_MEMORY_PRINCESS, parent));
		m_appAds.add(new AppAd("foxi_dino_mem", R.drawable.foxi_mem_ad_dino,
				FOXI_MEMORY_DINO, parent));
		m_appAds.add(new AppAd("foxi_kids_land", R.drawable.foxi_kids_land_ad,
				FOXI_KIDS_LAND, parent));
		m_appAds.add(new AppAd("foxi_owes", R.drawable.foxi_owes_ad,
				FOXI_OWES, parent));
		m_appAds.add(new AppAd("foxi_pre_1", R.drawable.foxi_pre_1_ad,
				FOXI_PRE_1, parent));
		m_appAds.add(new AppAd("foxi_pre_2", R.drawable.foxi_pre_2_ad,
				FOXI_PRE_2, parent));
		m_appAds.add(new AppAd("foxi_pre_3", R.drawable.foxi_pre_3_ad,
				FOXI_PRE_3, parent));
		m_appAds.add(new AppAd("animals_race",R.drawable.animals_race_ad,
				ANIMALS_RACE, parent));
		m_appAds.add(new AppAd("pixel_kids",R.drawable.pixel_kids,
				PIXEL_COLORING, parent));
		m_appAds.add(new AppAd("kids_dentist",R.drawable.kids_dentist_ad,
				KIDS_DENTIST, parent));
		m_appAds.add(new AppAd("dress_coloring",R.drawable.dress_up_coloring_ad,
				DRESS_UP_COLORING, parent));
	}
	/**
	 * Declared below the constructor but still usable inside it, because a static final String
	 * with a constant initializer is a compile-time constant.
	 */
	public static final String ZOO_COLORING = "com.obdavik.tech.ZooAnimalsColoring";

	/**
	 * Shows one AppAd as a card. The ad's drawable is the card background, an exit button closes
	 * the card, a store badge sits near the bottom, and a tap on the card opens the store page.
	 * Unlike the grid, it logs under "PopUp" and does not call setAppAdShow.
	 */
	public void ShowPopUpAd(int id, final AppAd p) {
		final Dialog dialog = new Dialog(p.m_context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(id);
		// Width is 650/768 of the screen width, and height keeps a 600:900 ratio, capped at the
		// screen height. A 768x1280 screen gives w=650, h=975; on a 768x900 screen h is cut from
		// 975 to 900.
		int w = m_displayWidth * 650 / 768;
		int h = w * 900 / 600;
		h = Math.min(h, m_displayHeight);
		RelativeLayout popUpLayout = new RelativeLayout(p.m_context);
		popUpLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		ViewGroup.LayoutParams rl = new ViewGroup.LayoutParams(w, h);
		popUpLayout.setBackgroundResource(p.m_appAdIcon);

		// The same exit size as the grid page, so both dialogs show a matching close button.
		int wExit = GetIconsPageExitWidth();

		ImageService.addImageWithWidthToLayout(R.drawable.exit, wExit,
                popUpLayout, 0, 0, 0, 0,
				RelativeLayout.ALIGN_PARENT_RIGHT, null)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
		
		// The exit button is a child with its own click listener, so Android delivers its taps to
		// that listener: tapping it dismisses the dialog without opening the store.
		popUpLayout.setOnClickListener(new View.OnClickListener() {

            @Override
			public void onClick(View view) {
				m_analyticsLogger.logEvent("PopUp", "app", p.m_appName);
				m_services.showAppAtMarket(p.m_appPackageName);
			}
		});
	
		// The badge is 30% of the screen width (230 px on a 768 px screen), with its height scaled
		// from the drawable. h - _hIcon sits that height above the card's bottom edge, and padding
		// is w/40, which is 16 px when w = 650.
		int _wIcon = m_displayWidth * 30 / 100;
		int _hIcon = ImageService.getScalledHeight(p.m_context,
				R.drawable.google_play_badge, _wIcon);
		int padding = w / 40;

		ImageService.addImageWithWidthToLayout(R.drawable.google_play_badge,
                _wIcon, popUpLayout, padding, h - _hIcon, 0, 0, -1, null);

		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// The dialog window is transparent, so only the popup's own background image shows over
		// the dimmed activity.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// The rl params size popUpLayout to w by h, on top of whatever setContentView inflated
		// from id.
		dialog.addContentView(popUpLayout, rl);
		dialog.show();
		// The animation starts after show() so it plays on a visible view.
		popUpLayout.startAnimation(AnimationUtils.loadAnimation(p.m_context,
				R.anim.flyin_from_top_with_overshoot));
	}

	/**
	 * Builds and shows the grid dialog over the content inflated from layoutId. Each icon tap logs
	 * under "AdsPage", then records the ad as shown, then opens its store page.
	 */
	public void Load(int layoutId, Context c) {
		// shuffle, then sort apps
		long seed = System.nanoTime();
		Collections.shuffle(m_appAds, new Random(seed));
		Collections.sort(m_appAds);
		// Logs the ordered list under an empty tag, one line per entry.
		for (int i = 0; i < m_appAds.size(); i++) {
			Log.i("", "m_appAds[" + i + "] = " + m_appAds.get(i).m_appName);
		}
		// On a 768x1280 portrait screen the page is 722 by 1203; on a 1920x1080 landscape screen
		// it is 1804 by 1015.
		int w = GetIconsPageWidth();
		int h = GetIconsPageHeight();
		final Dialog dialog = new Dialog(c);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(layoutId);
		RelativeLayout mainLayout = new RelativeLayout(c);
        mainLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		ViewGroup.LayoutParams rl = new ViewGroup.LayoutParams(w, h);

		mainLayout.setBackgroundResource(GetIconsPageBG());

		int wTitle = GetIconsPageTitleWidth();

		// Centers the title against the full display width, not the page width w. On a 768 px
		// portrait screen, wTitle = 444 and lTitle = (768 - 444) / 2 = 162.
		int lTitle = (m_displayWidth - wTitle) / 2;
		int tTitle = GetIconsPageTitleTopMargin();

		ImageService.addImageWithWidthToLayout(
				R.drawable.all_apps_pop_up_title, wTitle, mainLayout, lTitle,
				tTitle, 0, 0, RelativeLayout.TRUE, null);

		int wExit = GetIconsPageExitWidth();
		ImageService.addImageWithWidthToLayout(R.drawable.exit, wExit,
                mainLayout, 0, tTitle, tTitle, 0,
				RelativeLayout.ALIGN_PARENT_RIGHT, null)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});

		// Everything below this offset inside mainLayout belongs to the icon grid.
		int topMargin = GetIconsAreaTopMargin(h);

		// The icon area spans the page width and the height left under the title block.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h - topMargin);

		RelativeLayout iconsLayout = new RelativeLayout(c);
		params.setMargins(0, topMargin, 0, 0);
		mainLayout.addView(iconsLayout, params);

		// Portrait gives 3 per line by 5 or 6 lines; landscape gives 5 or 6 per line by 3 lines,
		// so 15 or 18 icons.
		int numOfIconsPerLine = GetAppIconsPerLine();
		int numOfLines = GetAppIconsLines();

		// Only 96% of the width and 95% of the remaining height are split into cells, which leaves
		// a border inside the page background.
		int horizontalSpace = w * 96 / 100;
		int verticalSpace = (h - topMargin) * 95 / 100;

		int wTouchableButton = horizontalSpace / numOfIconsPerLine;
		int hTouchableButton = verticalSpace / numOfLines;

		// Cells are made square using the smaller side. For example, 693 px of space over 3
		// columns is 231, and a 1000 px height over 5 lines is 200, so minSize is 200.
		int minSize = Math.min(wTouchableButton, hTouchableButton);

		// subList is a view over m_appAds, so the shuffle below reorders the list's first entries
		// in place. The list must hold at least this many entries, or subList throws.
		List<AppAd> appsIcons = m_appAds.subList(0, numOfIconsPerLine
				* numOfLines);
		// shuffle apps icons
		Collections.shuffle(appsIcons, new Random(seed));

		LinearLayout prevLayout = null;
		// Each pass builds one horizontal row, which is stacked under the previous one inside
		// iconsLayout.
		for (int i = 0; i < numOfLines; i++) {
			LinearLayout lineLayout = new LinearLayout(c);
			// The id lets the next row refer to this one in its BELOW rule, so it must differ
			// between rows; ids start at 100.
			lineLayout.setId(i + 100);
			RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, hTouchableButton);
			// Shares the leftover width between perLine+1 equal gaps. With 693 px of space, 3
			// icons of 200 px leave 93, so each gap is 93 / 4 = 23 px.
			int margin = (horizontalSpace - minSize * numOfIconsPerLine)
					/ (numOfIconsPerLine + 1);
			// Together with the left margin on each button, this right padding supplies the last
			// of the equal gaps.
			lineLayout.setPadding(0, 0, margin, 0);
			// Centers the square vertically in its cell; it is zero when the height was the
			// limiting side.
			int verticalMargin = (hTouchableButton - minSize) / 2;
			for (int j = 0; j < numOfIconsPerLine; j++) {
				// i * numOfIconsPerLine + j visits each subList entry exactly once across the
				// rows.
				final AppAd appAd = appsIcons.get(i * numOfIconsPerLine + j);
				Integer imageResourceId = appAd.m_appAdIcon;

				RelativeLayout imagePadding = new RelativeLayout(c);
				LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
						minSize, minSize);
				buttonParams.setMargins(margin, verticalMargin, 0,
						verticalMargin);

				ImageView img = new ImageView(c);
				img.setImageResource(imageResourceId);
				// appAd is final so each listener keeps the entry for its own cell, not the loop's
				// last one.
				img.setOnClickListener(new View.OnClickListener() {

                    @Override
					public void onClick(View view) {
						m_analyticsLogger.logEvent("AdsPage", "app",
								appAd.m_appName);
						// The ad is recorded as shown before the store page opens, under the
						// app name that AppAd's order reads.
						m_services.setAppAdShow(appAd.m_appName);
						m_services.showAppAtMarket(appAd.m_appPackageName);
					}
				});

				// Insets the image by 4% on each side within its square: 200 px becomes a 184 px
				// image with an 8 px border.
				int padding = minSize * 4 / 100;
				RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(minSize-2*padding, minSize-2*padding);
				imgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				imagePadding.addView(img, imgParams);

				lineLayout.addView(imagePadding, buttonParams);
			}
			
			// The first row has no BELOW rule, so it sits at the top of iconsLayout.
			if(prevLayout != null)
				lineParams.addRule(RelativeLayout.BELOW, prevLayout.getId());
			
			lineParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			iconsLayout.addView(lineLayout, lineParams);
			
			prevLayout = lineLayout;
		}

		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// The rl params size mainLayout to the page's w by h inside the dialog window.
		dialog.addContentView(mainLayout, rl);
		dialog.show();
		mainLayout.startAnimation(AnimationUtils.loadAnimation(c,
				R.anim.grow_from_center_with_bounce));
	}

	/**
	 * The offset is measured from the top of the page. On a 1280 px high screen the title margin
	 * is 12 px, so a 100 px title gives a 124 px offset.
	 */
	private int GetIconsAreaTopMargin(int h)
	{
		// icons start below the title, leaving the title's top margin above and below it
		int topMargin = GetIconsPageTitleHeight() + 2
				* GetIconsPageTitleTopMargin();
		return topMargin;
	}

	/**
	 * One percent of the display height in both orientations: 12 px on a 1280 px high screen.
	 */
	private int GetIconsPageTitleTopMargin() {
		return m_isPortrait ? (m_displayHeight * 1 / 100)
				: (m_displayHeight * 1 / 100);
	}

	/**
	 * Selects the portrait or landscape background drawable, matching the page proportions chosen
	 * below.
	 */
	private int GetIconsPageBG() {
		return m_isPortrait ? R.drawable.all_apps_pop_up_bg
				: R.drawable.all_apps_pop_up_bg_landscape;
	}

	/**
	 * Integer division truncates the ratio. 1080x2160 gives 2, so it counts as 2X; 1080x2000 gives
	 * 1, so it does not. Only a long side at least twice the short side picks the larger grid.
	 */
	private boolean Is2XScreen() {
		if (m_isPortrait) {
			return m_displayHeight / m_displayWidth >= 2;
		} else {
			return m_displayWidth / m_displayHeight >= 2;
		}
	}

	/**
	 * Portrait stacks 5 lines, or 6 on a 2X screen; landscape always uses 3.
	 */
	private int GetAppIconsLines() {
		int l1 = Is2XScreen() ? 6 : 5;
		int l2 = 3;
		return m_isPortrait ? l1 : l2;
	}

	/**
	 * The mirror of GetAppIconsLines: 3 per line in portrait, and 5 or 6 in landscape.
	 */
	private int GetAppIconsPerLine() {
		int l1 = Is2XScreen() ? 6 : 5;
		int l2 = 3;
		return m_isPortrait ? l2 : l1;
	}

	/**
	 * Scales from the width in portrait and from the height in landscape. A 768 px portrait width
	 * gives 63 px; a 1080 px landscape height gives 88 px.
	 */
	private int GetIconsPageExitWidth() {
		return m_isPortrait ? m_displayWidth * 63 / 768 : m_displayHeight * 63 / 768;
	}

	/**
	 * The title height comes from the title drawable's aspect ratio at the chosen width, so it
	 * changes with the image asset.
	 */
	private int GetIconsPageTitleHeight() {
		int wTitle = GetIconsPageTitleWidth();
		return ImageService.getScalledHeight(m_context,
				R.drawable.all_apps_pop_up_title, wTitle);
	}

	/**
	 * Portrait uses 444/768 of the width and landscape 444/1280. For example, a 1920 px landscape
	 * width gives 666 px.
	 */
	private int GetIconsPageTitleWidth() {
		return m_isPortrait ? (m_displayWidth * 444 / 768) : (m_displayWidth * 444 / 1280);
	}

	/**
	 * Portrait uses 1203/1280 of the height and landscape 722/768, the reverse of the ratios in
	 * GetIconsPageWidth.
	 */
	private int GetIconsPageHeight() {
		return m_isPortrait ? (m_displayHeight * 1203 / 1280) : (m_displayHeight * 722 / 768);
	}

	/**
	 * Portrait uses 722/768 of the width and landscape 1203/1280. Together with the height this
	 * gives the page a fixed proportion in each orientation.
	 */
	private int GetIconsPageWidth() {
		return m_isPortrait ? (m_displayWidth * 722 / 768) : (m_displayWidth * 1203 / 1280);
	}

	private boolean ShallShowAdd() {
		return m_services.ShowAdsOnly();
	}

	/**
	 * The constructor calls this for the owiss entry's store package; the pre, uni and
	 * connect-dots getters below feed their entries the same way.
	 */
	public String GetOwisAd() {
		return OWISS_ADS;
	}

	public String GetPre1Ad() {
		return PRE1;
	}

	public String GetPre2Ad() {
		return PRE2;
	}

	public String GetPre3Ad() {
		return PRE3;
	}

	public String GetUniAd() {
		return KIDSUNI;
	}

	public String GetKdgAd() {
		return KDG;
	}

    public String GetConnectDotsAd() {
        return ILEARN_DOTS;
    }
}
