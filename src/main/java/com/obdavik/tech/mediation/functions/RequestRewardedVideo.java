/*
 * Asks the mediator for a new rewarded video with the flag fixed at true. There is no try block,
 * so an exception from the mediator goes back to the runtime.
 */
package com.obdavik.tech.mediation.functions;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.obdavik.tech.mediation.MediationExtensionContext;
import com.obdavik.tech.monetization.AdsMediator;

public class RequestRewardedVideo implements FREFunction {
    /**
     * Kept as a field, but only call uses it.
     */
    private MediationExtensionContext cont;

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        cont = (MediationExtensionContext) context;
        cont.log("RequestRewardedVideo called; step-1");
        Activity activity = context.getActivity();

        AdsMediator mediator = cont.getMediationInstance(activity);
        mediator.requestNewRewardedVideo(true);

        return null;
    }

}
