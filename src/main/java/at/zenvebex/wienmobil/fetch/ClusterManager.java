/*
 * Clusters map items for a zoom level using a quad-tree index. addItem wraps each PlaceInfo in a
 * ClusterItem and stores it in both the item list and the index, clusterAt walks the list and
 * queries the index around each item, and clear empties both. All three lock on the index, so the
 * list and the index are changed and read together. The class is an abstract AsyncTask, so
 * clusterAt stops early and returns a partial result when the task is cancelled.
 */
package at.zenvebex.wienmobil.fetch;

import android.os.AsyncTask;

import at.zenvebex.wienmobil.geo.GeoBounds;
import at.zenvebex.wienmobil.geo.GridPoint;
import at.zenvebex.wienmobil.mapext.QuadTree;
import at.zenvebex.wienmobil.mapext.StaticCluster;
import at.zenvebex.wienmobil.model.PlaceInfo;
import at.zenvebex.wienmobil.projection.MercatorProjector;

import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Utility to cluster markers based on a quad-tree spatial index.
 */
public abstract class ClusterManager extends AsyncTask<Void, Void, String> {

	static final MercatorProjector scale = new MercatorProjector(1.0);
	protected LatLngBounds viewBounds;
	protected double zoomLevel;
	protected HashMap cache;
	private final Collection items = new ArrayList();
	private final QuadTree index = new QuadTree(0.0, 1.0, 0.0, 1.0);

	private double distanceSquared(GridPoint a, GridPoint b) {
		return (a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y);
	}

	private GeoBounds boundsAround(GridPoint p, double size) {
		double halfSize = size / 2;
		return new GeoBounds(p.x - halfSize, p.x + halfSize, p.y - halfSize, p.y + halfSize);
	}

	/**
	 * Groups the items into clusters for the given zoom level.
	 * 
	 * @param thresholdZoom
	 *            zoom level
	 * @return set of clusters
	 */
	public Set clusterAt(double thresholdZoom) {
		// The search box halves with each whole zoom step; zoom 3.7 truncates to 3, giving 100 / 8
		// / 256 = 0.048828125 grid units.
		double gridSize = 100.0 / Math.pow(2, (int) thresholdZoom) / 256.0;

		Set processed = new HashSet();
		Set result = new HashSet();

		Map bestDistance = new HashMap();
		Map pairs = new HashMap();
		synchronized (index) {
			for (Iterator it = items.iterator(); it.hasNext();) {
				if (isCancelled() == true) {
					break;
				}
				ClusterItem c = (ClusterItem) it.next();
				if (processed.contains(c)) {
					continue;
				}

				if (isCancelled() == true) {
					break;
				}

				GeoBounds b = boundsAround(c.getPoint(), gridSize);
				Collection others = index.search(b);

				// Only the item itself was found, so it goes into the result unclustered, with a
				// best distance of 0.
				if (others.size() == 1) {
					result.add(c);
					processed.add(c);
					bestDistance.put(c, 0d);
					continue;
				}

				StaticCluster cluster = new StaticCluster(c.item.getPosition());
				result.add(cluster);

				for (Iterator oi = others.iterator(); oi.hasNext();) {
					ClusterItem o = (ClusterItem) oi.next();
					// An item already claimed by an earlier cluster moves here only if this center
					// is at least as close; on a tie it also moves and is removed from its old
					// cluster.
					Double dist = (Double) bestDistance.get(o);
					double distSq = distanceSquared(o.getPoint(), c.getPoint());

					if (dist != null) {
						if (dist < distSq) {
							continue;
						} else {
							StaticCluster clust = (StaticCluster) pairs.get(o);
							clust.removeItem(o.item);
						}
					}

					bestDistance.put(o, distSq);

					cluster.addItem(o.item);
					pairs.put(o, cluster);
					if (isCancelled() == true) {
						break;
					}
				}
				// Every neighbour counts as processed, including those kept by a closer cluster,
				// so none of them starts a cluster of its own later.
				processed.addAll(others);
			}
		}

		return result;
	}

	public void clear() {
		synchronized (index) {
			items.clear();
			index.clear();
		}
	}

	public void addItem(PlaceInfo item) {
		ClusterItem i = new ClusterItem(item);
		synchronized (index) {
			items.add(i);
			index.add(i);
		}
	}

	public void addItems(Collection items) {
		for (Iterator it = items.iterator(); it.hasNext();) {
			addItem((PlaceInfo) it.next());
		}
	}
}
