package at.zenvebex.wienmobil.widget;

/**
 * The screens the home-screen widget can show; pref widget_pref_default_screen stores the name.
 */
public enum WidgetScreen {
	EVENTS,
	TRANSIT_SELETED,
	AROUNDME;
}
