// Stand-in for the Facebook Android SDK 3.x: a Graph API object over its JSON.
package com.facebook.model;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public interface GraphObject {

    Map<String, Object> asMap();

    JSONObject getInnerJSONObject();

    final class Factory {

        private Factory() {
        }

        public static GraphObject create(JSONObject json) {
            // Every object made here can be cast straight to GraphUser; the SDK's
            // create(JSONObject) instead gives a proxy of GraphObject alone, which reaches
            // GraphUser only through cast().
            return new JsonGraphUser(json);
        }

        /** Every object made here is also a GraphUser, which reads "name". */
        private static final class JsonGraphUser implements GraphUser {

            private final JSONObject json;

            JsonGraphUser(JSONObject json) {
                this.json = json;
            }

            @Override
            public Map<String, Object> asMap() {
                Map<String, Object> map = new HashMap<String, Object>();
                for (Iterator<String> keys = json.keys(); keys.hasNext();) {
                    String key = keys.next();
                    map.put(key, json.opt(key));
                }
                return map;
            }

            @Override
            public JSONObject getInnerJSONObject() {
                return json;
            }

            @Override
            public String getName() {
                return json.optString("name", null);
            }
        }
    }
}
