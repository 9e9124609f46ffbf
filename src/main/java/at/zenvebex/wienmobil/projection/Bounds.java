/*
 * Immutable rectangle of four edge coordinates, with field-by-field equality and a readable string
 * form.
 */
package at.zenvebex.wienmobil.projection;

public class Bounds {
	public final double left;
	public final double right;
	public final double top;
	public final double bottom;

	/**
	 * Arguments come in left, top, right, bottom order, which differs from the field declaration
	 * order, so callers must pass top second.
	 */
	public Bounds(double left, double top, double right, double bottom) {
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null || getClass() != o.getClass())
			return false;

		Bounds b = (Bounds) o;

		return ((this.left == b.left) && (this.right == b.right)
				&& (this.top == b.top) && (this.bottom == b.bottom));
	}

	@Override
	public String toString() {
		return "Bounds [left=" + left + ", right=" + right + ", top=" + top
				+ ", bottom=" + bottom + "]";
	}
}
