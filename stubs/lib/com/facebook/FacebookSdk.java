/*
 * Stand-in for the Facebook core SDK, whose real build calls Facebook's servers as soon as it
 * starts. It keeps the application context that its init provider hands it, and the settings.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;
    private static boolean autoLogAppEventsEnabled;
    private static boolean advertiserIDCollectionEnabled;
    private static boolean autoInitEnabled;

    /**
     * Only keeps the application context, unlike the real SDK, which also reads its settings from
     * the manifest's metadata here.
     */
    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        if (applicationContext == null) {
            throw new IllegalStateException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
        }
        return applicationContext;
    }

    public static void setAutoLogAppEventsEnabled(boolean flag) {
        autoLogAppEventsEnabled = flag;
    }

    public static void setAdvertiserIDCollectionEnabled(boolean flag) {
        advertiserIDCollectionEnabled = flag;
    }

    public static void setAutoInitEnabled(boolean flag) {
        autoInitEnabled = flag;
    }
}
