/*
 * Gives an IAdsEngine whose queries all answer no and whose actions all do nothing. Banner height
 * is 0, every has... check is false, and getInstance returns null rather than a built engine.
 */
package com.obdavik.tech.monetization;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.obdavik.tech.general.utils.FullPageAdListener;
import com.obdavik.tech.general.utils.RewardedVideoAdListener;

public class KidozServices implements IAdsEngine {

		/**
		 * Returns null for every activity, so AdsMediator's KIDDOZ case gets null back from
		 * GetEngine.
		 */
		public static KidozServices getInstance(Activity activity) {
			return null;
		}

		/**
		 * Because this check and the other has... checks are false, the mediator's first-match
		 * loops would pass over this engine.
		 */
		@Override
		public boolean hasBannerAdToShow() {
			return false;
		}

		@Override
		public int getBannerHeight() {
			return 0;
		}

		@Override
		public void insertBanner(RelativeLayout container, boolean hasBottomButtons) {

		}


		@Override
		public void requestNewBannerAd(){

		}

        @Override
        public void showBanner() {

        }

		@Override
		public void hideBanner() {

		}

		@Override
		public boolean hasFullPageAdToShow() {
			return false;
		}

		@Override
		public boolean hasSalamuAlikumAdToShow() {
			return false;
		}

		@Override
		public boolean hasRewardedVideo() {
			return false;
		}

		@Override
		public void requestNewFullPageAd(boolean forceRequest) {

		}



		@Override
		public void loadFullPageAd(FullPageAdListener listener) {

		}

		@Override
		public void requestNewSalamuAlikumAd(boolean forceRequest) {

		}

		@Override
		public void loadSalamuAlikumAd(FullPageAdListener listener) {

		}

		@Override
		public void requestNewRewardedVideo(boolean forceRequest) {

		}

		@Override
		public void loadRewardedVideo(RewardedVideoAdListener listener) {

		}

        @Override
        public void pauseVideo(Activity activity) {

        }

        @Override
		public void resumeVideo(Activity activity) {

		}

		@Override
		public void distroyVideo(Activity activity) {

        }

		@Override
		public void enableAds() {

		}

		@Override
		public void disableAds() {

		}

    @Override
    public void reset(Activity activity) {

    }
}
