/*
 * Renders map tiles offline from a mapsforge map file so Google Maps can draw them. The
 * constructor opens the file and hands it to a database renderer. For each request, getTile
 * renders one 256x256 RGB_565 bitmap, compresses it to PNG and wraps the bytes in a Tile. The
 * static rendering flag and renderLock let only one caller render at a time across all instances.
 * A caller waits while the flag is set, renderTile sets it, and getTile clears it through
 * setRendering, which wakes the waiting callers.
 */
package at.zenvebex.wienmobil.mapext;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import org.mapsforge.android.maps.DebugSettings;
import org.mapsforge.android.maps.mapgenerator.JobParameters;
import org.mapsforge.android.maps.mapgenerator.JobTheme;
import org.mapsforge.android.maps.mapgenerator.MapGenerator;
import org.mapsforge.android.maps.mapgenerator.MapGeneratorFactory;
import org.mapsforge.android.maps.mapgenerator.MapGeneratorInternal;
import org.mapsforge.android.maps.mapgenerator.MapGeneratorJob;
import org.mapsforge.android.maps.mapgenerator.databaserenderer.DatabaseRenderer;
import org.mapsforge.map.reader.MapDatabase;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class DatabaseTileProvider implements TileProvider
{

	/**
	 * Static, so it is shared by every instance in the process; it is read and written only while
	 * holding renderLock.
	 */
	protected static boolean rendering = false;
	protected static final Object renderLock = new Object();

	private MapGenerator renderer;
	private JobTheme theme;
	private MapDatabase mapStore;

	public DatabaseTileProvider(String dbPath, JobTheme renderTheme)
	{
		super();
		renderer = MapGeneratorFactory
				.createMapGenerator(MapGeneratorInternal.DATABASE_RENDERER);
		mapStore = new MapDatabase();
		mapStore.closeFile();
		// A slash is put in front of the given path, so "sdcard/wien.map" opens
		// "/sdcard/wien.map".
		mapStore.openFile(new File("/" + dbPath));
		((DatabaseRenderer)renderer).setMapDatabase(mapStore);
		theme = renderTheme;

	}

	private byte[] renderTile(int x, int y, int z)
	{
		setRendering(true);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] byteArray = null;

		try
		{
			// The 1.5 is passed to JobParameters as the text scale, and all three debug overlays
			// are switched off.
			MapGeneratorJob mapGeneratorJob = new MapGeneratorJob(
					new org.mapsforge.core.Tile(x, y, (byte) z), "1",
					new JobParameters(theme, 1.5f),
					new DebugSettings(false, false, false));
			Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.RGB_565);

			renderer.executeJob(mapGeneratorJob, bitmap);
			bitmap.compress(Bitmap.CompressFormat.PNG, 70, baos);
			try
			{
				bitmap.recycle();
				baos.close();
			}
			catch (Exception ignored)
			{
			}

			byteArray = baos.toByteArray();
		}
		catch (Exception ex)
		{
		}

		// Stays null if any step throws, and getTile then returns a null Tile for this request.
		return byteArray;
	}

	@Override
	public Tile getTile(int x, int y, int z)
	{
		byte[] image;
		synchronized (renderLock)
		{
			while (rendering)
			{
				try
				{
					renderLock.wait();
				}
				catch (InterruptedException ex)
				{
				}
			}
			// renderTile takes renderLock again inside setRendering, which works because Java
			// monitors are reentrant.
			image = renderTile(x, y, z);
			setRendering(false);
		}
		Tile tile = null;
		if (image != null)
			tile = new Tile(256, 256, image);
		return tile;
	}

	protected void setRendering(boolean state)
	{
		synchronized (renderLock)
		{
			rendering = state;
			if (!rendering)
			{
				renderLock.notifyAll();
			}
		}

	}
}
