package at.zenvebex.wienmobil.social;

import com.facebook.bk;
import com.facebook.bx;

final class FriendsCallback implements bk {
	final CheckinsListener listener;

	FriendsCallback(CheckinsListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void a(bx response) {
		// With no listener or no response object, no checkins are requested and the listener is
		// never called.
		if (listener != null) {
			com.facebook.c.c graphObject = response.b();
			if (graphObject != null)
				FacebookQueries.queryCheckins(graphObject.c(), listener);
		}
	}
}
