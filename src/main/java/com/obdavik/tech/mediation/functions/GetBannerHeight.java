/*
 * Returns the banner height for the current activity, wrapped as an FREObject. The value comes
 * straight from AdmobServices rather than from the mediator the other functions use.
 */
package com.obdavik.tech.mediation.functions;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.obdavik.tech.mediation.MediationExtensionContext;
import com.obdavik.tech.monetization.AdmobServices;

public class GetBannerHeight implements FREFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        MediationExtensionContext cont = (MediationExtensionContext) context;
        cont.log("GetBannerHeight called ..");
        Activity activity = context.getActivity();
        try {
            return FREObject.newObject(AdmobServices.getBannerHeight(activity));
        } catch (FREWrongThreadException e) {
            e.printStackTrace();
        }
        return null;
    }
}
