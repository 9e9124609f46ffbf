/*
 * Cluster with a fixed center, filled and emptied with PlaceInfo items by the caller. The center
 * never follows the items, while the bounds are recomputed from the items on every call.
 */
package at.zenvebex.wienmobil.mapext;

import at.zenvebex.wienmobil.model.PlaceInfo;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StaticCluster implements Cluster
{
	private final LatLng mCenter;
	private final List mItems = new ArrayList();

	public StaticCluster(LatLng center)
	{
		mCenter = center;
	}

	@Override
	public LatLng getCenter()
	{
		return mCenter;
	}

	public boolean addItem(PlaceInfo result)
	{
		// Duplicate items are allowed; removeItem removes only one occurrence.
		return mItems.add(result);
	}

	@Override
	public Collection getItems()
	{
		// Returns the live list, so changes made through it change the cluster.
		return mItems;
	}

	public boolean removeItem(PlaceInfo result)
	{
		return mItems.remove(result);
	}

	@Override
	public LatLngBounds getBounds()
	{
		// Stays null for an empty cluster; items without a position are left out of the bounds.
		LatLngBounds bounds = null;
		if (mItems != null && mItems.size() > 0)
		{
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (PlaceInfo item : (List<PlaceInfo>) mItems)
			{
				if (item.getPosition() != null)
					builder.include(item.getPosition());
			}
			bounds = builder.build();
		}
		return bounds;
	}

	@Override
	public int getSize()
	{
		return mItems.size();
	}

	@Override
	public String toString()
	{
		return "StaticCluster{" + "mCenter=" + mCenter + ", mItems.size="
				+ mItems.size() + '}';
	}
}
