/*
 * Hides the system UI for the current activity through ViewService.hideSystemUI. No mediator is
 * involved, no arguments are read, and null is returned.
 */
package com.obdavik.tech.mediation.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.obdavik.tech.general.utils.ViewService;
import com.obdavik.tech.mediation.MediationExtensionContext;

public class SetFullScreen implements FREFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        MediationExtensionContext cont = (MediationExtensionContext) context;
        cont.log("SetFullScreen called ..");
        ViewService.hideSystemUI(context.getActivity());
        return null;
    }
}
