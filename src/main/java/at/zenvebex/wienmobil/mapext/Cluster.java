/*
 * Read-only view of a group of map items: its center, member items, bounding box and item count.
 */
package at.zenvebex.wienmobil.mapext;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.Collection;

public interface Cluster
{
	public LatLng getCenter();

	public Collection getItems();

	public LatLngBounds getBounds();

	public int getSize();

}
