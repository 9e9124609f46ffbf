package at.zenvebex.wienmobil.social;

import android.os.AsyncTask;

public abstract class BackgroundTask extends AsyncTask<Object, Void, Object> {
	private Throwable error;

	protected abstract Object runInBackground(Object... params);

	/**
	 * Any Throwable from runInBackground is stored in error, and the task returns null.
	 */
	@Override
	protected Object doInBackground(Object... params) {
		try {
			return runInBackground(params);
		} catch (Throwable t) {
			error = t;
			return null;
		}
	}
}
