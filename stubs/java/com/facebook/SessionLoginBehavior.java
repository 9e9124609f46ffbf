// Stand-in for the Facebook Android SDK 3.x: how a session signs in.
package com.facebook;

public enum SessionLoginBehavior {
    SSO_WITH_FALLBACK
}
