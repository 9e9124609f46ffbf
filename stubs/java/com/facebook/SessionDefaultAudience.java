// Stand-in for the Facebook Android SDK 3.x: who sees what the app posts.
package com.facebook;

public enum SessionDefaultAudience {
    FRIENDS
}
