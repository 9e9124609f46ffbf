/*
 * Click listener for one color choice in CategoryActivity; a click applies the color key
 * "turqouise" to the entry at the stored index.
 */
package at.zenvebex.wienmobil;

import android.view.View;

class TurquoiseColorClickListener implements View.OnClickListener {
    final CategoryActivity context;
    final int index;

    TurquoiseColorClickListener(final CategoryActivity context, final int index) {
        this.context = context;
        this.index = index;
    }

    @Override
    public void onClick(final View view) {
        context.applyColor(index, "turqouise");
    }
}
