/*
 * Anything with a GridPoint position that QuadTree can index and search.
 */
package at.zenvebex.wienmobil.mapext;

import at.zenvebex.wienmobil.geo.GridPoint;

public interface Locatable
{
	public GridPoint getPoint();
}
