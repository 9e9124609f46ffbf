/*
 * Loads the offline routing graph in the background and stores the loaded GraphHopper instance on
 * the activity as offlineDataHolder. It then calls resetOfflineState on the UI thread.
 * runInBackground returns null, so onRouteReady ignores its argument.
 */
package at.zenvebex.wienmobil;

import android.graphics.Path;

import at.zenvebex.wienmobil.database.StoragePaths;
import at.zenvebex.wienmobil.social.BackgroundTask;

class RouteComputeTask extends BackgroundTask<Void, Void, Path> {

    final BaseMapActivity activity;

    RouteComputeTask(BaseMapActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Path runInBackground(Void... params) {
        com.graphhopper.GraphHopper gh = new com.graphhopper.GraphHopper().forMobile();
        gh.disableCHShortcuts();
        gh.setEncodingManager(new com.graphhopper.routing.util.EncodingManager("CAR,FOOT,BIKE"));
        // load reads from the same directory that ArchiveExtractTask fills with the extracted
        // routing files.
        gh.load(StoragePaths.viennaGraphHopperDir);

        // The field is set from the background thread, after load has returned.
        activity.offlineDataHolder = gh;

        return null;
    }

    protected void onRouteReady(Path returnValue) {
        activity.resetOfflineState();
    }

    @Override
    protected void onPostExecute(Path result) {
        onRouteReady(result);
    }
}
