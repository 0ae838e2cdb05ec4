/*
 * Stand-in for the Google Cast framework's entry point (no device can be reached here). Like the
 * real one it builds its options from the OptionsProvider that the manifest's meta-data names.
 * No device is connected until a test starts a session through getSessionManager().startSession.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class CastContext {
    static final String OPTIONS_PROVIDER_KEY = "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";

    private static CastContext sharedInstance;

    private final CastOptions castOptions;
    private final SessionManager sessionManager = new SessionManager();

    private CastContext(CastOptions castOptions) {
        this.castOptions = castOptions;
    }

    /**
     * No main-thread check here, unlike the Cast SDK, which throws when called off the main
     * thread.
     */
    public static synchronized CastContext getSharedInstance(Context context) {
        if (sharedInstance == null) {
            Context appContext = context.getApplicationContext();
            try {
                Bundle metaData = appContext.getPackageManager()
                        .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
                String name = metaData == null ? null : metaData.getString(OPTIONS_PROVIDER_KEY);
                if (name == null) {
                    throw new IllegalStateException("The fully qualified name of the implementation of OptionsProvider must be provided as a metadata in the AndroidManifest.xml with key " + OPTIONS_PROVIDER_KEY + ".");
                }
                OptionsProvider provider = (OptionsProvider) Class.forName(name).getDeclaredConstructor().newInstance();
                sharedInstance = new CastContext(provider.getCastOptions(appContext));
            } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
                throw new IllegalStateException("Failed to initialize CastContext.", e);
            }
        }
        return sharedInstance;
    }

    /** The instance made by getSharedInstance(Context), or null before that. */
    public static CastContext getSharedInstance() {
        return sharedInstance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public CastOptions getCastOptions() {
        return castOptions;
    }

    /** CastState.CONNECTED (4) while a session is current, else CastState.NOT_CONNECTED (2). */
    public int getCastState() {
        // Never NO_DEVICES_AVAILABLE (1) or CONNECTING (3) here, states the Cast SDK can report.
        return sessionManager.getCurrentCastSession() != null ? 4 : 2;
    }
}
