/* Stand-in for Facebook's Audience Network SDK (ads, not served here): initialising only records it. */
package com.facebook.ads;

import android.content.Context;

/**
 * Initializing only sets this flag, unlike the Audience Network SDK, which starts its own setup.
 */
public class AudienceNetworkAds {
    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
