// Stand-in for the Facebook Android SDK 3.x: the token cache type (the app passes null).
package com.facebook;

public abstract class TokenCachingStrategy {
}
