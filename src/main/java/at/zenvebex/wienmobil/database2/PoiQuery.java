/*
 * Builds SQL cursors over point-of-interest tables for the per-category query classes. There are
 * three lookups: a bounding box with an optional localized title search, the same with a second
 * searchable column, and a single row by id. The box queries grow the WHERE clause and the
 * parameter array side by side, so placeholders and values stay in the same order. Cursors are
 * returned open for the caller to read and close.
 */
package at.zenvebex.wienmobil.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import at.zenvebex.wienmobil.database.AppSettings;

import java.util.Arrays;
import java.util.Locale;

/**
 * Base class for point of interest related database operations.
 */
public class PoiQuery {

    /**
     * The default locale of this application
     */
    public static final Locale locale = Locale.getDefault();

    /**
     * Queries a table by bounding box and a search term on the localized title.
     * Coordinates of -1 skip the bounding box, a limit of 0 means 200 and a negative limit means none.
     */
    protected static Cursor queryBox(SQLiteDatabase database, String TABLE_NAME, double latitude1, double longitude1, double latitude2, double longitude2, String searchText, int queryLimit) {
        String searchCriteria = "";
        String[] sqlParameters = null;
        // A value of -1 in any coordinate drops the box. BETWEEN is inclusive and matches only
        // when latitude1 <= latitude2 and longitude1 <= longitude2.
        if (latitude1 != -1 && longitude1 != -1 && latitude2 != -1 && longitude2 != -1) {
            sqlParameters = new String[]{
                    String.valueOf(latitude1),
                    String.valueOf(latitude2),
                    String.valueOf(longitude1),
                    String.valueOf(longitude2)};
            searchCriteria = " (latitude BETWEEN ? AND ? AND longitude BETWEEN ? AND ?) ";
        }

        if (searchText != null && !searchText.equals("")) {
            searchCriteria += (!searchCriteria.equals("") ? " AND " : "");
            // AppSettings.language picks the column: "en" searches title_en, and any other value
            // searches title_de.
            if (AppSettings.language.equals("en")) {
                searchCriteria += "(title_en LIKE ? ";
            } else {
                searchCriteria += "(title_de LIKE ? ";
            }
            searchCriteria += ")";
            // The term is wrapped in % for a substring match and appended after the box values, so
            // a box with "park" gives lat1, lat2, lon1, lon2, "%park%".
            sqlParameters = appendParameters(sqlParameters, "%" + searchText + "%");
        }
        String sqlQuery = String.format("SELECT * FROM %s", TABLE_NAME);
        sqlQuery += (!searchCriteria.equals("")) ? " WHERE " + searchCriteria : "";

            // 0 becomes LIMIT 200, a positive value is used as is, and a negative value adds no
            // LIMIT, as the count methods use with -1.
            if (queryLimit == 0)
                sqlQuery += " LIMIT 200";
            else if (queryLimit > 0)
                sqlQuery += " LIMIT " + String.valueOf(queryLimit);

        Cursor cursor = null;
        // If rawQuery throws, the exception is swallowed and null is returned.
        try {
            cursor = database.rawQuery(sqlQuery, sqlParameters);
        } catch (Exception ex) {

        }
        return cursor;
    }

    /**
     * Like {@link #queryBox}, but the search term also matches the given column.
     */
    protected static Cursor queryBoxMatching(SQLiteDatabase database, String TABLE_NAME, String searchName2, double latitude1, double longitude1, double latitude2, double longitude2, String searchText, int queryLimit) {
        String searchCriteria = "";
        String[] sqlParameters = null;
        if (latitude1 != -1 && longitude1 != -1 && latitude2 != -1 && longitude2 != -1) {
            sqlParameters = new String[]{
                    String.valueOf(latitude1),
                    String.valueOf(latitude2),
                    String.valueOf(longitude1),
                    String.valueOf(longitude2)};
            searchCriteria = " (latitude BETWEEN ? AND ? AND longitude BETWEEN ? AND ?) ";
        }

        if (searchText != null && !searchText.equals("")) {
            searchCriteria += (!searchCriteria.equals("") ? " AND " : "");
            if (AppSettings.language.equals("en")) {
                // The OR pair sits in parentheses so the box condition applies to both matches.
                // Without them, a row matching only the second column could come from outside the
                // box.
                searchCriteria += "(title_en LIKE ? OR " + searchName2 + " LIKE ?" + ")";
            } else {
                searchCriteria += "(title_de LIKE ? OR " + searchName2 + " LIKE ?" + ")";
            }
            // Two copies of the term fill the two LIKE placeholders, after any box values.
            sqlParameters = appendParameters(sqlParameters, "%" + searchText + "%", "%" + searchText + "%");
        }
        String sqlQuery = String.format("SELECT * FROM %s", TABLE_NAME);
        sqlQuery += (!searchCriteria.equals("")) ? " WHERE " + searchCriteria : "";
        if (queryLimit == 0)
            sqlQuery += " LIMIT 200";
        else if (queryLimit > 0)
            sqlQuery += " LIMIT " + String.valueOf(queryLimit);

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sqlQuery, sqlParameters);
        } catch (Exception ex) {

        }
        return cursor;
    }

    public static Cursor queryById(SQLiteDatabase database, String TABLE_NAME, long id) {
        String searchCriteria = "id = ?";
        String[] sqlParameters = new String[]{
                String.valueOf(id)};
        // LIMIT 1 yields at most one row, and the caller must close the open cursor.
        String sqlQuery = String.format("SELECT * FROM %s WHERE %s LIMIT 1", TABLE_NAME, searchCriteria);
        return database.rawQuery(sqlQuery, sqlParameters);
    }

    /**
     * Returns the given query parameters followed by the extra ones.
     */
    private static String[] appendParameters(String[] parameters, String... extra) {
        // A null array counts as empty. copyOf pads with nulls that arraycopy then overwrites, so
        // 4 values plus 2 extras give 6, with the extras at positions 4 and 5.
        String[] result = parameters == null ? new String[0] : parameters;
        result = Arrays.copyOf(result, result.length + extra.length);
        System.arraycopy(extra, 0, result, result.length - extra.length, extra.length);
        return result;
    }

}
