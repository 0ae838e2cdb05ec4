/*
 * Stand-in for the Google Cast framework's media client of a session. A load is recorded as the
 * device's current media and reported to the registered callbacks as a status update.
 */
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;

import java.util.ArrayList;
import java.util.List;

public class RemoteMediaClient {
    private final List<Callback> callbacks = new ArrayList<>();
    private MediaInfo mediaInfo;

    public RemoteMediaClient() {
    }

    public void registerCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /**
     * Returns nothing and reports at once here; the Cast SDK returns a PendingResult and reports
     * the device's status later.
     */
    public void load(MediaLoadRequestData loadRequestData) {
        mediaInfo = loadRequestData.getMediaInfo();
        // a copy: a callback may unregister itself
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onStatusUpdated();
        }
    }

    /** The media loaded on the device, or null. */
    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public abstract static class Callback {
        public void onStatusUpdated() {
        }
    }
}
