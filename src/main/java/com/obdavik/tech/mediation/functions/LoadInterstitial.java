/*
 * Requests a full-page ad from the mediator with a listener whose callbacks only log. No events
 * are sent back to the extension, so the caller is not told when the ad opens or closes.
 */
package com.obdavik.tech.mediation.functions;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.obdavik.tech.general.utils.FullPageAdListener;
import com.obdavik.tech.mediation.MediationExtensionContext;
import com.obdavik.tech.monetization.AdsMediator;

public class LoadInterstitial implements FREFunction {
    /**
     * Overwritten on each call. Each listener keeps its own reference, so earlier listeners are
     * not affected.
     */
    private MediationExtensionContext cont;

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        cont = (MediationExtensionContext) context;
        cont.log("LoadInterstitial called ..");
        Activity activity = context.getActivity();

        AdsMediator mediator = cont.getMediationInstance(activity);
        // This log line repeats the one above after the mediator lookup. A missing second line
        // points at getMediationInstance.
        cont.log("LoadInterstitial called ..");

        mediator.loadFullPageAd(new MediationFullPageAdListener(cont));
        return null;
    }

    /**
     * A non-static inner class, so each instance also holds its enclosing LoadInterstitial.
     */
    private class MediationFullPageAdListener implements FullPageAdListener {
        private MediationExtensionContext context;

        public MediationFullPageAdListener(MediationExtensionContext cont) {
            context = cont;
        }

        @Override
        public void onOpen() {
            context.log("MediationFullPageAdListener : LoadInterstitial at OnOpen ..");
        }

        @Override
        public void onClose() {
            context.log("MediationFullPageAdListener : LoadInterstitial at onClose ..");
        }
    }
}
