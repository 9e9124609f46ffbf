// Stand-in for the Facebook Android SDK 3.x: follows the given session, or the active one.
package com.facebook.internal;

import android.content.Context;

import com.facebook.Session;

public class SessionTracker {

    private final Session session;

    public SessionTracker(Context context, Session.StatusCallback callback, Session session, boolean startTracking) {
        this.session = session;
    }

    public Session getSession() {
        return session != null ? session : Session.getActiveSession();
    }
}
