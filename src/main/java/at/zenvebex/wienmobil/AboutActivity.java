/*
 * Shows the about screen in the drawer layout, opens settings from the header button, and restarts
 * itself on resume when the title no longer matches the app language.
 */
package at.zenvebex.wienmobil;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import at.zenvebex.wienmobil.database.AppSettings;

public class AboutActivity extends BaseDrawerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already false while the base class's onCreate
        // runs.
        manualEnabled = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        initHeader();
    }

    @Override
    public void onHeaderSettingButtonClick(View view) {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!currentTitle.equals(AppSettings.language)) {
            finish();
            Intent intent = new Intent(AboutActivity.this, AboutActivity.class);
            startActivity(intent);
        }
    }
}
