/*
 * Carries a number and twelve free text lines next to the BasePlace data. The lines are stored and
 * returned as given, with no has-check. Any of them can therefore come back null or empty, and
 * callers must test before use.
 */
package at.zenvebex.wienmobil.model;

public class DetailedPlace extends BasePlace {
	private int number;
	private String line1;
	private String line2;
	private String line3;
	private String line4;
	private String line5;
	private String line6;
	private String line7;
	private String line8;
	private String line9;
	private String line10;
    private String line11;
    private String line12;

    /**
     * The third and fourth arguments go to BasePlace as englishName and germanName. They are
     * followed by searchText, number, line1 to line12 in order, then the coordinates. One shifted
     * string argument moves every later line into the wrong slot with no compile error.
     */
    public DetailedPlace(Place place, long id, String englishName, String germanName, String searchText, int number, String line1, String line2,
                         String line3, String line4, String line5, String line6, String line7, String line8, String line9,
                         String line10, String line11, String line12, double latitude, double longitude){
        super(place, id, englishName, germanName, searchText, latitude, longitude);

		this.number = number;
		this.line1 = line1;
		this.line2 = line2;
		this.line3 = line3;
		this.line4 = line4;
		this.line5 = line5;
		this.line6 = line6;
		this.line7 = line7;
		this.line8 = line8;
		this.line9 = line9;
		this.line10 = line10;
        this.line11 = line11;
        this.line12 = line12;
	}

	public String getLine1() {
		return this.line1;
	}

	public String getLine2() {
		return this.line2;
	}

	public String getLine3() {
		return this.line3;
	}

	public String getLine4() {
		return this.line4;
	}

	public String getLine5() {
		return this.line5;
	}

	public String getLine6() {
		return this.line6;
	}

	public String getLine7() {
		return this.line7;
	}

	public String getLine8() {
		return this.line8;
	}

	public String getLine9() {
		return this.line9;
	}

	public String getLine10() {
		return this.line10;
	}

    public String getLine11() {
        return this.line11;
    }

    public String getLine12() {
        return this.line12;
    }
}
