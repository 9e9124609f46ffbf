package at.zenvebex.wienmobil;

import android.view.View;

/**
 * 
 * Remembers the origin field when it gains focus and shows the header only for
 * transit searches while focused
 * 
 */
class TransitFocusChangeListener implements View.OnFocusChangeListener {

	final RouteSearchActivity activity;

	TransitFocusChangeListener(RouteSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		// The remembered header field is set on focus gain and left unchanged on focus loss.
		if (hasFocus)
			activity.headerFromField = activity.fromField;

		// travelMode must be non-null. The header shows only while focused in transit mode and is
		// hidden on any focus loss.
		if (hasFocus && activity.travelMode.equals("transit"))
			activity.headerContainer.setVisibility(View.VISIBLE);
		else
			activity.headerContainer.setVisibility(View.GONE);

	}
}
