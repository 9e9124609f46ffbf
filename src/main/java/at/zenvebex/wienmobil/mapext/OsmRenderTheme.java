package at.zenvebex.wienmobil.mapext;

import java.io.InputStream;

/**
 * Render theme loaded from the classpath.
 */
public enum OsmRenderTheme implements b.a.a.a.a.b_2
{
	OSMARENDER("/org/mapsforge/android/maps/rendertheme/osmarender/osmarender.xml");

	private final String themePath;

	private OsmRenderTheme(final String themePath)
	{
		this.themePath = themePath;
	}

	@Override
	public InputStream a()
	{
		// The path is absolute, so it resolves from the classpath root; the result is null if the
		// resource is missing.
		return getClass().getResourceAsStream(this.themePath);
	}
}
