/*
 * Turns the checkin query response into PlaceInfo entries and hands them to the listener. Each
 * checkin's author_uid is matched against the friends JSON from the earlier friends query, and the
 * first checkin seen per author becomes a JsonPersonPlace at its coordinates. A missing graph
 * object yields an empty list; a JSONException stops parsing, but the places gathered so far are
 * still delivered.
 */
package at.zenvebex.wienmobil.social;

import at.zenvebex.wienmobil.model.JsonPersonPlace;
import at.zenvebex.wienmobil.model.PlaceInfo;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class CheckinsCallback implements Request.Callback {
	final CheckinsListener listener;
	final JSONObject friends;

	CheckinsCallback(CheckinsListener listener, JSONObject friends) {
		this.listener = listener;
		this.friends = friends;
	}

	@Override
	public void onCompleted(Response response) {
		if (listener != null) {
			List<PlaceInfo> result = new ArrayList<PlaceInfo>();
			
			GraphObject graphObject = response.getGraphObject();
			
			if (graphObject != null) {
				try {
					JSONObject jsonObject = graphObject.getInnerJSONObject();

					if (jsonObject.has("data") && !jsonObject.isNull("data")) {
						List<String> added = new ArrayList<String>();
						
						// fetch only the first checkin per user
						for (int i = 0; i < jsonObject.getJSONArray("data").length(); i++) {		
							// filter dupe
							JSONObject checkin = jsonObject.getJSONArray("data").getJSONObject(i);
							if (added.contains(checkin.getString("author_uid")))
								continue;
							
							if (friends.has("data") && !friends.isNull("data")) {
								// A uid that appears more than once in friends adds one place per
								// matching entry.
								for (int j = 0; j < friends.getJSONArray("data").length(); j++) {
									if (friends.getJSONArray("data").getJSONObject(j)
											.getLong("uid") == checkin
											.getLong("author_uid")) {
										result.add(new JsonPersonPlace(FacebookQueries.friendSource,
												friends.getJSONArray("data").getJSONObject(j),
												checkin.getJSONObject("coords")
														.getDouble("latitude"),
												checkin.getJSONObject("coords")
														.getDouble("longitude")));
									}
								}
							}
							
							// The author is recorded even when no friend matched, so every later
							// checkin by this author is skipped.
							added.add(checkin.getString("author_uid"));
						}
					}
				} catch (JSONException e) {
				}
			}
			
			listener.onResult(result);
		}
	}
}
