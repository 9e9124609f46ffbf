package at.zenvebex.wienmobil.geo;

/**
 * A point on the projected grid: x grows eastwards, y southwards (see MercatorProjector).
 */
public class GridPoint {

    public final double x;
    public final double y;

    public GridPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
