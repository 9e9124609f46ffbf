// Stand-in for mapsforge 0.3 (map reader): holds the map file it is given; nothing is read.
package org.mapsforge.map.reader;

import java.io.File;

public class MapDatabase {
    private File mapFile;

    public void openFile(File mapFile) {
        this.mapFile = mapFile;
    }

    public void closeFile() {
        mapFile = null;
    }
}
