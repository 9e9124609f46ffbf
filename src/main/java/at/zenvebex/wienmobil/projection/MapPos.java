/*
 * Immutable map position whose z is always zero, compared by exact coordinate equality.
 */
package at.zenvebex.wienmobil.projection;

public class MapPos {
	public final double x, y, z;

	public MapPos(double x, double y) {
		this.x = x;
		this.y = y;
		this.z = 0.0;
	}

	@Override
	public boolean equals(Object o) {
		if ((o == null) || (getClass() != o.getClass()))
			return false;

		MapPos p = (MapPos) o;

		return ((x == p.x) && (y == p.y) && (z == p.z));
	}

	@Override
	public int hashCode() {
		// Adding 0.0 turns -0.0 into 0.0, so positions that equals treats as equal (because -0.0
		// == 0.0) also hash alike.
		return java.util.Arrays.hashCode(new double[] { x + 0.0, y + 0.0, z + 0.0 });
	}

	@Override
	public String toString() {
		return "MapPos [x=" + x + ", y=" + y + ", z=" + z + "]";
	}
}
