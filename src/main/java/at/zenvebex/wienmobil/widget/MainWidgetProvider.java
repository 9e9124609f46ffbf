/*
 * Builds the widget's one RemoteViews layout and applies it to the given widget ids. This happens
 * on the system's update broadcast and on the app's two custom actions. The custom actions carry
 * the ids in the "appWidgetIds" extra and go straight to onUpdate. The preference is read again on
 * each update, so the shown name follows the setting without state kept in this class.
 */
package at.zenvebex.wienmobil.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import at.zenvebex.wienmobil.R;
import at.zenvebex.wienmobil.SplashScreenActivity;
import at.zenvebex.wienmobil.WidgetSettingsActivity;

/**
 * The home-screen widget: it names its default screen (widget_pref_default_screen), opens the app
 * on a tap and the widget settings from its button. WidgetSettingsActivity sends ACTION_REFRESH
 * or ACTION_DEFAULT_SCREEN_CHANGED with the widget ids when its settings close.
 */
public class MainWidgetProvider extends AppWidgetProvider {

	public static final String ACTION_REFRESH = "at.zenvebex.wienmobil.widget.ACTION_REFRESH";
	public static final String ACTION_DEFAULT_SCREEN_CHANGED = "at.zenvebex.wienmobil.widget.ACTION_DEFAULT_SCREEN_CHANGED";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_REFRESH.equals(intent.getAction()) || ACTION_DEFAULT_SCREEN_CHANGED.equals(intent.getAction())) {
			int[] appWidgetIds = intent.getIntArrayExtra("appWidgetIds");
			// An intent without ids has no widget to write to, so it updates nothing.
			if (appWidgetIds != null) {
				onUpdate(context, AppWidgetManager.getInstance(context), appWidgetIds);
			}
		} else {
			// Any other action goes to AppWidgetProvider's own dispatch, which keeps the standard
			// update and delete callbacks working.
			super.onReceive(context, intent);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		WidgetScreen screen;
		try {
			// A missing preference gives EVENTS. A stored name that matches no constant makes
			// valueOf throw and also falls back to EVENTS.
			screen = WidgetScreen.valueOf(PreferenceManager.getDefaultSharedPreferences(context)
					.getString("widget_pref_default_screen", WidgetScreen.EVENTS.name()));
		} catch (Exception e) {
			screen = WidgetScreen.EVENTS;
		}
		// Only EVENTS and TRANSIT_SELETED are tested, so AROUNDME and any constant added later
		// show the around-me label.
		int screenName = screen == WidgetScreen.EVENTS ? R.string.widget_pref_screen_event
				: screen == WidgetScreen.TRANSIT_SELETED ? R.string.widget_pref_screen_transit_select
				: R.string.widget_pref_screen_around;

		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_main);
		views.setTextViewText(R.id.widget_screen, context.getString(screenName));
		// The root and the settings button get separate activity PendingIntents with request codes
		// 0 and 1. They open the splash screen and the widget settings. FLAG_IMMUTABLE keeps their
		// intents from being filled in by whoever sends them.
		views.setOnClickPendingIntent(R.id.widget_root, PendingIntent.getActivity(context, 0,
				new Intent(context, SplashScreenActivity.class), PendingIntent.FLAG_IMMUTABLE));
		views.setOnClickPendingIntent(R.id.widget_settings, PendingIntent.getActivity(context, 1,
				new Intent(context, WidgetSettingsActivity.class), PendingIntent.FLAG_IMMUTABLE));
		// One RemoteViews is applied to every id, so all widgets show the same screen name.
		appWidgetManager.updateAppWidget(appWidgetIds, views);
	}
}
