// Stand-in for Clusterkraf: lets the app style the marker of each cluster.
package com.twotoasters.clusterkraf;

import com.google.android.gms.maps.model.MarkerOptions;

public abstract class MarkerOptionsChooser {
    public abstract void choose(MarkerOptions markerOptions, ClusterPoint clusterPoint);
}
