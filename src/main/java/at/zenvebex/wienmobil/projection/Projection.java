/*
 * Wraps a com.jhlabs projection built from PROJ.4 arguments and turns projected coordinates into
 * MapPos values through its inverse transform. Subclasses supply the arguments and a Bounds, and
 * the constructor also derives a centering offset and scale from those bounds.
 */
package at.zenvebex.wienmobil.projection;

import com.jhlabs.map.proj.ProjectionFactory;

import java.awt.geom.Point2D;

public abstract class Projection {
	private final com.jhlabs.map.proj.Projection transform;
	private final Bounds bounds;
	
	private double scaleX;
	private double scaleY;
	private double offsetX;
	private double offsetY;
	
	public Projection(String[] projArgs, Bounds bounds) {
		this.transform = ProjectionFactory.fromPROJ4Specification(projArgs);
		this.bounds = bounds;
		
		computeScale(bounds);
	}
	
	private void computeScale(Bounds bounds) {		
		double scanWidth = bounds.right - bounds.left;
		double scanHeight = bounds.top - bounds.bottom;
		
		// The offsets move the centre of the bounds to the origin, and the scales stretch each
		// extent to 1,000,000 units.
		offsetX = -bounds.left - scanWidth / 2;
		offsetY = -bounds.bottom - scanHeight / 2;

		scaleX = 1000000.0 / scanWidth;
		scaleY = 1000000.0 / scanHeight;
	}
	
	public MapPos project(double x, double y) {
		// a "Null" projection leaves the coordinates unchanged
		if (transform.toString().equals("Null")) {
			return new MapPos(x, y);
		}
		
		Point2D.Double srcPoint = new Point2D.Double(x, y);
		Point2D.Double dstPoint = new Point2D.Double();

		// inverseTransform converts from the projection's planar coordinates back to geographic
		// ones.
		transform.inverseTransform(srcPoint, dstPoint);
		
		return new MapPos(dstPoint.x, dstPoint.y);
	}	
}
