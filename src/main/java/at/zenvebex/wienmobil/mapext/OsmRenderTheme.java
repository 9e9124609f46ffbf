/*
 * Mapsforge render theme read from the Osmarender XML bundled on the classpath.
 * getRenderThemeAsStream opens a new stream from that resource path on each call.
 */
package at.zenvebex.wienmobil.mapext;

import org.mapsforge.android.maps.mapgenerator.JobTheme;

import java.io.InputStream;

public enum OsmRenderTheme implements JobTheme
{
	OSMARENDER("/org/mapsforge/android/maps/rendertheme/osmarender/osmarender.xml");

	private final String themePath;

	private OsmRenderTheme(final String themePath)
	{
		this.themePath = themePath;
	}

	@Override
	public InputStream getRenderThemeAsStream()
	{
		return getClass().getResourceAsStream(this.themePath);
	}
}
