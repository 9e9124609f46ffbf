/*
 * Spatial index that finds the Locatable items lying inside a rectangle. Only leaf nodes hold
 * items. Both add and search start at the root and recurse into the children.
 */
package at.zenvebex.wienmobil.mapext;

import at.zenvebex.wienmobil.geo.GeoBounds;
import at.zenvebex.wienmobil.geo.GridPoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/*
 * Konzept für das Einfügen: Wenn ein Punkt über die Kapazität hinaus hinzugefügt wurde, wird der Quadrant in 4 unterteilt
 *                          und die Punkte jeweils den Quadranten wieder hinzugefügt, gespeichert wird jedoch nur im innersten.
 */
public class QuadTree
{
	private static final int QUADTREE_MAX_DEPTH = 30;
	private static final int QUADTREE_NODE_CAPACITY = 60;
	private final GeoBounds bounds;
	private final int depth;
	private List items;
	private QuadTree[] children = null;

	public QuadTree(double minLat, double maxLat, double minLng, double maxLng)
	{
		this (new GeoBounds(minLat, maxLat, minLng, maxLng));
	}

	private QuadTree(double minLat, double maxLat, double minLng,
			double maxLng, int depth)
	{
		this (new GeoBounds(minLat, maxLat, minLng, maxLng), depth);
	}

	public QuadTree(GeoBounds bounds)
	{
		this (bounds, 0);
	}

	private QuadTree(GeoBounds bounds, int depth)
	{
		this.bounds = bounds;
		this.depth = depth;
	}

	/**
	 * Skips any subtree whose bounds miss the query. In leaves, each item is tested on its own, so
	 * a leaf that only partly overlaps adds just the items that lie inside.
	 */
	private void collectWithin(GeoBounds bounds, Collection results)
	{
		if (this.bounds.intersects(bounds))
		{
			if (children != null)
			{
				for (QuadTree child : children)
				{
					child.collectWithin(bounds, results);
				}
			}
			else if (items != null)
			{
				for (Locatable item : (List<Locatable>) items)
				{
					if (bounds.contains(item.getPoint()))
					{
						results.add(item);
					}
				}
			}
		}
	}

	/**
	 * Returns false when the point is outside this node, so the parent goes on to the next child.
	 * The first child that accepts the point stores it, so the item is kept only once.
	 */
	private boolean insertAt(double lat, double lng, Locatable item)
	{
		if (!bounds.contains(lat, lng))
		{
			return false;
		}
		if (children != null)
		{
			for (QuadTree child : children)
			{
				if (child.insertAt(lat, lng, item))
				{
					return true;
				}
			}
			return false;
		}

		if (items == null)
			items = new ArrayList();
		items.add(item);
		// For example, the 61st item added to a leaf at depth 0 triggers a split.
		if (items.size() > QUADTREE_NODE_CAPACITY
				&& depth < QUADTREE_MAX_DEPTH) // necessary for cases like 100x
												// same location point to avoid a
												// stack overflow
		{
			split();
		}
		return true;
	}

	private void split()
	{
		children = new QuadTree[]
		{
				new QuadTree(bounds.west, bounds.centerLng, bounds.south,
						bounds.centerLat, depth + 1),
				new QuadTree(bounds.centerLng, bounds.east,
						bounds.south, bounds.centerLat, depth + 1),
				new QuadTree(bounds.west, bounds.centerLng, bounds.centerLat,
						bounds.north, depth + 1),
				new QuadTree(bounds.centerLng, bounds.east, bounds.centerLat,
						bounds.north, depth + 1) };
		// The list is taken off this node so that only leaves hold items. Because children is
		// already set, each add call from here routes the item into a child.
		List localItems = items;
		items = null;
		for (Locatable item : (List<Locatable>) localItems)
		{
			add(item);
		}
	}

	public Collection search(GeoBounds bounds)
	{
		Collection results = new ArrayList();
		collectWithin(bounds, results);
		return results;
	}

	/**
	 * Drops all children and empties this node's own list, leaving an empty node with the same
	 * bounds.
	 */
	public void clear()
	{
		children = null;
		if (items != null)
		{
			items.clear();
		}
	}

	public void add(Locatable item)
	{
		GridPoint point = item.getPoint();
		// The point's x is passed as the latitude and its y as the longitude.
		insertAt(point.x, point.y, item);
	}
}
