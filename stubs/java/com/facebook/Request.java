// Stand-in for the Facebook Android SDK 3.x: answers "me" and the app's FQL friend and check-in queries from stubs/data/social-user.json.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Request {

    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private static final Pattern COORDS_CONDITION =
            Pattern.compile("coords\\.(latitude|longitude)\\s*([<>])\\s*'?(-?[0-9.]+)'?");

    private final Session session;
    private final String graphPath;
    private final Bundle parameters;
    private final Callback callback;

    /**
     * The method is dropped here, whereas the SDK uses it to send the request.
     */
    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, final GraphUserCallback callback) {
        return new Request(session, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(Response response) {
                if (callback != null) {
                    callback.onCompleted((GraphUser) response.getGraphObject(), response);
                }
            }
        });
    }

    public static void executeBatchAsync(Request... requests) {
        for (Request request : requests) {
            request.executeAsync();
        }
    }

    /** Answers on the main thread, as the SDK does after its network call. */
    public final void executeAsync() {
        // Nothing goes over the network. The answer is built from the local JSON file when the
        // posted task runs, whereas the SDK fetches it from the Graph API.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Response response = new Response(answer());
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    /** The data directory is the system property stubs.data, by default stubs/data. */
    private GraphObject answer() {
        if (session == null || !session.isOpened()) {
            return null;
        }
        try {
            File file = new File(System.getProperty("stubs.data", "stubs/data"), "social-user.json");
            JSONObject user = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
            if (graphPath.equals("me") || graphPath.equals("/me")) {
                return GraphObject.Factory.create(me(user));
            }
            // Only "from checkin" and "from user" and latitude or longitude bounds are read from
            // the query. Bounds are strict and other conditions are ignored, and any other query
            // gives empty data, unlike the SDK, whose server runs the full FQL.
            String query = parameters.getString("q").toLowerCase(Locale.US);
            JSONArray friends = user.getJSONArray("friends");
            List<JSONObject> rows = new ArrayList<JSONObject>();
            if (query.contains("from checkin")) {
                double[] min = {-90, -180};
                double[] max = {90, 180};
                Matcher condition = COORDS_CONDITION.matcher(query);
                while (condition.find()) {
                    int axis = condition.group(1).equals("latitude") ? 0 : 1;
                    double value = Double.parseDouble(condition.group(3));
                    if (condition.group(2).equals(">")) {
                        min[axis] = Math.max(min[axis], value);
                    } else {
                        max[axis] = Math.min(max[axis], value);
                    }
                }
                for (int i = 0; i < friends.length(); i++) {
                    JSONArray checkins = friends.getJSONObject(i).getJSONArray("checkins");
                    for (int j = 0; j < checkins.length(); j++) {
                        JSONObject checkin = checkins.getJSONObject(j);
                        double lat = checkin.getDouble("latitude");
                        double lon = checkin.getDouble("longitude");
                        if (lat > min[0] && lat < max[0] && lon > min[1] && lon < max[1]) {
                            rows.add(new JSONObject()
                                    .put("author_uid", friends.getJSONObject(i).getLong("uid"))
                                    .put("coords", new JSONObject().put("latitude", lat).put("longitude", lon))
                                    .put("timestamp", checkin.getLong("timestamp"))
                                    .put("message", checkin.getString("message")));
                        }
                    }
                }
                Collections.sort(rows, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return Long.compare(b.optLong("timestamp"), a.optLong("timestamp"));
                    }
                });
            } else if (query.contains("from user")) {
                for (int i = 0; i < friends.length(); i++) {
                    JSONObject friend = friends.getJSONObject(i);
                    rows.add(new JSONObject()
                            .put("uid", friend.getLong("uid"))
                            .put("name", friend.getString("name"))
                            .put("pic_small", friend.getString("picture"))
                            .put("current_location", friend.has("location")
                                    ? new JSONObject().put("name", friend.getString("location"))
                                    : JSONObject.NULL));
                }
            }
            return GraphObject.Factory.create(new JSONObject().put("data", new JSONArray(rows)));
        } catch (IOException e) {
            return null;
        } catch (JSONException e) {
            return null;
        }
    }

    private static JSONObject me(JSONObject user) throws JSONException {
        String[] birthday = user.getString("birthday").split("-");
        JSONArray languages = new JSONArray();
        for (int i = 0; i < user.getJSONArray("languages").length(); i++) {
            languages.put(new JSONObject().put("name", user.getJSONArray("languages").getString(i)));
        }
        return new JSONObject()
                .put("id", user.getString("id"))
                .put("name", user.getString("name"))
                .put("email", user.getString("email"))
                .put("birthday", birthday[1] + "/" + birthday[2] + "/" + birthday[0])
                .put("gender", user.getString("gender"))
                .put("hometown", new JSONObject().put("name", user.getString("hometown")))
                .put("location", new JSONObject().put("name", user.getJSONArray("placesLived").getString(0)))
                .put("languages", languages);
    }
}
