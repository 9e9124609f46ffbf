/*
 * Base activity that binds sensor listening to the activity lifecycle through two empty hooks for
 * subclasses to override, and keeps the last orientation angles and the compass setting for them.
 */
package at.zenvebex.wienmobil;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;

import at.zenvebex.wienmobil.database.AppSettings;

public abstract class BaseSensorActivity extends BaseDrawerActivity implements SensorEventListener {
	protected float lastAzimuth = 0;
	protected float lastPitch = 0;
	protected float lastRoll = 0;
	protected boolean compassEnabled = true;
	
	/**
	 * Both hooks run twice on a normal start (onStart, then onResume) and twice on a normal stop
	 * (onPause, then onStop), so overrides must tolerate repeated calls.
	 */
	protected void stopSensors() {}
	protected void startSensors() {}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
    
	@Override
	protected void onPause() {
		stopSensors();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reread before startSensors so the hook sees the current setting; true when the
		// preference is unset.
		compassEnabled = AppSettings.preferences.getBoolean("pref_display_compas", true);
		startSensors();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {}

	@Override
	protected void onStart() {
		startSensors();
		super.onStart();
	}

	@Override
	protected void onStop() {
		stopSensors();
		super.onStop();
	}
 
}
