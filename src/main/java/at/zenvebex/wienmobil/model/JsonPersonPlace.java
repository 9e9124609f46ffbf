/*
 * Builds a place for a person from a JSON object, using the three-argument BasePlace constructor
 * and then filling the search text, id, names and picture URL from optional keys.
 */
package at.zenvebex.wienmobil.model;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonPersonPlace extends BasePlace {
    private String smallPictureUrl;

    public JsonPersonPlace(Place place, JSONObject jsonObject, double lat, double lon) {
        super(place, lat, lon);

        try {
            // isNull skips an explicit JSON null.
            if (jsonObject.has("current_location") && !jsonObject.isNull("current_location")) {
                // If current_location has no string name, getString throws. The catch then skips
                // the id, names and picture, which keep their defaults.
                searchText = jsonObject.getJSONObject("current_location").getString("name");
            }

            if (jsonObject.has("uid"))
                id = jsonObject.getLong("uid");

            if (jsonObject.has("name")) {
                englishName = jsonObject.getString("name");
                germanName = englishName;
            }

            if (jsonObject.has("pic_small")) {
                smallPictureUrl = jsonObject.getString("pic_small");
            }
        } catch (JSONException ignored) {
        }
    }

    /**
     * Returns the pic_small value, or null when that key was absent.
     */
    @Override
    public String getImageUrl() {
        return smallPictureUrl;
    }
}
