package at.zenvebex.wienmobil.fetch;

import java.util.List;

/**
 * Receives the fetched station list on the UI thread, at most once per task.
 */
public interface ItemListListener {
	/**
	 * Called when items have been loaded.
	 * 
	 * @param items
	 *            the loaded items
	 */
	void onResult(List items);
}
