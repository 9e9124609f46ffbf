/*
 * Projection preset for Vienna: a PROJ.4 transverse Mercator spec on the Bessel ellipsoid with a
 * datum shift, plus fixed bounds.
 */
package at.zenvebex.wienmobil.projection;

public class ViennaProjection extends Projection {
	private final static String[] projArgs = "+proj=tmerc +lat_0=0 +lon_0=16.33333333333333 +k=1 +x_0=0 +y_0=-5000000 +ellps=bessel +towgs84=577.326,90.129,463.919,5.137,1.474,5.297,2.4232 +units=m +no_defs".split(" ");
	private final static Bounds bounds = new Bounds(-115317.3972, 151511.8020, 64307.1064, 432456.2246);
	
	public ViennaProjection() {
		super(projArgs, bounds);
	}
}
