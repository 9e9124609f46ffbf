/*
 * Adds an optional label and an integer priority to the common place data; a label counts only
 * when non-null and non-empty, and a priority only when above zero.
 */
package at.zenvebex.wienmobil.model;

public class PrioritizedMapItem extends BasePlace {
	
	private String label;
	private int priority;


	public PrioritizedMapItem(Place type, long id, String category, String title, String address, String label, int priority, double lat, double lon) {
		super(type, id, category, title, address, lat, lon);
		this.label = label;
		this.priority = priority;
	}

	
	public boolean hasLabel() {
		return label != null && !label.equals("");
	}


	public String getLabel() {
		return label;
	}

	
	public boolean hasPriority() {
		return priority > 0;
	}


	public int getPriority() {
		return priority;
	}

}
