// Stand-in for Google Mobile Ads (Play Services): an ad size; the app asks only for the banner.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
