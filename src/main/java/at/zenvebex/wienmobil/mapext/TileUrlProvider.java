/*
 * Builds the download URL of each 256x256 Google Maps tile for the chosen TileSource. Each request
 * picks a random subdomain from that source's list, so requests are spread across hosts. It then
 * formats the zoom and tile coordinates into the server's path. MAPNIK, and any other source not
 * tested by name, takes the OpenStreetMap branch.
 */
package at.zenvebex.wienmobil.mapext;

import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.Random;

public class TileUrlProvider extends UrlTileProvider implements TileProvider
{
	private static final String[] OSM_SUBDOMAINS =
	{ "a", "b", "c", "d" };
	private static final String[] MAPQUEST_SUBDOMAINS =
	{ "otile1", "otile2", "otile3", "otile4" };
	private static final String[] WIEN_SUBDOMAINS =
	{ "maps1", "maps2", "maps3", "maps4", "maps" };

	private Random random = new Random();
	private TileSource source = TileSource.WIEN_WMTS;

	public TileUrlProvider(TileSource source)
	{
		super(256, 256);
		this.source = source;
	}

	@Override
	public URL getTileUrl(int x, int y, int z)
	{
		URL url = null;
		try
		{
			if (source == TileSource.MAPQUEST)
			{
				int index = random.nextInt(MAPQUEST_SUBDOMAINS.length);
				// Locale.US keeps the formatted numbers in plain ASCII digits whatever the device
				// locale.
				url = new URL(String.format(Locale.US,
						"http://%s.mqcdn.com/tiles/1.0.0/osm/%d/%d/%d.png",
						MAPQUEST_SUBDOMAINS[index], z, x, y));
			}
			else if (source == TileSource.WIEN_WMTS)
			{
				int index = random.nextInt(WIEN_SUBDOMAINS.length);
				// The WIEN_WMTS and WIEN_LABEL paths take the row y before the column x, while the
				// MapQuest and OpenStreetMap paths use z/x/y.
				url = new URL(String.format(Locale.US,
						"http://%s.wien.gv.at/wmts/fmzk/pastell/google3857/%d/%d/%d.jpeg",
						WIEN_SUBDOMAINS[index], z, y, x));
			}
			else if (source == TileSource.WIEN_LABEL)
			{
				int index = random.nextInt(WIEN_SUBDOMAINS.length);
				url = new URL(String.format(Locale.US,
						"http://%s.wien.gv.at/wmts/beschriftung/normal/google3857/%d/%d/%d.png",
						WIEN_SUBDOMAINS[index], z, y, x));
			}
			else
			{
				int index = random.nextInt(OSM_SUBDOMAINS.length);
				url = new URL(String.format(Locale.US,
						"http://%s.tile.openstreetmap.org/%d/%d/%d.png",
						OSM_SUBDOMAINS[index], z, x, y));
			}
		}
		catch (MalformedURLException e)
		{
		}
		// Null when the formatted string is not a valid URL.
		return url;
	}
}
