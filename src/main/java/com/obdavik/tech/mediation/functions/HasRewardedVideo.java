/*
 * Returns the mediator's hasRewardedVideo result to the extension caller as an FREObject boolean.
 */
package com.obdavik.tech.mediation.functions;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.obdavik.tech.mediation.MediationExtensionContext;
import com.obdavik.tech.monetization.AdsMediator;

public class HasRewardedVideo implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        MediationExtensionContext cont = (MediationExtensionContext) context;
        cont.log("HasRewardedVideo called");

        Activity activity = context.getActivity();
        AdsMediator m = cont.getMediationInstance(activity);

        try {
            return FREObject.newObject(m.hasRewardedVideo());
        } catch (FREWrongThreadException e) {
            e.printStackTrace();
        }

        return null;
    }

}
