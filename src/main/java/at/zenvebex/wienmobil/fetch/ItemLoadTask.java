/*
 * Loads departures for a filter's destination and time in the background, showing a progress view
 * meanwhile, and reports the list to a weakly referenced listener. The static running flag is set
 * before the load and cleared in finish, and is shared across all instances.
 */
package at.zenvebex.wienmobil.fetch;

import android.os.AsyncTask;
import android.view.View;

import at.zenvebex.wienmobil.model.Vehicle;
import at.zenvebex.wienmobil.net.WienerLinienClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ItemLoadTask extends AsyncTask {

	public static boolean running = false;
	
	private WeakReference listenerRef;
	private WeakReference viewRef;
	private List items;
	private Vehicle filter;

	public ItemLoadTask(ItemsListener listener, View view, Vehicle filter) {
		super();
		listenerRef = new WeakReference(listener);
		viewRef = new WeakReference(view);
		this.filter = filter;
	}

	protected String loadItems(Void... args) {
		// Starts as an empty list, so a null filter or one without a destination reports zero
		// items rather than null.
		items = new ArrayList();
		if (this.filter != null) {
			if (filter.hasDestination() == true) {
				this.items = WienerLinienClient
						.loadDepartures(filter.getDestination(),
								filter.getTime());
			}
		}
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
		// Unlike ItemListTask and ServiceStatusTask, delivery here does not check isCancelled; the
		// reference is then cleared so the listener is called at most once.
		if (listenerRef != null) {
			ItemsListener listener = (ItemsListener) listenerRef
					.get();
			if (listener != null) {
				listener.onItemsLoaded(items);
			}
			listenerRef = null;
		}
		super.onPostExecute(errorMessage);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return this.loadItems();
	}

	@Override
	protected void onPostExecute(Object result) {
		this.finish((String) result);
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
