/*
 * Opens the event's web page in a viewing app when its link view is clicked. The event link is
 * preferred, and the location URL is used when the link is absent.
 */
package at.zenvebex.wienmobil;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class EventUrlClickListener implements View.OnClickListener {
    final DetailEventActivity activity;

    EventUrlClickListener(DetailEventActivity activity_) {
        activity = activity_;
    }

    @Override
    public void onClick(View arg0) {
        String url = "";
        // Null and empty both count as absent; with neither link set, url stays "".
        if (activity.event.getLink() != null && activity.event.getLink().length() > 0) {
            url = activity.event.getLink();
        } else if (activity.event.getLocationUrl() != null && activity.event.getLocationUrl().length() > 0) {
            url = activity.event.getLocationUrl();
        }
        // The URL is recorded before the empty check, so "" is also added when neither link
        // exists.
        activity.visitedLinks.add(url);
        if (url.length() == 0) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }
}
