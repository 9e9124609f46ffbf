/*
 * Receives the friend places built once the checkin query completes.
 */
package at.zenvebex.wienmobil.social;

import at.zenvebex.wienmobil.model.PlaceInfo;

import java.util.List;

public interface CheckinsListener {
	public void onResult(List<PlaceInfo> places);
}
