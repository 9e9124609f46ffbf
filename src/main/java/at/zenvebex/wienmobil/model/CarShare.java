/*
 * Describes a shared car place with plate, model and fuel strings, and gives it the CAR2GO
 * category icons whatever arguments are passed.
 */
package at.zenvebex.wienmobil.model;

import at.zenvebex.wienmobil.database.CategoryIcons;
import at.zenvebex.wienmobil.database.CategoryType;

public class CarShare extends BasePlace {

    private String plate;
    private String model;
    private String fuel;

    public CarShare(Place parent, long id, String name, String englishName, String search, String plate, String model, String fuel, double lat, double lng) {
        super(parent, id, name, englishName, search, lat, lng);

        this.plate = plate;
        this.model = model;
        this.fuel = fuel;

        // The inherited icon fields are filled from CategoryIcons here, so every car share gets
        // the same large icon, small icon and pin.
        this.zone = CategoryIcons.getCategoryIconLarge(CategoryType.CAR2GO);
        this.categoryColor = CategoryIcons.getCategoryIcon(CategoryType.CAR2GO);
        this.pinIcon = CategoryIcons.getCategoryPinIcon(CategoryType.CAR2GO);
    }

    /**
     * A null or empty plate counts as absent; model and fuel use the same test.
     */
    public boolean hasPlate() {
        return null != plate && !this.plate.equals("");
    }

    public String getPlate() {
        return plate;
    }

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
