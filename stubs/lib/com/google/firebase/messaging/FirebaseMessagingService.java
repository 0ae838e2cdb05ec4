/*
 * Stand-in for Firebase Cloud Messaging's service (no push server can reach this machine). A
 * test builds a RemoteMessage and hands it to onMessageReceived, as FCM does with a push.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    /** Called for each message received; the app overrides it. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
