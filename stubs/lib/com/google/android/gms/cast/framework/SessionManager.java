/*
 * Stand-in for the Google Cast framework's session manager. startSession is the stand-in's own
 * way in for tests (a user picking a device): it connects a session and tells the listeners;
 * endCurrentSession disconnects it.
 */
package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SessionManager {
    private final Map<SessionManagerListener<?>, Class<?>> listeners = new LinkedHashMap<>();
    private CastSession currentCastSession;

    SessionManager() {
    }

    /**
     * No main-thread or null check here, unlike the Cast SDK.
     */
    public <T> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.put(listener, sessionClass);
    }

    public CastSession getCurrentCastSession() {
        return currentCastSession;
    }

    public CastSession startSession(String sessionId) {
        CastSession session = new CastSession();
        castSessionListeners().forEach(listener -> listener.onSessionStarting(session));
        currentCastSession = session;
        castSessionListeners().forEach(listener -> listener.onSessionStarted(session, sessionId));
        return session;
    }

    /**
     * stopCasting is ignored here; in the Cast SDK, true also stops the receiver app.
     */
    public void endCurrentSession(boolean stopCasting) {
        CastSession session = currentCastSession;
        if (session == null) {
            return;
        }
        castSessionListeners().forEach(listener -> listener.onSessionEnding(session));
        currentCastSession = null;
        castSessionListeners().forEach(listener -> listener.onSessionEnded(session, 0));
    }

    @SuppressWarnings("unchecked")
    private List<SessionManagerListener<CastSession>> castSessionListeners() {
        List<SessionManagerListener<CastSession>> castListeners = new ArrayList<>();
        for (Map.Entry<SessionManagerListener<?>, Class<?>> entry : listeners.entrySet()) {
            if (entry.getValue().isAssignableFrom(CastSession.class)) {
                castListeners.add((SessionManagerListener<CastSession>) entry.getKey());
            }
        }
        return castListeners;
    }
}
