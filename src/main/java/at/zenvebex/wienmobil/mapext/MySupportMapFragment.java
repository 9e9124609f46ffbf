/*
 * Puts the map's view inside a MoveTouchLayout so that drags on the map can be reported to a
 * listener.
 */
package at.zenvebex.wienmobil.mapext;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

/*
 * Extends SupportMapFragment to provide the OnMoveByTouchListener
 */

public class MySupportMapFragment extends SupportMapFragment
{
	public View mapView;
	public MoveTouchLayout touchLayout;

	public MySupportMapFragment()
	{
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// The map's own view is kept so that getView returns it rather than the wrapper.
		mapView = super.onCreateView(inflater, container, savedInstanceState);
		touchLayout = new MoveTouchLayout(getActivity());
		touchLayout.addView(mapView);
		// The wrapper, not the map view, becomes the fragment's root view in the hierarchy.
		return touchLayout;
	}

	@Override
	public View getView()
	{
		return mapView;
	}

	public void setOnMoveByTouchListener(OnMoveByTouchListener moveListener)
	{
		// This works only after onCreateView has run, because touchLayout is null before that.
		touchLayout.setOnMoveByTouchListener(moveListener);
	}
}
