/*
 * Fetches a JSON object of wait times in the background and reads three sections, PASSERVICE,
 * MELDESERVICE and PARKPICKERL, into fields. For each section it records whether it is open, the
 * integer under the caller-supplied key, and a timestamp with a wait-circle value. finish then
 * hides the progress view and, unless the task was cancelled, passes all twelve values to a weakly
 * referenced listener. The static running flag is shared by all instances and marks a fetch in
 * progress.
 */
package at.zenvebex.wienmobil.fetch;

import android.os.AsyncTask;
import android.view.View;

import at.zenvebex.wienmobil.net.WebApi;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceStatusTask extends AsyncTask {

	public static boolean running = false;

	private WeakReference listenerRef;
	private WeakReference viewRef;
	private boolean passOpen;
	private int passCircle;
	private boolean meldeOpen;
	private int meldeCircle;
	private boolean parkOpen;
	private int parkCircle;
	private String key = null;
	private String passTimestamp = null;
	private int passWaitCircle = -1;
	private String meldeTimestamp = null;
	private int meldeWaitCircle = -1;
	private String parkTimestamp = null;
	private int parkWaitCircle = -1;

	public ServiceStatusTask(ServiceStatusListener listener, View view,
			String key) {
		super();
		listenerRef = new WeakReference(listener);
		viewRef = new WeakReference(view);
		this.key = key;
	}

	protected String fetchStatus(Void... args) {
		// Every field is reset first, so an absent section or an early return reports the
		// defaults: closed, -1 and null.
		this.passOpen = false;
		this.meldeOpen = false;
		this.parkOpen = false;
		this.passCircle = -1;
		this.meldeCircle = -1;
		this.parkCircle = -1;
		passTimestamp = null;
		passWaitCircle = -1;
		meldeTimestamp = null;
		meldeWaitCircle = -1;
		parkTimestamp = null;
		parkWaitCircle = -1;
		JSONObject obj = WebApi
				.getWaitTimes();
		try {
			if (obj.has("PASSERVICE")) {
				this.passOpen = obj.getJSONObject("PASSERVICE").getBoolean(
						"IsOpen");
				// The circle value is read only if the section has the key given to the
				// constructor; otherwise it stays -1.
				if (obj.getJSONObject("PASSERVICE").has(key)) {
					this.passCircle = obj.getJSONObject("PASSERVICE").getInt(
							this.key);
				}
				// Cancellation is checked between steps; an early return keeps the values read so
				// far, though finish skips the listener for a cancelled task.
				if (isCancelled()) {
					return null;
				}
				// Timestamp and wait circle are read only when both keys are present.
				if (obj.getJSONObject("PASSERVICE").has("Timestamp")
						&& obj.getJSONObject("PASSERVICE").has("Wartekreis")) {
					passTimestamp = obj.getJSONObject("PASSERVICE").getString(
							"Timestamp");
					passWaitCircle = obj.getJSONObject("PASSERVICE").getInt(
							"Wartekreis");
				}
				if (isCancelled()) {
					return null;
				}
			}
			if (obj.has("MELDESERVICE")) {
				this.meldeOpen = obj.getJSONObject("MELDESERVICE").getBoolean(
						"IsOpen");
				if (obj.getJSONObject("MELDESERVICE").has(key)) {
					this.meldeCircle = obj.getJSONObject("MELDESERVICE").getInt(
							key);
				}
				if (isCancelled()) {
					return null;
				}
				if (obj.getJSONObject("MELDESERVICE").has("Timestamp")
						&& obj.getJSONObject("MELDESERVICE").has("Wartekreis")) {
					meldeTimestamp = obj.getJSONObject("MELDESERVICE")
							.getString("Timestamp");
					meldeWaitCircle = obj.getJSONObject("MELDESERVICE").getInt(
							"Wartekreis");
				}
				if (isCancelled()) {
					return null;
				}
			}
			if (obj.has("PARKPICKERL")) {
				this.parkOpen = obj.getJSONObject("PARKPICKERL").getBoolean("IsOpen");
				if (obj.getJSONObject("PARKPICKERL").has(key)) {
					this.parkCircle = obj.getJSONObject("PARKPICKERL").getInt(key);
				}
				if (isCancelled()) {
					return null;
				}
				if (obj.getJSONObject("PARKPICKERL").has("Timestamp")
						&& obj.getJSONObject("PARKPICKERL").has("Wartekreis")) {
					parkTimestamp = obj.getJSONObject("PARKPICKERL").getString(
							"Timestamp");
					parkWaitCircle = obj.getJSONObject("PARKPICKERL").getInt(
							"Wartekreis");
				}
				if (isCancelled()) {
					return null;
				}
			}
		} catch (JSONException e) {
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
		if ((listenerRef != null) && (isCancelled() == false)) {
			ServiceStatusListener listener = (ServiceStatusListener) listenerRef
					.get();
			if (listener != null) {
				// Arguments are passed per section in the order open, circle, timestamp, wait
				// circle.
				listener.onStatusLoaded(passOpen, passCircle, passTimestamp, passWaitCircle,
						meldeOpen, meldeCircle, meldeTimestamp, meldeWaitCircle,
						parkOpen, parkCircle, parkTimestamp, parkWaitCircle);
			}
			listenerRef = null;
		}
		super.onPostExecute(errorMessage);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return this.fetchStatus();
	}

	@Override
	protected void onPostExecute(Object result) {
		this.finish((String) result);
	}

	@Override
	protected void onCancelled() {
		// finish also runs on cancellation, so the progress view is hidden and running is cleared
		// even then.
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
