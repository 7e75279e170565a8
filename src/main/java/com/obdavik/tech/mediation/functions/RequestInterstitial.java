/*
 * Asks the mediator for a new full-page ad, always passing true, and returns null.
 */
package com.obdavik.tech.mediation.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.obdavik.tech.mediation.MediationExtensionContext;
import com.obdavik.tech.monetization.AdsMediator;

public class RequestInterstitial implements FREFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        MediationExtensionContext cont = (MediationExtensionContext) context;
        cont.log("RequestInterstitial called ..");

        AdsMediator m = cont.getMediationInstance(context.getActivity());
        try {
            m.requestNewFullPageAd(true);
        } catch (Exception e) {
            cont.log("failed to call : requestNewFullPageAd");
        }

        return null;
    }
}
