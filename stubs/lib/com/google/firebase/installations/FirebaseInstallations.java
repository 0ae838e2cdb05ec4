/*
 * Stand-in for Firebase Installations (no Firebase server can be reached here): the auth token
 * is made on this device, a new one when a refresh is forced.
 */
package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseInstallations {
    private static FirebaseInstallations instance;
    private String token;

    private FirebaseInstallations() {
    }

    /**
     * Needs no FirebaseApp here; Firebase throws IllegalStateException when the default app is not
     * initialized.
     */
    public static synchronized FirebaseInstallations getInstance() {
        if (instance == null) {
            instance = new FirebaseInstallations();
        }
        return instance;
    }

    public synchronized Task<InstallationTokenResult> getToken(boolean forceRefresh) {
        if (token == null || forceRefresh) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return new Task<>(new InstallationTokenResult(token));
    }
}
