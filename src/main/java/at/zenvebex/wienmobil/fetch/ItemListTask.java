/*
 * Fetches a list through WebApi.fetchCityBikeStations in the background while a progress view is
 * shown, then hands the list to a listener. The listener and view are held weakly, so the task
 * does not keep them alive, and the static running flag is shared by all instances.
 */
package at.zenvebex.wienmobil.fetch;

import android.os.AsyncTask;
import android.view.View;

import at.zenvebex.wienmobil.net.WebApi;

import java.lang.ref.WeakReference;
import java.util.List;

public class ItemListTask extends AsyncTask {

	public static boolean running = false;
	
	private WeakReference listenerRef;
	private WeakReference viewRef;
	private List result;

	public ItemListTask(ItemListListener listener, View view) {
		super();
		listenerRef = new WeakReference(listener);
		viewRef = new WeakReference(view);
	}

	protected String fetchList(Void... args) {
		// The list is kept in a field for finish; the returned null means there is no error
		// message.
		result = WebApi.fetchCityBikeStations();
		return null;
	}

	protected void finish(String errorMessage) {
		running = false;
		if (viewRef != null) {
			View view = (View) viewRef.get();
			if (view != null) {
				view.setVisibility(View.GONE);
			}
		}
		if (listenerRef != null && !isCancelled()) {
			ItemListListener listener = (ItemListListener) listenerRef.get();
			if (listener != null) {
				listener.onResult(result);
			}
			// Clearing the reference means the listener is called at most once.
			listenerRef = null;
		}
		super.onPostExecute(errorMessage);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return this.fetchList();
	}

	@Override
	protected void onPostExecute(Object result) {
		this.finish((String) result);
	}

	@Override
	protected void onCancelled() {
		this.finish(null);
	}

	@Override
	protected void onPreExecute() {
		running = true;
		if (viewRef != null) {
			View view = (View) viewRef.get();
			if (view != null) {
				view.setVisibility(View.VISIBLE);
			}
		}
		super.onPreExecute();
	}
}
