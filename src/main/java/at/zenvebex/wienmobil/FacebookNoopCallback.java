/*
 * Session status callback that ignores every session, state and exception passed to it and returns
 * at once.
 */
package at.zenvebex.wienmobil;

import com.facebook.Session;
import com.facebook.SessionState;

class FacebookNoopCallback implements Session.StatusCallback {

    final MapFriendsActivity activity;

    FacebookNoopCallback(MapFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Session session, SessionState sessionState, Exception exception) {
        return;
    }

}
