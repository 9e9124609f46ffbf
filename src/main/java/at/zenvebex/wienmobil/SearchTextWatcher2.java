/*
 * Restarts the event search on every change to the search field's text. The trimmed, lower-cased
 * text is stored in the activity's searchText2, a running search task is cancelled, and a new
 * EventCatSearchTask is started.
 */
package at.zenvebex.wienmobil;

import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher2 implements TextWatcher {

    final EventCatSearchActivity activity;

    SearchTextWatcher2(EventCatSearchActivity activity_) {
        activity = activity_;
    }

    @Override
    public void afterTextChanged(Editable a) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * For Event Search
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text changes while the field is disabled start no search.
        if (activity.searchEditText.isEnabled()) {
            // Lower-casing uses the activity's locale; null text becomes "".
            activity.searchText2 = activity.searchEditText.getText() != null ?
                    activity.searchEditText.getText().toString().trim().toLowerCase(activity.locale) : "";
            // Only a task whose status is RUNNING is cancelled; cancel(true) also allows its
            // background thread to be interrupted.
            if (activity.searchTask != null && activity.searchTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                activity.searchTask.cancel(true);
            }
            activity.searchTask = new EventCatSearchTask(activity);
            activity.searchTask.execute();
        }
    }
}
