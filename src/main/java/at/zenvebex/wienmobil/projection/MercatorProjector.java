/*
 * Projects latitude/longitude to pixel coordinates on a spherical Mercator map whose width and
 * height are both scale.
 */
package at.zenvebex.wienmobil.projection;

import at.zenvebex.wienmobil.geo.GridPoint;

import com.google.android.gms.maps.model.LatLng;

public class MercatorProjector  {

	final double scale;

	/**
	 * @param scale
	 *            the size of the projected map in pixels.
	 */
	public MercatorProjector(double scale) {
		this.scale = scale;
	}

	public GridPoint toPixel(LatLng latLong) {
		// Longitude -180..180 maps linearly onto 0..scale, so 0° gives scale/2.
		double pixelX = (latLong.longitude / 360 + 0.5) * this.scale;

		// The Mercator y is negated so that north lies toward 0; latitude 0 gives log(1) = 0 and
		// therefore scale/2.
		double pixelY = (0.5 * Math.log((1 + Math
				.sin(Math.toRadians(latLong.latitude)))
				/ (1 - Math.sin(Math.toRadians(latLong.latitude))))
				/ -(2 * Math.PI) + 0.5)
				* this.scale;

		return new GridPoint(pixelX, pixelY);
	}

}
