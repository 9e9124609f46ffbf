/*
 * Click listener for one color choice in CategoryActivity; a click applies the color "red" to the
 * entry at the stored index.
 */
package at.zenvebex.wienmobil;

import android.view.View;

class RedColorClickListener implements View.OnClickListener {
    final CategoryActivity context;
    final int index;

    RedColorClickListener(final CategoryActivity context, final int index) {
        this.context = context;
        this.index = index;
    }

    @Override
    public void onClick(final View view) {
        context.applyColor(index, "red");
    }
}
