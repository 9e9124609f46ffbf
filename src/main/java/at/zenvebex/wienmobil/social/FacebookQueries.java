/*
 * Runs a two-step FQL chain over the active Facebook session: queryFriends fetches the user's
 * friends, FriendsCallback passes that result to queryCheckins, and CheckinsCallback joins the
 * checkins with the friends before calling the listener. Both requests run asynchronously through
 * Request.executeBatchAsync.
 */
package at.zenvebex.wienmobil.social;

import android.os.Bundle;

import at.zenvebex.wienmobil.database.CategoryType;
import at.zenvebex.wienmobil.model.Place;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;

import org.json.JSONObject;

public class FacebookQueries {
	/**
	 * Shared FRIEND-category source attached to every place that CheckinsCallback creates.
	 */
	static final Place friendSource = new Place(CategoryType.FRIEND);
	
	public static void queryFriends(final CheckinsListener listener) {		
		Bundle params = new Bundle();
		params.putString("q", "SELECT uid, name, pic_small, current_location from user where uid in("
				.concat("select uid2 from friend where uid1=me())"));

		Session session = Session.getActiveSession();

		Request request = new Request(session, "/fql", params, HttpMethod.GET,
				new FriendsCallback(listener));
		Request.executeBatchAsync(request);
	}

	public static void queryCheckins(final JSONObject friends, final CheckinsListener listener) {
		Bundle params = new Bundle();
		
		// only checkins within the Vienna area
		params.putString("q", "SELECT author_uid, coords, timestamp, message  "
				.concat("FROM checkin WHERE author_uid IN (SELECT uid2 FROM friend WHERE uid1=me()) ")
				.concat("AND coords.latitude>'48.11790334229859' ")
				.concat("AND coords.latitude<'48.3226666526653' ")
				.concat("AND coords.longitude>'16.18183037911802' ")
				.concat("AND coords.longitude<'16.577514130310014' ORDER BY timestamp DESC"));
		
		Session session = Session.getActiveSession();
        Request request = new Request(session, "/fql", params,  HttpMethod.GET, new CheckinsCallback(listener, friends));
        Request.executeBatchAsync(request);
	}
}
