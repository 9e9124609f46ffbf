/*
 * Screens the app can open first; initialize falls back to LIST.
 */
package at.zenvebex.wienmobil.database;

public enum StartScreen {
	MAP,
	LIST;
}
