/*
 * Filters the friends list directly on each edit of the enabled search field, with no background
 * task and no stored query.
 */
package at.zenvebex.wienmobil;

import android.text.Editable;
import android.text.TextWatcher;

class FriendsSearchWatcher implements TextWatcher {
	
	final ListFriendsActivity activity;
	
	FriendsSearchWatcher(ListFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (activity.searchEditText.isEnabled()) {
			String searchQuery;
			if (activity.searchEditText.getText() != null) {
				// The text is trimmed and lower-cased in activity.locale, so "  ABC " becomes
				// "abc"; a null text filters with "".
				searchQuery = activity.searchEditText.getText().toString().trim().toLowerCase(activity.locale);
			} else {
				searchQuery = "";
			}
			
			activity.filterFriends(searchQuery);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
