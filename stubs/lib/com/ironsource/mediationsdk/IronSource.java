/*
 * Stand-in for the IronSource mediation SDK (an ad service, not served here). It shows no ads:
 * init completes at once, and consent and metadata are only kept.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.sdk.InitializationListener;

import java.util.HashMap;
import java.util.Map;

public class IronSource {
    static Boolean consent;
    static final Map<String, String> metaData = new HashMap<>();

    public static void init(Activity activity, String appKey, InitializationListener listener) {
        listener.onInitializationComplete();
    }

    public static void setConsent(boolean value) {
        consent = value;
    }

    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
    }
}
