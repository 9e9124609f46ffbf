/*
 * Downloads event items for a date window from a remote RSS query and imports them into
 * EventDatabase on a background thread. The window starts today and ends seven days later, or
 * earlier for visitors, and the user's selected ids restrict the categories. The static running
 * flag is set in onPreExecute and cleared in finish; the task never reports an error text.
 */
package at.zenvebex.wienmobil.fetch;

import android.content.Context;
import android.os.AsyncTask;

import at.zenvebex.wienmobil.database.EventDatabase;
import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.UserProfile;
import at.zenvebex.wienmobil.database.UserType;
import at.zenvebex.wienmobil.net.WebApi;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.NodeList;

/**
 * Task to fetch RSS data.
 */
@SuppressWarnings("rawtypes")
public class RssFetchTask extends AsyncTask {

	private Context context;
	public static boolean running = false;

	public RssFetchTask(Context context) {
		super();
		this.context = context;
	}

	protected String fetchRss(Void... args) {
		DateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
		Date today = new Date();
		// 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, one week from now.
		long toTime = today.getTime() + 7 * 24 * 60 * 60 * 1000;
		String fromDate = df.format(today);
		String toDate = "";

		UserProfile profile = AppSettings.getUserProfile();
		String selectedIdString = "";
		if (profile != null) {
			if (profile.getUserType() == UserType.VISITOR) {
				// For visitors, a positive last sync time that falls before the week's end becomes
				// the end of the window.
				if (profile.getLastSyncTime() > 0
						&& toTime > profile.getLastSyncTime()) {
					toTime = profile.getLastSyncTime();
				}
			}
			if (profile.getSelectedIds().size() > 0) {
				selectedIdString = profile.selectedIdsAsString();
			}
		}

		Date toDay = new Date(toTime);
		toDate = df.format(toDay);
		URL url;
		try {
			// The same selected-id string fills both category parameters; with no selection, both
			// stay empty.
			url = new URL(
					String.format(
							"https://www.wien.gv.at/vadb/internet/AdvPrSrv.asp?Layout=rss-vadb_neu&Type=R&NSatz=ja&WORT2=&Zaehler=X&return=&WORT1=&HAUPTKATEGORIEN=%s&KATEGORIE_ID=%s&hmwd=d&suchen=Suchen&vie_range-from=%s&vie_range-to=%s",
							selectedIdString, selectedIdString, fromDate,
							toDate));
			// Any failure while fetching, parsing or importing is swallowed, and once the database
			// is opened it is closed in every case.
			try {
				NodeList nl = WebApi.parseXmlElements(
						url.openStream(), "item");
				EventDatabase dba = new EventDatabase(
						this.context);
				try {
					dba.importEvents(nl);
				} finally {
					dba.close();
				}
			} catch (Exception e) {
			}
		} catch (MalformedURLException e1) {
			return null;
		}

		return null;
	}

	protected void finish(String errorMessage) {
		running = false;
		super.onPostExecute(errorMessage);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return this.fetchRss();
	}

	@Override
	protected void onPostExecute(Object result) {
		this.finish((String) result);
	}

	@Override
	protected void onPreExecute() {
		running = true;
		super.onPreExecute();
	}
}
