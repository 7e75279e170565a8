/*
 * Hides the banner by fetching the mediator bound to the context's activity and calling
 * hideBanner. No arguments are read and null is returned.
 */
package com.obdavik.tech.mediation.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.obdavik.tech.mediation.MediationExtensionContext;
import com.obdavik.tech.monetization.AdsMediator;

public class HideBanner implements FREFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        MediationExtensionContext cont = (MediationExtensionContext) context;
        cont.log("HideBanner called ..");
        AdsMediator m = cont.getMediationInstance(context.getActivity());
        m.hideBanner();
        return null;
    }
}
