// Stand-in for mapsforge 0.3 (renderer): renders nothing, every tile comes out blank.
package org.mapsforge.android.maps.mapgenerator.databaserenderer;

import android.graphics.Bitmap;

import org.mapsforge.android.maps.mapgenerator.MapGenerator;
import org.mapsforge.android.maps.mapgenerator.MapGeneratorJob;
import org.mapsforge.map.reader.MapDatabase;

public class DatabaseRenderer implements MapGenerator {
    private static final int BACKGROUND = 0xFFEEEEEE;
    private MapDatabase mapDatabase;

    public void setMapDatabase(MapDatabase mapDatabase) {
        this.mapDatabase = mapDatabase;
    }

    /** Fills the bitmap with the plain map background. */
    @Override
    public boolean executeJob(MapGeneratorJob job, Bitmap bitmap) {
        bitmap.eraseColor(BACKGROUND);
        return true;
    }
}
