// Stand-in for the Facebook Android SDK 3.x: a Graph API user.
package com.facebook.model;

public interface GraphUser extends GraphObject {

    String getName();
}
