package at.zenvebex.wienmobil.fetch;

import java.util.List;

/**
 * Called on the UI thread when an ItemLoadTask finishes, at most once.
 */
public interface ItemsListener {
	/**
	 * Called when items have been loaded.
	 * 
	 * @param items the loaded items (can contain zero elements)
	 */
	void onItemsLoaded(List items);
}
