/*
 * Wraps one PlaceInfo so it can act both as a one-item map cluster and as an entry in
 * ClusterManager's spatial index. The position and its grid point are captured once in the
 * constructor, and every cluster query is answered from that single item.
 */
package at.zenvebex.wienmobil.fetch;

import at.zenvebex.wienmobil.geo.GridPoint;
import at.zenvebex.wienmobil.mapext.Cluster;
import at.zenvebex.wienmobil.mapext.Locatable;
import at.zenvebex.wienmobil.model.PlaceInfo;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

class ClusterItem implements Cluster, Locatable {
	final PlaceInfo item;

	private final LatLng position;
	private final GridPoint gridPoint;
	private Set items;

	ClusterItem(PlaceInfo i) {
		this.item = i;
		this.position = i.getPosition();
		// Projected through the shared ClusterManager.scale, so every item lands on the same grid
		// that clusterAt searches.
		this.gridPoint = ClusterManager.scale.toPixel(this.position);
		this.items = Collections.singleton(this.item);
	}

	@Override
	public LatLng getCenter() {
		return this.position;
	}

	@Override
	public Collection getItems() {
		return getItems2();
	}

	@Override
	public LatLngBounds getBounds() {
		LatLngBounds bounds = null;

		// Returns null only when the item set is empty; items without a position are left out of
		// the bounds.
		if (items != null && items.size() > 0) {
			LatLngBounds.Builder b = new LatLngBounds.Builder();
			for (Iterator it = items.iterator(); it.hasNext();) {
				PlaceInfo i = (PlaceInfo) it.next();
				if (i.getPosition() != null) {
					b.include(i.getPosition());
				}
			}
			bounds = b.build();
		}

		return bounds;
	}

	@Override
	public int getSize() {
		return 1;
	}

	@Override
	public GridPoint getPoint() {
		return this.gridPoint;
	}

	public Set getItems2() {
		return items;
	}
}
