/*
 * Describes a bike place with a rack count, a model and a fuel, each paired with a has-check so
 * callers can skip values that are absent.
 */
package at.zenvebex.wienmobil.model;

public class Bike extends BasePlace {

    private int racks;
    private String model;
    private String fuel;

    public Bike(Place parent, long id, String name, String englishName, String search, int racks, String model, String fuel, double lat, double lng) {
        super(parent, id, name, englishName, search, lat, lng);

        this.racks = racks;
        this.model = model;
        this.fuel = fuel;
    }

    /**
     * Zero or negative rack counts both report no racks.
     */
    public boolean hasRacks() {
        return this.racks > 0;
    }

    public int getRacks() {
        return racks;
    }

    /**
     * Null and empty strings count as no model; hasFuel below applies the same rule.
     */
    public boolean hasModel() {
        return null != model && !this.model.equals("");
    }

    public String getModel() {
        return model;
    }

    public boolean hasFuel() {
        return null != fuel && !this.fuel.equals("");
    }

    public String getFuel() {
        return fuel;
    }

}
