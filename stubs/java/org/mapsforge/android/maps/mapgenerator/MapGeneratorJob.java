// Stand-in for mapsforge 0.3 (renderer): one tile to render.
package org.mapsforge.android.maps.mapgenerator;

import org.mapsforge.android.maps.DebugSettings;
import org.mapsforge.core.Tile;

/**
 * Jobs compare by identity here. Mapsforge's MapGeneratorJob overrides equals and hashCode over
 * its fields.
 */
public class MapGeneratorJob {
    public final Tile tile;
    public final String mapViewId;
    public final JobParameters jobParameters;
    public final DebugSettings debugSettings;

    public MapGeneratorJob(Tile tile, String mapViewId, JobParameters jobParameters, DebugSettings debugSettings) {
        this.tile = tile;
        this.mapViewId = mapViewId;
        this.jobParameters = jobParameters;
        this.debugSettings = debugSettings;
    }
}
