// Stand-in for the StartApp ad SDK (an ad service, not rebuilt): it shows no ads, and keeps in its
// own preferences, "startapp", whether it was started and each consent it is given.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.content.SharedPreferences;

public final class StartAppSDK {

    public static void init(Context context, String appId, boolean returnAdsEnabled) {
        prefs(context).edit().putBoolean("started", true).commit();
    }

    public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled) {
        prefs(context).edit().putBoolean(consentType, enabled).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("startapp", Context.MODE_PRIVATE);
    }
}
