package at.zenvebex.wienmobil;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the url fixed when the listener is created in a viewer.
 */
class WebLinkClickListener implements View.OnClickListener {
    final DetailActivity activity;
    final String url;

    WebLinkClickListener(DetailActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }
}
