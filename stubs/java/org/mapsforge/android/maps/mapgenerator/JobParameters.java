// Stand-in for mapsforge 0.3 (renderer): the theme and text scale of a render job.
package org.mapsforge.android.maps.mapgenerator;

public class JobParameters {
    public final JobTheme jobTheme;
    public final float textScale;

    public JobParameters(JobTheme jobTheme, float textScale) {
        this.jobTheme = jobTheme;
        this.textScale = textScale;
    }
}
