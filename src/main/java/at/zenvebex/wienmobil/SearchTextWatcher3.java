/*
 * Starts a fresh EventSearchTask on every text change and cancels one that is still running, so
 * the latest query drives the list.
 */
package at.zenvebex.wienmobil;

import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher3 implements TextWatcher {

    final EventsActivity activity;

    SearchTextWatcher3(EventsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable arg0) {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // only search if widget is enabled
        if(!activity.searchEditText.isEnabled())
            return;

        // The text is trimmed and lowered, so "  Ball " becomes "ball". Null text gives an empty
        // query, which matches every event in local mode.
        activity.searchQuery = (activity.searchEditText.getText() != null) ? activity.searchEditText.getText().toString().trim().toLowerCase(activity.locale) : "";

        // Only a task in the RUNNING state is cancelled before it is replaced.
        if(activity.loadTask != null && activity.loadTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            activity.loadTask.cancel(true);
        }

        activity.loadTask = new EventSearchTask(activity);
        activity.loadTask.execute();
    }

}
