// Stand-in for Google Play Services (common): the outcome of a connection attempt.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    /**
     * These codes differ from Play Services, where SIGN_IN_REQUIRED is 4 and INTERNAL_ERROR is 8.
     */
    public static final int SIGN_IN_REQUIRED = 1;
    public static final int INTERNAL_ERROR = 2;

    private final int errorCode;
    private final PendingIntent resolution;

    public ConnectionResult(int errorCode, PendingIntent resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasResolution() {
        return errorCode != SUCCESS && resolution != null;
    }

    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        if (hasResolution())
            activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
    }
}
