/*
 * Passes a native-extension call on to the ad mediator's banner creation. An optional boolean in
 * the first argument is forwarded as the flag.
 */
package com.obdavik.tech.mediation.functions;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.obdavik.tech.mediation.MediationExtensionContext;
import com.obdavik.tech.monetization.AdsMediator;

public class CreateBanner implements FREFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        MediationExtensionContext cont = (MediationExtensionContext) context;
        cont.log("CreateBanner called ..");

        Activity activity = context.getActivity();
        AdsMediator mediator = cont.getMediationInstance(activity);

        try {
            // With no arguments the flag defaults to true. Otherwise args[0] is read as a boolean,
            // and a failed read lands in the catch below.
            if (args.length == 0) {
                mediator.createBanner(true);
            } else {
                mediator.createBanner(args[0].getAsBool());
            }
        } catch (Exception e) {
            // Failures are only logged, and the call still returns null.
            cont.log("Failed when calling:  createBanner");
        }

        return null;
    }
}
