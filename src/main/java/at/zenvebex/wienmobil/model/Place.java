package at.zenvebex.wienmobil.model;

import at.zenvebex.wienmobil.R;
import at.zenvebex.wienmobil.database.CategoryIcons;
import at.zenvebex.wienmobil.database.CategoryType;

/**
 * A place category with its pin color.
 */
public class Place {

	/** The type of this Place. */
	private CategoryType type;

	/** The fallback category type. */
	private CategoryType fallbackType;

	/** The rank of the Trip location. */
	private int rank = 0;

	/** Whether the Place is highlighted or not. */
	private boolean highlighted = false;

	/** Whether the Place is active. */
	private boolean active;

	/** The color name. */
	private String colorName = "gray";

	/** The color resource of the pin. */
	private int colorRes = R.color.pin_gray;

	/** Drawable resources for the map pins. */
	private int iconRes = R.drawable.pin_ic_black, icon40Res = R.drawable.pin_gray_40, icon70Res = R.drawable.pin_gray_70;

	/** Names. */
	private String englishName, germanName;

	/** Street address. */
	private String street;

	/** Post district. */
	private String district;

	/** Opening hours. */
	private String openingHours;

	/** Whether this Place is selected. */
	private boolean selected;

	/** Whether this is a food place. */
	private boolean food = false;

	/** Accessors to the pin resources */
	public int getColorRes() { return colorRes; }
	public int getIconRes() { return iconRes; }
	public int getIcon40Res() { return icon40Res; }
	public int getIcon70Res() { return icon70Res; }

	/** Resource ids of the category entry. */
	protected int nameRes = 0, summaryRes = 0, iconResId = 0;

	/** The resource id of the category entry icon. */
	public int getIconResId() { return iconResId; }

	/**
	 * Only the exact code "en" selects the English name; every other code, including "EN", gets
	 * the German name. A null lang throws NullPointerException.
	 */
	public String getLocalizedName(String lang) {
		return lang.equals("en") ? englishName : germanName;
	}

	/**
	 * Constructors.
	 *
	 * @param theType The category type of this Place.
	 */
	public Place(CategoryType theType) {
		// This constructor sets no names, address or color, so the pin stays gray with colorName
		// "gray" and rank 0.
		type = theType;

		fallbackType = null;
		highlighted = false;
		nameRes = CategoryIcons.getCategoryIcon(theType);
		summaryRes = CategoryIcons.getCategoryIconLarge(theType);
		iconResId = CategoryIcons.getCategoryPinIcon(theType);
		active = false;

		// The food flag is derived from the type only here and in the other constructor; setType
		// does not recompute it.
		if (theType == CategoryType.HOTDOG || theType == CategoryType.FASTFOOD ||
				theType == CategoryType.CAFE || theType == CategoryType.SUPPERMARKET ||
				theType == CategoryType.RESTAURANT)
			food = true;
		else
			food = false;
	}

	public Place(CategoryType theType, final String fallbackType, boolean isHighlighted, int theRank, final String enName,
				 String deName, String theStreet, String theDistrict, String theOpeningHours,
				 final String theColorName, boolean isActive) {
		type = theType;

		// A null or empty fallback name leaves fallbackType null. Any other name must match a
		// CategoryType constant exactly, or valueOf throws IllegalArgumentException.
		if (fallbackType != null && !fallbackType.equals("")) {
			this.fallbackType = CategoryType.valueOf(fallbackType);
		}
		rank = theRank;
		highlighted = isHighlighted;
		rank = theRank;
		englishName = enName;
		germanName = deName;
		street = theStreet;
		district = theDistrict;
		openingHours = theOpeningHours;
		nameRes = CategoryIcons.getCategoryIcon(theType);
		summaryRes = CategoryIcons.getCategoryIconLarge(theType);
		iconResId = CategoryIcons.getCategoryPinIcon(theType);

		// A null or empty color name keeps the gray defaults instead of reaching setColor, which
		// would throw on null.
		if (theColorName != null && theColorName.length() > 0)
			setColor(theColorName);

		active = isActive;

		if (theType == CategoryType.HOTDOG || theType == CategoryType.FASTFOOD ||
				theType == CategoryType.CAFE || theType == CategoryType.SUPPERMARKET ||
				theType == CategoryType.RESTAURANT)
			food = true;
		else
			food = false;
	}

	/** Basic accessors */
	public void setType(final CategoryType theType) {
		// Only the three category resource ids follow the new type; food keeps the value from
		// construction.
		type = theType;
		nameRes = CategoryIcons.getCategoryIcon(theType);
		summaryRes = CategoryIcons.getCategoryIconLarge(theType);
		iconResId = CategoryIcons.getCategoryPinIcon(theType);
	}

	public void setActive(boolean isActive) { active = isActive; }
	public boolean isFood() { return food; }
	public CategoryType getType() { return type; }
	public void setSelected(boolean isSelected) { selected = isSelected; }
	public boolean isSelected() { return selected; }
	public boolean isHighlighted() { return highlighted; }
	public CategoryType getFallbackType() { return fallbackType; }
	public boolean isActive() { return active; }
	public String getColorName() { return colorName; }

	/** Sets the color of the pin from its color name; unknown names fall back to gray. */
	public void setColor(final String theColorname) {

		// Matching is exact and case-sensitive, so callers must use these spellings, including
		// "turqouise". A null name throws NullPointerException.
		if (theColorname.equals("blue")) {
			colorRes = R.color.pin_blue;
			iconRes = R.drawable.pin_ic_blue;
			icon40Res = R.drawable.pin_blue_40;
			icon70Res = R.drawable.pin_blue_70;
		} else if (theColorname.equals("green")) {
			colorRes = R.color.pin_green;
			iconRes = R.drawable.pin_ic_green;
			icon40Res = R.drawable.pin_green_40;
			icon70Res = R.drawable.pin_green_70;
		} else if (theColorname.equals("red")) {
			colorRes = R.color.pin_red;
			iconRes = R.drawable.pin_ic_red;
			icon40Res = R.drawable.pin_red_40;
			icon70Res = R.drawable.pin_red_70;
		} else if (theColorname.equals("orange")) {
			// The "orange" pin takes its color from R.color.pin_yellow, while its drawables are
			// the orange ones.
			colorRes = R.color.pin_yellow;
			iconRes = R.drawable.pin_ic_orange;
			icon40Res = R.drawable.pin_orange_40;
			icon70Res = R.drawable.pin_orange_70;
		} else if (theColorname.equals("turqouise")) {
			colorRes = R.color.pin_turqouise;
			iconRes = R.drawable.pin_ic_turqouise;
			icon40Res = R.drawable.pin_ic_turqouise_40;
			icon70Res = R.drawable.pin_ic_turqouise_70;
		} else if (theColorname.equals("violet")) {
			colorRes = R.color.pin_violet;
			iconRes = R.drawable.pin_ic_violet;
			icon40Res = R.drawable.pin_ic_violet_40;
			icon70Res = R.drawable.pin_ic_violet_70;
		} else {
			// Any unrecognised name, such as "Blue", gets the gray color resource and the black
			// icon.
			colorRes = R.color.pin_gray;
			iconRes = R.drawable.pin_ic_black;
			icon40Res = R.drawable.pin_gray_40;
			icon70Res = R.drawable.pin_gray_70;
		}

		// The given name is stored even when it fell through to gray, so getColorName can return a
		// name with no pin of its own.
		colorName = theColorname;
	}
}
