/*
 * Splash-screen loader. onPreExecute reads the first-run flag and shows the loading view on a
 * first run. loadData then, on a first run, checks the category database and copies two databases
 * from assets; on every run it clears car-sharing data, and on later runs it waits 2 seconds.
 * finishLoading clears the flag only if loading succeeded, so a failed first run repeats the
 * copies on the next start; it then closes the splash screen and opens MainActivity.
 */
package at.zenvebex.wienmobil;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.CategoryDatabase;
import at.zenvebex.wienmobil.database.LocationDatabase;
import at.zenvebex.wienmobil.database.WienerLinienDatabase;

class SplashLoadTask extends AsyncTask {
    final SplashScreenActivity activity;
    /**
     * Read on the UI thread before the background work starts.
     */
    private boolean firstRun;
    private boolean loadFailed;
    
    SplashLoadTask(final SplashScreenActivity activity) {
        this.activity = activity;
    }
    
    protected Void loadData(final Void... params) {
        try {
            // Opened before the first-run branch because the car-sharing clear runs on every
            // start; the finally block closes it even if a copy fails.
            final LocationDatabase db = new LocationDatabase(this.activity);
            try {
                if (this.firstRun) {
                    final CategoryDatabase categoryDb = new CategoryDatabase(this.activity);
                    try {
                        categoryDb.checkDatabase();
                    }
                    finally {
                        categoryDb.close();
                    }
                    final WienerLinienDatabase wienerLinienDatabase = new WienerLinienDatabase(this.activity);
                    try {
                        wienerLinienDatabase.copyDatabaseFromAssets("wienmobile_wienerlinien_data.db");
                    }
                    finally {
                        wienerLinienDatabase.close();
                    }
                    // Copied after the other two databases; if an earlier step throws, this copy
                    // is skipped and loadFailed is set.
                    db.copyDatabaseFromAssets("wienmobile_locationdata.db");
                }
                db.clearCarSharingData();
            }
            finally {
                db.close();
            }
            // on later starts the splash screen stays visible for a moment
            if (!AppSettings.preferences.getBoolean("THE_FIRST_VERISON_1_6_6_RUNNING_TIME", true)) {
                try {
                    // An interrupted sleep only ends the pause early and is not counted as a
                    // failure.
                    Thread.sleep(2000L);
                }
                catch (InterruptedException ex) {}
            }
        }
        catch (Exception ex) {
            // Any failure, including a database copy, still leads to MainActivity; it only keeps
            // the first-run flag set.
            this.loadFailed = true;
        }
        return null;
    }
    
    protected void finishLoading(final Void v) {
        final SharedPreferences.Editor edit = AppSettings.preferences.edit();
        if (!this.loadFailed) {
            // After a failure the flag stays true, so the next start runs the first-run copies
            // again.
            edit.putBoolean("THE_FIRST_VERISON_1_6_6_RUNNING_TIME", false);
        }
        edit.commit();
        // Finishing the splash screen first keeps it out of the back stack behind MainActivity.
        this.activity.finish();
        final Intent intent = new Intent(this.activity, MainActivity.class);
        this.activity.startActivity(intent);
    }
    
    @Override
    protected void onPreExecute() {
        this.firstRun = AppSettings.preferences.getBoolean("THE_FIRST_VERISON_1_6_6_RUNNING_TIME", true);
        if (this.firstRun) {
            // 0 is View.VISIBLE.
            this.activity.findViewById(R.id.loading_data).setVisibility(0);
        }
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(final Object[] params) {
        // Called without arguments, so params is an empty Void array.
        return this.loadData();
    }

    @Override
    protected void onPostExecute(final Object o) {
        this.finishLoading((Void)o);
    }
}
