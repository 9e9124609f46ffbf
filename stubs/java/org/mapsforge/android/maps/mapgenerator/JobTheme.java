// Stand-in for mapsforge 0.3 (renderer): a render theme; its stream may be null here.
package org.mapsforge.android.maps.mapgenerator;

import java.io.InputStream;

public interface JobTheme {
    InputStream getRenderThemeAsStream();
}
