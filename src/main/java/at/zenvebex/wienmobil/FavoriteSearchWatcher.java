/*
 * Restarts the favorites search on every edit of the search field, as long as the field is
 * enabled.
 */
package at.zenvebex.wienmobil;

import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;

class FavoriteSearchWatcher implements TextWatcher {
	
	final ListFavoriteActivity activity;
	
	FavoriteSearchWatcher(ListFavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (activity.searchEditText.isEnabled()) {
			if (activity.searchEditText.getText() != null) {
				// The query is trimmed and lower-cased in activity.locale before the task reads
				// it, so "  Cafe " becomes "cafe"; a null text gives "".
				activity.searchQuery = activity.searchEditText.getText().toString().trim().toLowerCase(activity.locale);
			} else {
				activity.searchQuery = "";
			}
	
			// Only a task still RUNNING is cancelled, with interruption; loadTask is then replaced
			// by a fresh FavoriteSearchTask.
			if (activity.loadTask!=null && activity.loadTask.getStatus().equals(AsyncTask.Status.RUNNING))  {
				activity.loadTask.cancel(true);
			}
			
			activity.loadTask = new FavoriteSearchTask(activity);
			activity.loadTask.execute();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
