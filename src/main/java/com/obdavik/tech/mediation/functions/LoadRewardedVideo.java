/*
 * Loads a rewarded video through the mediator and relays its open, close and reward callbacks to
 * the extension as status events. Every callback dispatches a MediationEvents code with the level
 * string "empty", so the caller tells them apart by code alone.
 */
package com.obdavik.tech.mediation.functions;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.obdavik.tech.general.utils.RewardedVideoAdListener;
import com.obdavik.tech.mediation.MediationEvents;
import com.obdavik.tech.mediation.MediationExtensionContext;
import com.obdavik.tech.monetization.AdsMediator;

public class LoadRewardedVideo implements FREFunction {
    /**
     * Reassigned on every call. Each listener captures the context passed when it was created.
     */
    private MediationExtensionContext cont;

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        cont = (MediationExtensionContext) context;
        cont.log("LoadRewardedVideo called; step-1");
        Activity activity = context.getActivity();

        AdsMediator mediator = cont.getMediationInstance(activity);
        // Logged after the mediator lookup, so a step-1 line without a step-2 line points at
        // getMediationInstance.
        cont.log("LoadRewardedVideo called; step-2");

        mediator.loadRewardedVideo(new MediationRewarderVideoListener(cont));
        return null;
    }

    private class MediationRewarderVideoListener implements RewardedVideoAdListener {
        private MediationExtensionContext context;

        public MediationRewarderVideoListener(MediationExtensionContext cont) {
            super();
            context = cont;
        }

        @Override
        public void onOpen() {
            context.dispatchStatusEventAsync(MediationEvents.REWARDED_VIDEO_OPENED, "empty");
        }

        @Override
        public void onClose() {
            context.dispatchStatusEventAsync(MediationEvents.REWARDED_VIDEO_CLOSED, "empty");
        }

        @Override
        public void onRewarded() {
            // Dispatched separately from REWARDED_VIDEO_CLOSED, so a close without this event
            // means no reward was reported.
            context.dispatchStatusEventAsync(MediationEvents.REWARDED_VIDEO_REWARDED, "empty");
        }
    }
}
