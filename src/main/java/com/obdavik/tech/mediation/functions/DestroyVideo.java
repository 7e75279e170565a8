/*
 * Forwards a destroy-video request from the extension to the mediator for the current activity and
 * returns null.
 */
package com.obdavik.tech.mediation.functions;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.obdavik.tech.mediation.MediationExtensionContext;
import com.obdavik.tech.monetization.AdsMediator;

public class DestroyVideo implements FREFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        MediationExtensionContext cont = (MediationExtensionContext) context;
        cont.log("DestroyVideo called");

        // The same activity is used both to look up the mediator and as the argument to
        // distroyVideo.
        Activity activity = context.getActivity();
        AdsMediator mediator = cont.getMediationInstance(activity);
        mediator.distroyVideo(activity);

        return null;
    }

}
