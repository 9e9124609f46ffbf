package at.zenvebex.wienmobil;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Finds and uses the views of the place screens as a user does, for the places tests. */
final class PlaceViews {

	private PlaceViews() {
	}

	/** The category grid of the screen's sliding menu. */
	static GridView menuGrid(Activity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i) instanceof SlidingMenu)
				return (GridView) content.getChildAt(i).findViewById(R.id.category_listview);
		throw new AssertionError("no sliding menu");
	}

	/** The row view of a grid or list whose tag (a category name) is the given one. */
	static View row(AdapterView<?> view, String tag) {
		Adapter adapter = view.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, view);
			if (tag.equals(row.getTag()))
				return row;
		}
		throw new AssertionError("no row " + tag);
	}

	/** Taps the row at a position, as the list does on a touch. */
	static void tap(AdapterView<?> view, int position) {
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
	}

	/** The list's rows, each as the values it shows. */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> rows(AdapterView<?> view) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (int i = 0; i < view.getAdapter().getCount(); i++)
			rows.add((Map<String, Object>) view.getAdapter().getItem(i));
		return rows;
	}

	/** The names the list shows, in order. */
	static List<Object> names(AdapterView<?> view) {
		List<Object> names = new ArrayList<>();
		for (Map<String, Object> row : rows(view))
			names.add(row.get("name"));
		return names;
	}

	/** Waits until the list shows exactly these names, in this order. */
	static void waitNames(final ListView list, final Object... names) {
		try {
			AppRun.idleUntil(() -> names(list).equals(java.util.Arrays.asList(names)), 30000);
		} catch (AssertionError e) {
			throw new AssertionError("list shows " + names(list), e);
		}
	}

	/** The text of a view. */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
