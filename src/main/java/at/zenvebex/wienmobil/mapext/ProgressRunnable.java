/*
 * When run, shows the activity's indeterminate progress spinner. The activity is held only weakly,
 * and nothing happens once it has been collected.
 */
package at.zenvebex.wienmobil.mapext;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ProgressRunnable implements Runnable
{
	private final WeakReference activityRef;

	public ProgressRunnable(Activity activity)
	{
		activityRef = new WeakReference(activity);
	}

	@Override
	public void run()
	{
		Activity activity = (Activity) activityRef.get();
		if (activity != null)
			activity.setProgressBarIndeterminateVisibility(true);
	}
};
