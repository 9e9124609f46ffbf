package at.zenvebex.wienmobil;

import android.graphics.Path;

import at.zenvebex.wienmobil.database.StoragePaths;
import at.zenvebex.wienmobil.social.BackgroundTask;

class RouteComputeTask extends BackgroundTask {

    final BaseMapActivity activity;

    RouteComputeTask(BaseMapActivity activity) {
        this.activity = activity;
    }

    /**
     * Builds the offline routing object from the Vienna GraphHopper directory off the UI thread.
     * It always returns null, so the Path result carries nothing.
     */
    protected Path computeRoute(Void... params) {
        com.a.c_2 gh = new com.a.c_2().b();
        gh.d();
        gh.a(new com.a.c.b.n("CAR,FOOT,BIKE"));
        gh.b(StoragePaths.viennaGraphHopperDir);

        // Set on the activity before onPostExecute resets its offline state.
        activity.offlineDataHolder = gh;

        return null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return computeRoute((Void[]) params);
    }

    protected void onRouteReady(Path returnValue) {
        activity.resetOfflineState();
    }

    @Override
    protected void onPostExecute(Object result) {
        onRouteReady((Path) result);
    }
}
