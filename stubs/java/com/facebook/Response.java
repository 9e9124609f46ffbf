// Stand-in for the Facebook Android SDK 3.x: the answer to a Request (no graph object when it failed).
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {

    private final GraphObject graphObject;

    Response(GraphObject graphObject) {
        this.graphObject = graphObject;
    }

    public final GraphObject getGraphObject() {
        return graphObject;
    }
}
