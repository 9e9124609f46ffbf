/*
 * Receives the friends query result and starts the checkin query with it; if there is no graph
 * object, the listener is never called.
 */
package at.zenvebex.wienmobil.social;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;

final class FriendsCallback implements Request.Callback {
	final CheckinsListener listener;

	FriendsCallback(CheckinsListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onCompleted(Response response) {
		if (listener != null) {
			GraphObject graphObject = response.getGraphObject();
			if (graphObject != null)
				FacebookQueries.queryCheckins(graphObject.getInnerJSONObject(), listener);
		}
	}
}
