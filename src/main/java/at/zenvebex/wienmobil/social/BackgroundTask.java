/*
 * AsyncTask base whose subclasses implement runInBackground; any Throwable it throws is kept in
 * error and the task yields null.
 */
package at.zenvebex.wienmobil.social;

import android.os.AsyncTask;

public abstract class BackgroundTask<P, G, R> extends AsyncTask<P, G, R> {
	private Throwable error;

	protected abstract R runInBackground(P... params);

	@Override
	protected R doInBackground(P... params) {
		try {
			return runInBackground(params);
		} catch (Throwable t) {
			error = t;
			return null;
		}
	}
}
