/* Stand-in for the Google Cast framework's session with a device, and its media client. */
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession {
    private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();

    CastSession() {
    }

    /**
     * Never null here; the Cast SDK gives null while the session is not connected.
     */
    public RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }
}
