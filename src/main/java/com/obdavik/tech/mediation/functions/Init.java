/*
 * Starts mediation initialisation from the extension's first string argument and, in the same
 * call, runs a package check that may send a report mail. The init is posted to a Handler, so
 * cont.init runs later on the calling thread's looper while call returns true at once; true does
 * not mean init succeeded. VerifyApp compares the activity's class name with validPackages. When
 * none matches, the device is online and a SharedPreferences flag is unset, NotifyBadUsage sends a
 * mail through SendMail and the flag is stored so later calls skip it.
 */
package com.obdavik.tech.mediation.functions;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.obdavik.tech.mediation.MediationExtensionContext;

public class Init implements FREFunction {

    private static final String MEDIATION_SETTINGS = "MediationSettings";
    private static final String VIOLATION_MAIL_SENT = "violation_mail_sent";

    // monitoring and notifications variables
    private String[] validPackages = new String[]{"com.obdavik.tech", "com.foxi.studios", "com.pixelart.tech"};
    /**
     * Set in call before VerifyApp runs. VerifyApp, isOnline and NotifyBadUsage all read it, so
     * call must have set it first.
     */
    private Activity activity;

    @Override
    public FREObject call(FREContext freContext, FREObject[] args) {
        try {
            // Both the posted init and VerifyApp need this string. A missing argument throws here,
            // is caught below, and null is returned before anything is posted.
            final String a = args[0].getAsString();

            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MediationExtensionContext cont = (MediationExtensionContext) freContext;
                    try {
                        cont.log("Init called ..");
                        cont.init(a);
                    } catch (Exception ex) {
                        cont.log("Failed to init \n" + args[0]);
                        ex.printStackTrace();
                    }
                }
            });

            // get report ready
            activity = freContext.getActivity();
            // Runs synchronously on this thread, so the check finishes before the posted init gets
            // its turn on the looper.
            VerifyApp(freContext, a);

            return FREObject.newObject(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    private void VerifyApp(FREContext cont, String args) {
        // Becomes true when a match is found, so false afterwards means the name matched none of
        // validPackages.
        Boolean error = false;
        PackageManager pm = activity.getPackageManager();
        try {
            // Uses the activity's class name from its ActivityInfo, not the application package
            // name that NotifyBadUsage reports.
            String myPKGName = pm.getActivityInfo(activity.getComponentName(), 0).name;
            // The match is by substring, so a name such as com.obdavik.tech.game.MainActivity
            // matches com.obdavik.tech.
            for (String pkg : validPackages) {
                if (myPKGName.contains(pkg))
                    error = true;
            }

            SharedPreferences settings = activity.getSharedPreferences(MEDIATION_SETTINGS, Context.MODE_PRIVATE);
            // Defaults to false when the key has never been written.
            Boolean mailSent = settings.getBoolean(VIOLATION_MAIL_SENT, false);

            if (!error && isOnline() && !mailSent) {
                NotifyBadUsage(activity, args);

                // commit writes synchronously, and once the flag is stored later calls skip
                // NotifyBadUsage.
                settings.edit().putBoolean(VIOLATION_MAIL_SENT, true).commit();
            }
        } catch (PackageManager.NameNotFoundException e1) {
            // If the activity entry cannot be found, the check is skipped and no flag is written.
            e1.printStackTrace();
        }
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo yields null and this returns false.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Builds the mail body from the application package name, the address from
     * Utils.getIPAddress(true) and the raw init argument, then hands it to SendMail.
     */
    private void NotifyBadUsage(Activity act, String args) {
        String packageName = "\nthe app new package name used is: " + act.getApplicationContext().getPackageName();
        String deviceIP = "\nit was used from device IP: " + Utils.getIPAddress(true);
        String argsStr = "\nArgs Used:  \n" + args;

        SendMail sm = new SendMail(act, "reports@mail.example", "Example App Usage Violation",
                "Hi Team This is Notifier Bot, \n\n\nLooks like someone stole our app" + packageName + deviceIP + argsStr);
        sm.execute();
    }
}
