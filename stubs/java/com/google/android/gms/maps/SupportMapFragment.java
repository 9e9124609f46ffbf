// Stand-in for Google Maps Android API v2: a support-v4 Fragment holding a map that draws nothing.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private View mapView;
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new View(getActivity());
        map = null;
        return mapView;
    }

    /** The map, sized by the fragment's view; null before the view is made, as with the real one. */
    public final GoogleMap getMap() {
        if (map == null && mapView != null)
            map = new GoogleMap(mapView);
        return map;
    }
}
