/*
 * Maps category and transport enum values to drawable resource IDs, and reads raw resources as
 * UTF-8 text that it parses into org.json objects. The lookups come in parallel sets: cat_ic_
 * images from getCategoryIcon and getTransportIconLarge, cat_icx_ images from getCategoryIconLarge
 * and getTransportIcon, and map-pin images from the two pin methods. Every method is static and
 * keeps no state, so calls can be made in any order. The lookups do not throw on null or unmatched
 * input: categories fall back to a transparent colour ID and transport types to a stop image.
 */
package at.zenvebex.wienmobil.database;

import android.content.Context;

import at.zenvebex.wienmobil.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * No instance is needed, since every member is static and nothing is cached between calls.
 */
public class CategoryIcons {

    /**
     * Reads the whole raw resource with the given ID into memory and parses it as a top-level JSON
     * array. The result is null whenever the text is not a valid array, for example an empty
     * resource or one holding a JSON object.
     */
    public static JSONArray loadJsonArray(Context context, int resource) {

        // openRawResource throws Resources.NotFoundException for an unknown ID, and it runs before
        // the try block, so that error reaches the caller instead of becoming a null result.
        InputStream inputStream = context.getResources().openRawResource(resource);

        // The StringWriter collects the decoded characters and is read back after the loop,
        // whether or not reading reached the end.
        Writer writer = new StringWriter();
        // The chunk size only sets how many read calls happen: a 2500-character resource is copied
        // as 1024, 1024 and 452 characters.
        char[] buffer = new char[1024];
        try {
            // Decoding is fixed to UTF-8 whatever the device's default charset is; UTF-8 is a
            // standard charset on the platform, so the UnsupportedEncodingException branch is not
            // expected to run.
            Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            int n;
            // read returns -1 only at end of stream. Any other n counts the valid leading entries
            // of the buffer, which is why write copies only n characters and not the whole array
            // left over from a previous pass.
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (UnsupportedEncodingException e1) {

        } catch (IOException e1) {

        } finally {
            // Closing in finally releases the resource stream even when reading fails part way; an
            // exception thrown by close itself is ignored.
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }

        // If an IOException ended the loop early, this holds only the text read up to that point,
        // which is then parsed as is.
        String jsonString = writer.toString();

        // Stays null when parsing throws, so callers have to check the result before using it.
        JSONArray poi = null;
        try {
            poi = new JSONArray(jsonString);
        } catch (JSONException e1) {

        }

        return poi;
    }

    /**
     * Same read-then-parse steps as loadJsonArray, but always for the event_search raw resource,
     * and it expects a top-level JSON object; invalid text or an array yields null.
     */
    public static JSONObject loadEventSearchJson(Context context) {

        // The resource ID is fixed here, so callers cannot pass an unknown ID as they can with
        // loadJsonArray.
        InputStream inputStream = context.getResources().openRawResource(R.raw.event_search);

        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (UnsupportedEncodingException e1) {

        } catch (IOException e1) {

        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }

        String jsonString = writer.toString();

        JSONObject poi = null;
        try {
            // JSONObject needs text that starts with an opening brace, so a resource holding an
            // array throws here and the method returns null.
            poi = new JSONObject(jsonString);
        } catch (JSONException e1) {

        }

        return poi;
    }

    /**
     * Returns the cat_icx_ drawable for a category. Several categories share one image, so a
     * returned ID does not identify a single category.
     */
    public static int getCategoryIconLarge(CategoryType categoryType) {

        // The guard is needed because a switch on a null enum throws NullPointerException. Null
        // and unlisted values both get the framework transparent colour ID, not 0.
        if (categoryType == null) {
            return android.R.color.transparent;
        }

        switch (categoryType) {
            case HOSPITAL_CLINIC:
                return R.drawable.cat_icx_hospital;
            case MUSEUMS_AND_COLLECTIONS:
                return R.drawable.cat_icx_museum;
            case CAMPSITE:
                return R.drawable.cat_icx_camping;
            case PUBLIC_RESTROOM:
                return R.drawable.cat_icx_publictoilet;
            case POLICE:
                return R.drawable.cat_icx_police;
            case BICYCLING_FACILITIES:
                return R.drawable.cat_icx_biking;
            case BICYCLE_PARKING:
                return R.drawable.cat_icx_bikeparking;
            case DRINKING_FOUNTAINS:
                return R.drawable.cat_icx_drinkingfountain;
            case COLLECTION_FACILITIES:
                return R.drawable.cat_icx_recycling;
            case PLAYGROUND:
                return R.drawable.cat_icx_playground;
            case SIGHTS:
                return R.drawable.cat_icx_sights;
            case CITY_WALK:
                return R.drawable.cat_icx_citywalk;
            case DEFIBRILLATORS:
                return R.drawable.cat_icx_defibrillator;
            case DISABLED_PARKING:
                return R.drawable.cat_icx_disabledparking;
            case HAZARDOUS_WASTE_COLLECTION:
                return R.drawable.cat_icx_problemrecycling;
            case DISTRICT_OFFICE:
                return R.drawable.cat_icx_magistrat;
            case MARKETS:
                return R.drawable.cat_icx_market;
            case LOST_AND_FOUND:
                return R.drawable.cat_icx_lostfound;
            case MISTPLATZ:
                return R.drawable.cat_icx_garbagetransfer;
            case TAXI_RANK:
                return R.drawable.cat_icx_taxistand;
            case PARK_AND_RIDE:
                return R.drawable.cat_icx_parkandride;
            case PARK:
                return R.drawable.cat_icx_park;
            case DANUBE_ISLAND:
                return R.drawable.cat_icx_swimming;
            case BEACH:
                return R.drawable.cat_icx_beach;
            case DOG_AREA:
                return R.drawable.cat_icx_poopscoop;

            // BICYCLING_TOPICS reuses the image of BICYCLING_FACILITIES, while BICYCLING below
            // gets the separate bike park image.
            case BICYCLING_TOPICS:
                return R.drawable.cat_icx_biking;

            case PUBLIC_WLAN:
                return R.drawable.cat_icx_wlan;

            // RECYCLING and COLLECTION_FACILITIES resolve to the same recycling image.
            case RECYCLING:
                return R.drawable.cat_icx_recycling;

            case CHURCH:
                return R.drawable.cat_icx_church;

            // SWIMMING_POOL shares the swimming image with DANUBE_ISLAND.
            case SWIMMING_POOL:
                return R.drawable.cat_icx_swimming;

            case BICYCLING:
                return R.drawable.cat_icx_bikepark;

            case CAR2GO:
                return R.drawable.cat_icx_car2go;
            case SUPPERMARKET:
                return R.drawable.cat_icx_supermarket;
            case STOPS:
                return R.drawable.cat_icx_haltestelle;

            case FRIEND:
                return R.drawable.cat_icx_social;
            case ARTWORKS:
                return R.drawable.cat_icx_artwork;
            case ATM:
                return R.drawable.cat_icx_atm;
            case CAFE:
                return R.drawable.cat_icx_cafe;
            case CINEMA:
                return R.drawable.cat_icx_cinema;
            // EVENTS is the one case here that takes an image outside the cat_icx_ set;
            // getCategoryIcon uses cat_ic_events instead.
            case EVENTS:
                return R.drawable.ic_main_events;
            case FASTFOOD:
                return R.drawable.cat_icx_fastfood;
            case HOTDOG:
                return R.drawable.cat_icx_hotdogstand;
            case ORGANIC_FOOD:
                return R.drawable.cat_icx_oragnicfood;
            case RESTAURANT:
                return R.drawable.cat_icx_restaurant;

            case TOP_LOCATIONS:
                return R.drawable.cat_icx_top_localtion;
            case CARSHARING:
                return R.drawable.cat_icx_carsharing;
            case HOTEL:
                return R.drawable.cat_icx_hotel;
            case CITY_BIKE:
                return R.drawable.cat_icx_citybike;
            case PHARMACIES:
                return R.drawable.cat_icx_pharmacy;
            // Any category the switch does not list falls back to transparent, so it shows no
            // image rather than failing.
            default:
                return android.R.color.transparent;

        }
    }

    /**
     * Same case list and fallbacks as getCategoryIconLarge, but returning cat_ic_ images. The two
     * switches have to list the same categories: one listed in only one of them gets an image from
     * that method and transparent from the other.
     */
    public static int getCategoryIcon(CategoryType categoryType) {

        if (categoryType == null) {
            return android.R.color.transparent;
        }

        switch (categoryType) {
            case HOSPITAL_CLINIC:
                return R.drawable.cat_ic_hospital;
            case MUSEUMS_AND_COLLECTIONS:
                return R.drawable.cat_ic_museum;
            case CAMPSITE:
                return R.drawable.cat_ic_camping;
            case PUBLIC_RESTROOM:
                return R.drawable.cat_ic_publictoilet;
            case POLICE:
                return R.drawable.cat_ic_police;
            case BICYCLING_FACILITIES:
                return R.drawable.cat_ic_biking;
            case BICYCLE_PARKING:
                return R.drawable.cat_ic_bikeparking;
            case DRINKING_FOUNTAINS:
                return R.drawable.cat_ic_drinkingfountain;
            case COLLECTION_FACILITIES:
                return R.drawable.cat_ic_recycling;
            case PLAYGROUND:
                return R.drawable.cat_ic_playground;
            case SIGHTS:
                return R.drawable.cat_ic_sights;
            case CITY_WALK:
                return R.drawable.cat_ic_citywalk;
            case DEFIBRILLATORS:
                return R.drawable.cat_ic_defibrillator;
            case DISABLED_PARKING:
                return R.drawable.cat_ic_disabledparking;
            case HAZARDOUS_WASTE_COLLECTION:
                return R.drawable.cat_ic_problemrecycling;
            case DISTRICT_OFFICE:
                return R.drawable.cat_ic_magistrat;
            case MARKETS:
                return R.drawable.cat_ic_market;
            case LOST_AND_FOUND:
                return R.drawable.cat_ic_lostfound;
            case MISTPLATZ:
                return R.drawable.cat_ic_garbagetransfer;
            case TAXI_RANK:
                return R.drawable.cat_ic_taxistand;
            case PARK_AND_RIDE:
                return R.drawable.cat_ic_parkandride;
            case PARK:
                return R.drawable.cat_ic_park;
            case DANUBE_ISLAND:
                return R.drawable.cat_ic_swimming;
            case BEACH:
                return R.drawable.cat_ic_beach;
            case DOG_AREA:
                return R.drawable.cat_ic_poopscoop;

            case BICYCLING_TOPICS:
                return R.drawable.cat_ic_biking;

            case PUBLIC_WLAN:
                return R.drawable.cat_ic_wlan;

            case RECYCLING:
                return R.drawable.cat_ic_recycling;

            case CHURCH:
                return R.drawable.cat_ic_church;

            case SWIMMING_POOL:
                return R.drawable.cat_ic_swimming;
            case BICYCLING:
                return R.drawable.cat_ic_bikepark;

            case CAR2GO:
                return R.drawable.cat_ic_car2go;
            case SUPPERMARKET:
                return R.drawable.cat_ic_supermarket;
            case STOPS:
                return R.drawable.cat_ic_haltestelle;
            case FRIEND:
                return R.drawable.cat_ic_social;
            case ARTWORKS:
                return R.drawable.cat_ic_artwork;
            case ATM:
                return R.drawable.cat_ic_atm;
            case CAFE:
                return R.drawable.cat_ic_cafe;
            case CINEMA:
                return R.drawable.cat_ic_cinema;
            // Unlike the cat_icx_ lookup, EVENTS here stays within the cat_ic_ set.
            case EVENTS:
                return R.drawable.cat_ic_events;
            case FASTFOOD:
                return R.drawable.cat_ic_fastfood;
            case HOTDOG:
                return R.drawable.cat_ic_hotdogstand;
            case ORGANIC_FOOD:
                return R.drawable.cat_ic_oragnicfood;
            case RESTAURANT:
                return R.drawable.cat_ic_restaurant;
            case TOP_LOCATIONS:
                return R.drawable.cat_ic_top_localtion;
            case CARSHARING:
                return R.drawable.cat_ic_carsharing;
            case HOTEL:
                return R.drawable.cat_ic_hotel;
            case CITY_BIKE:
                return R.drawable.cat_ic_citybike;
            case PHARMACIES:
                return R.drawable.cat_ic_pharmacy;

            default:
                return android.R.color.transparent;

        }
    }

    /**
     * Gives a cat_icx_ vehicle image for BUS, SUBWAY, TRAIN and TRAM, and the cat_icx_ stop image
     * for null or any other type. These are the same images getCategoryIconLarge uses; for example
     * STOPS there and null here both give cat_icx_haltestelle.
     */
    public static int getTransportIcon(TransportType transportType) {

        if (transportType == null) {
            return R.drawable.cat_icx_haltestelle;
        }

        // Enum constants are single instances, so == compares exactly. Unlike a switch it would
        // not throw on null; the null check above returns the same stop image as the final
        // fallback.
        if (transportType == TransportType.BUS) {

            return R.drawable.cat_icx_transport_bus;

        } else if (transportType == TransportType.SUBWAY) {

            return R.drawable.cat_icx_transport_subway;

        } else if (transportType == TransportType.TRAIN) {

            return R.drawable.cat_icx_transport_train;

        } else if (transportType == TransportType.TRAM) {

            return R.drawable.cat_icx_transport_tram;
        }

        return R.drawable.cat_icx_haltestelle;
    }

    /**
     * Same branches as getTransportIcon but drawing from the cat_ic_ set, so it pairs with
     * getCategoryIcon, while getTransportIcon pairs with getCategoryIconLarge.
     */
    public static int getTransportIconLarge(TransportType transportType) {

        if (transportType == null) {
            // As in getTransportIcon, null yields the stop image of this set, here
            // cat_ic_haltestelle.
            return R.drawable.cat_ic_haltestelle;
        }

        if (transportType == TransportType.BUS) {

            return R.drawable.cat_ic_transport_bus;

        } else if (transportType == TransportType.SUBWAY) {

            return R.drawable.cat_ic_transport_subway;

        } else if (transportType == TransportType.TRAIN) {

            return R.drawable.cat_ic_transport_train;

        } else if (transportType == TransportType.TRAM) {

            return R.drawable.cat_ic_transport_tram;
        }

        return R.drawable.cat_ic_haltestelle;
    }

    /**
     * Returns map-pin drawables for categories, with null and unlisted values again giving
     * transparent. The pin set merges more categories than the other sets: all three bicycling
     * categories share pin_ic_bikepark, and MARKETS shares pin_ic_marketplace with SUPPERMARKET.
     */
    public static int getCategoryPinIcon(CategoryType categoryType) {

        // Needed for the same reason as in the other category lookups: switching on null would
        // throw.
        if (categoryType == null) {
            return android.R.color.transparent;
        }

        switch (categoryType) {
            case HOSPITAL_CLINIC:
                return R.drawable.pin_ic_hospital;
            case MUSEUMS_AND_COLLECTIONS:
                return R.drawable.pin_ic_museum;
            case CAMPSITE:
                return R.drawable.pin_ic_camping;
            case PUBLIC_RESTROOM:
                // The pin name is spelled differently from the other sets' publictoilet images, so
                // it has to be kept as written here.
                return R.drawable.pin_ic_publictoliet;
            case POLICE:
                return R.drawable.pin_ic_police;
            case BICYCLING_FACILITIES:
                return R.drawable.pin_ic_bikepark;
            case BICYCLE_PARKING:
                return R.drawable.pin_ic_bikeparking;
            case DRINKING_FOUNTAINS:
                return R.drawable.pin_ic_drinkingfountain;
            case COLLECTION_FACILITIES:
                return R.drawable.pin_ic_recycling;
            case PLAYGROUND:
                return R.drawable.pin_ic_playground;
            case SIGHTS:
                return R.drawable.pin_ic_sights;
            case CITY_WALK:
                return R.drawable.pin_ic_citywalk;
            case DEFIBRILLATORS:
                return R.drawable.pin_ic_defibrillator;
            case DISABLED_PARKING:
                return R.drawable.pin_ic_disabledparking;
            case HAZARDOUS_WASTE_COLLECTION:
                return R.drawable.pin_ic_problemrecycling;
            case DISTRICT_OFFICE:
                return R.drawable.pin_ic_magistrat;
            case MARKETS:
                return R.drawable.pin_ic_marketplace;
            case LOST_AND_FOUND:
                return R.drawable.pin_ic_lostfound;
            case MISTPLATZ:
                return R.drawable.pin_ic_garbagetransfer;
            case TAXI_RANK:
                return R.drawable.pin_ic_taxi;
            case PARK_AND_RIDE:
                return R.drawable.pin_ic_parkandride;
            case PARK:
                return R.drawable.pin_ic_park;
            case DANUBE_ISLAND:
                return R.drawable.pin_ic_swimming;
            case BEACH:
                return R.drawable.pin_ic_beach;
            case DOG_AREA:
                // DOG_AREA uses pin_ic_dogpark here, while the two cat_ sets use a poopscoop image
                // for it.
                return R.drawable.pin_ic_dogpark;

            case BICYCLING_TOPICS:
                return R.drawable.pin_ic_bikepark;

            case PUBLIC_WLAN:
                return R.drawable.pin_ic_wlan;

            case RECYCLING:
                return R.drawable.pin_ic_recycling;

            case CHURCH:
                return R.drawable.pin_ic_church;

            case SWIMMING_POOL:
                return R.drawable.pin_ic_swimming;
            case BICYCLING:
                return R.drawable.pin_ic_bikepark;

            case CAR2GO:
                return R.drawable.pin_ic_car2go;
            case SUPPERMARKET:
                return R.drawable.pin_ic_marketplace;
            // STOPS uses the generic transport pin, the same one getTransportPinIcon returns for
            // null or unmatched types.
            case STOPS:
                return R.drawable.pin_ic_transport;
            case FRIEND:
                return R.drawable.pin_ic_social;
            case ARTWORKS:
                return R.drawable.pin_ic_artwork;
            case ATM:
                return R.drawable.pin_ic_atm;
            case CAFE:
                return R.drawable.pin_ic_cafe;
            case CINEMA:
                return R.drawable.pin_ic_cinema;
            case EVENTS:
                return R.drawable.pin_ic_event;
            case FASTFOOD:
                return R.drawable.pin_ic_fastfood;
            case HOTDOG:
                return R.drawable.pin_ic_hotdogstand;
            case ORGANIC_FOOD:
                return R.drawable.pin_ic_organicfood;
            case RESTAURANT:
                return R.drawable.pin_ic_restaurant;
            case TOP_LOCATIONS:
                return R.drawable.pin_ic_top_localtion;
            case CARSHARING:
                return R.drawable.pin_ic_carsharing;
            case HOTEL:
                return R.drawable.pin_ic_hotel;
            case CITY_BIKE:
                return R.drawable.pin_ic_citybike;
            case PHARMACIES:
                return R.drawable.pin_ic_pharmacy;
            // As in the other category switches, any category not listed gets the transparent
            // colour ID.
            default:
                return android.R.color.transparent;

        }
    }

    /**
     * Pin counterpart of the transport lookups: BUS, SUBWAY, TRAIN and TRAM each get their own
     * pin. Any other value, null included, gets pin_ic_transport, so such a stop looks like a
     * STOPS category pin.
     */
    public static int getTransportPinIcon(TransportType transportType) {

        if (transportType == null) {
            return R.drawable.pin_ic_transport;
        }

        if (transportType == TransportType.BUS) {

            return R.drawable.pin_ic_transport_bus;

        } else if (transportType == TransportType.SUBWAY) {

            return R.drawable.pin_ic_transport_subway;

        } else if (transportType == TransportType.TRAIN) {

            return R.drawable.pin_ic_transport_train;

        } else if (transportType == TransportType.TRAM) {

            return R.drawable.pin_ic_transport_tram;
        }

        return R.drawable.pin_ic_transport;
    }
}
