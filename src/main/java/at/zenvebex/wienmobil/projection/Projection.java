package at.zenvebex.wienmobil.projection;

import com.b.a.a.bf;
import com.b.a.a.bh;

public abstract class Projection {
	private final bf transform;
	private final Bounds bounds;
	
	private double scaleX;
	private double scaleY;
	private double offsetX;
	private double offsetY;
	
	public Projection(String[] projArgs, Bounds bounds) {
		this.transform = bh.a(projArgs);
		this.bounds = bounds;
		
		computeScale(bounds);
	}
	
	/**
	 * Centres on the bounds midpoint and scales each span to 1,000,000 units. Example: left -100,
	 * right 100 gives offsetX 0 and scaleX 5000. A zero span gives infinite scale.
	 */
	private void computeScale(Bounds bounds) {		
		double scanWidth = bounds.right - bounds.left;
		double scanHeight = bounds.top - bounds.bottom;
		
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
		
		com.b.a.e srcPoint = new com.b.a.e(x, y);
		com.b.a.e dstPoint = new com.b.a.e();

		transform.a(srcPoint, dstPoint);
		
		return new MapPos(dstPoint.a, dstPoint.b);
	}	
}
