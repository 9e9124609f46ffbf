// Stand-in for mapsforge 0.3 (renderer): renders a job's tile into a bitmap.
package org.mapsforge.android.maps.mapgenerator;

import android.graphics.Bitmap;

public interface MapGenerator {
    boolean executeJob(MapGeneratorJob job, Bitmap bitmap);
}
