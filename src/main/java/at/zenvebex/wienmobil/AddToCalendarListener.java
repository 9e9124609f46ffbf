/*
 * Fills a calendar insert intent from the detail activity's event and starts it when the bound
 * view is clicked. The event is always marked all-day. Its location joins the place name, the
 * optional address and a city suffix chosen by the app language. A missing end time falls back to
 * the start time.
 */
package at.zenvebex.wienmobil;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.provider.CalendarContract;
import android.view.View;

import at.zenvebex.wienmobil.database.AppSettings;

class AddToCalendarListener implements View.OnClickListener {
    final DetailEventActivity activity;

    AddToCalendarListener(DetailEventActivity activity_) {
        activity = activity_;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onClick(View v) {
        try {
            Intent intent = new Intent(Intent.ACTION_INSERT);
            // CONTENT_URI exists only from SDK 14, which matches the @TargetApi annotation; on
            // older systems the MIME type set below is the only thing that identifies the target.
            if (Build.VERSION.SDK_INT >= 14)
                intent.setData(CalendarContract.Events.CONTENT_URI);
            intent.setType("vnd.android.cursor.item/event");
            intent.putExtra("beginTime", activity.event.getStartMillis());
            intent.putExtra("allDay", true);
            // Example: name "Hall", address "Main St 1" and language "en" give "Hall, Main St 1
            // Vienna, Austria"; with a null address the result is "Hall, Vienna, Austria". Any
            // language other than "en" gets the German suffix.
            String locationText = activity.event.getLocationName() + ",";
            if (activity.event.getAddress() != null)
                locationText += " " + activity.event.getAddress();
            if (AppSettings.language.equals("en"))
                locationText += " " + "Vienna, Austria";
            else
                locationText += " " + "Wien, \u00d6sterreich";
            intent.putExtra("eventLocation", locationText);
            // An end of zero or less counts as unknown, so the event ends at its start.
            if (activity.event.getEndMillis() > 0) {
                intent.putExtra("endTime", activity.event.getEndMillis());
            } else {
                intent.putExtra("endTime", activity.event.getStartMillis());
            }
            intent.putExtra("title", activity.event.getTitle());
            intent.putExtra("description", activity.event.getDescription());
            // If no app handles the intent, startActivity throws; the catch below absorbs this and
            // the click has no effect.
            activity.startActivity(intent);
        } catch (Exception ex) {
        }
    }
}
