package at.zenvebex.wienmobil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import java.time.Duration;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

/** The user's taps on the shell's screens: settings rows, list dialogs, the search dropdown, keys. */
final class ShellViews {

	private ShellViews() {
	}

	/** Taps the row of a preference. */
	static void tap(PreferenceActivity screen, String key) {
		ListView list = screen.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) == screen.findPreference(key))
				list.performItemClick(null, i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Opens a list preference and picks the entry of a value. The dialog closes itself by a post
	 * to its window, which Robolectric's dialogs never run: it is closed as that post would.
	 */
	static void choose(PreferenceActivity screen, String key, String value) {
		tap(screen, key);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		int index = ((ListPreference) screen.findPreference(key)).findIndexOfValue(value);
		dialog.getListView().performItemClick(null, index, index);
		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a button of the dialog shown last (its click arrives as a message). */
	static void press(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lays out a list that Robolectric leaves unmeasured (in a dialog or popup), so rows can be tapped. */
	static ListView laidOut(ListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list;
	}

	/** Types into the main header search and waits until the dropdown lists the given entry. */
	static void search(MainActivity menu, String text, String expected) {
		menu.autoCompleteSearch.setText(text);
		AppRun.idleUntil(() -> labels(menu).contains(expected), 30000);
	}

	static String labels(MainActivity menu) {
		StringBuilder labels = new StringBuilder();
		for (int i = 0; i < menu.dropdownAdapter.getCount(); i++)
			labels.append(menu.dropdownAdapter.getLabel(i)).append('\n');
		return labels.toString();
	}

	/** Taps the dropdown entry with the given label (the dropdown opens once the window has focus). */
	static void pick(MainActivity menu, String label) {
		menu.autoCompleteSearch.showDropDown();
		ListPopupWindow popup = ReflectionHelpers.getField(menu.autoCompleteSearch, "mPopup");
		ListView list = laidOut(popup.getListView());
		for (int i = 0; i < menu.dropdownAdapter.getCount(); i++)
			if (menu.dropdownAdapter.getLabel(i).equals(label)) {
				shadowOf(list).performItemClick(i);
				return;
			}
		throw new AssertionError(label + " not listed in\n" + labels(menu));
	}

	static void back(Activity activity) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
	}

	/** Lets the screen's animations run to their end. */
	static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The screen comes to the front again after another one covered it. */
	static void resume(Activity activity) {
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		instrumentation.callActivityOnPause(activity);
		instrumentation.callActivityOnResume(activity);
	}
}
