// Stand-in for Google Play Services (Google+): signs in at once as the local user of stubs/data/social-user.json and loads "me" from it.
package com.google.android.gms.plus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlusClient implements GooglePlayServicesClient {

    public interface OnPeopleLoadedListener {
        void onPeopleLoaded(ConnectionResult status, PersonBuffer personBuffer, String nextPageToken);
    }

    public static class Builder {

        private final ConnectionCallbacks connectionCallbacks;
        private final OnConnectionFailedListener connectionFailedListener;

        public Builder(Context context, ConnectionCallbacks connectionCallbacks,
                OnConnectionFailedListener connectionFailedListener) {
            this.connectionCallbacks = connectionCallbacks;
            this.connectionFailedListener = connectionFailedListener;
        }

        /**
         * The scopes are ignored here, while the real builder asks for them at sign-in.
         */
        public Builder setScopes(String... scopes) {
            return this;
        }

        public PlusClient build() {
            return new PlusClient(connectionCallbacks, connectionFailedListener);
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ConnectionCallbacks connectionCallbacks;
    private final OnConnectionFailedListener connectionFailedListener;
    /** The signed-in user, read on connect; null while disconnected. */
    private JSONObject user;

    PlusClient(ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        this.connectionCallbacks = connectionCallbacks;
        this.connectionFailedListener = connectionFailedListener;
    }

    /** Reads the user from the data directory (system property stubs.data, by default stubs/data). */
    @Override
    public void connect() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // No account or network is used: the connection succeeds only if this file
                    // reads and parses, and any I/O or JSON error gives INTERNAL_ERROR. The real
                    // client signs in through Play Services.
                    File file = new File(System.getProperty("stubs.data", "stubs/data"), "social-user.json");
                    user = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
                } catch (IOException e) {
                    connectionFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.INTERNAL_ERROR, null));
                    return;
                } catch (JSONException e) {
                    connectionFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.INTERNAL_ERROR, null));
                    return;
                }
                connectionCallbacks.onConnected(null);
            }
        });
    }

    @Override
    public void disconnect() {
        user = null;
    }

    @Override
    public boolean isConnected() {
        return user != null;
    }

    /**
     * This does nothing here, while the real client forgets the chosen account so that the next
     * connect asks for one again.
     */
    public void clearDefaultAccount() {
    }

    public String getAccountName() {
        return user == null ? null : user.optString("email", null);
    }

    /** Knows only the signed-in user, under "me". */
    public void loadPeople(final OnPeopleLoadedListener listener, final String... personIds) {
        final JSONObject me = user;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (me == null) {
                    listener.onPeopleLoaded(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, null), null, null);
                    return;
                }
                List<Person> people = new ArrayList<Person>();
                // Only the id "me" gives a person and every other id is dropped, while the real
                // client looks up each id.
                if (Arrays.asList(personIds).contains("me")) {
                    people.add(new LocalPerson(me));
                }
                listener.onPeopleLoaded(new ConnectionResult(ConnectionResult.SUCCESS, null), new PersonBuffer(people), null);
            }
        });
    }

    private static final class LocalPerson implements Person {

        private final JSONObject json;

        LocalPerson(JSONObject json) {
            this.json = json;
        }

        @Override
        public String getDisplayName() {
            return json.optString("name", null);
        }

        @Override
        public String getBirthday() {
            return json.optString("birthday", null);
        }

        @Override
        public String getLanguage() {
            return json.optString("language", null);
        }

        @Override
        public List<PlacesLived> getPlacesLived() {
            List<PlacesLived> places = new ArrayList<PlacesLived>();
            JSONArray values = json.optJSONArray("placesLived");
            for (int i = 0; values != null && i < values.length(); i++) {
                final String value = values.optString(i);
                places.add(new PlacesLived() {
                    @Override
                    public String getValue() {
                        return value;
                    }
                });
            }
            return places;
        }

        @Override
        public int getGender() {
            String gender = json.optString("gender");
            return gender.equals("male") ? Gender.MALE : gender.equals("female") ? Gender.FEMALE : Gender.OTHER;
        }
    }
}
