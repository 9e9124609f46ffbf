/*
 * Filters CategoryActivity's lists as the user types. Each text change writes a normalized search
 * string into the activity's filter field and rebuilds the lists; the before and after callbacks
 * do nothing.
 */
package at.zenvebex.wienmobil;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
    final CategoryActivity context;

    SearchTextWatcher(final CategoryActivity context) {
        this.context = context;
    }

    @Override
    public void afterTextChanged(final Editable s) {}

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                  final int after) {}

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before,
                              final int count) {
        // Filter für gefundene Orte in der Liste
        if (context.searchEditText.isEnabled() && context.searchEditText.getText() != null) {
            // Trimmed, then lower-cased with the activity's locale; for example, "  Park " becomes
            // "park". While the field is disabled, changes do not touch the filter.
            context.filter = context.searchEditText.getText().toString().trim().toLowerCase(context.locale);
            context.rebuildLists();
        }
    }
}
