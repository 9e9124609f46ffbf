package at.zenvebex.wienmobil;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: `mvn -q test -Dtest=AppStart [-Dlocation=LAT,LON]` starts the local server, gives the
 * device a GPS fix when a location is set, launches SplashScreenActivity, lets the splash task
 * finish and prints the screen reached. Not a test (surefire's default includes skip it).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		String location = System.getProperty("location");
		if (location != null && location.contains(",")) {
			String[] parts = location.split(",");
			AppRun.setLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
		}
		Activity screen = AppRun.startApp();
		System.out.println(AppRun.screen(screen));
	}
}
