/*
 * Shows the splash layout after initializing AppSettings, clears showSaveCategoryMessage and
 * starts SplashLoadTask. Every key press is swallowed meanwhile.
 */
package at.zenvebex.wienmobil;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import at.zenvebex.wienmobil.database.AppSettings;

public class SplashScreenActivity extends Activity {

	private final int splashDelay = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppSettings.initialize(this);
		
		setContentView(R.layout.activity_splash_screen);
		// Reset at each launch, before the load task runs.
		AppSettings.showSaveCategoryMessage = false;
		
		new SplashLoadTask(this).execute();	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true; // swallow all key presses
	}
}
