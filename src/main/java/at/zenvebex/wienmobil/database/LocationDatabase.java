/*
 * Answers map and search requests for the app's location categories by routing each category type
 * to its own static query class over a local SQLite database. Public methods open a readable
 * database and pass it to a few private dispatchers. One counts items inside a box given by
 * south-west and north-east corners. One collects matching items, with optional search text and a
 * limit. One turns items into clustering input points. Separate switches fetch a single item by id
 * and fetch line geometry for the six categories that have it. Shared-vehicle data is the only
 * part that is written: it is fetched as JSON over the network and replaces the cached rows.
 */
package at.zenvebex.wienmobil.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import at.zenvebex.wienmobil.R;
import at.zenvebex.wienmobil.database2.ArtworkDao;
import at.zenvebex.wienmobil.database2.AtmQuery;
import at.zenvebex.wienmobil.database2.BeachQuery;
import at.zenvebex.wienmobil.database2.BicyclingCoordinateDao;
import at.zenvebex.wienmobil.database2.BicyclingFacilityQuery;
import at.zenvebex.wienmobil.database2.BicyclingLineQuery;
import at.zenvebex.wienmobil.database2.BicyclingTopicDao;
import at.zenvebex.wienmobil.database2.BikeParkDao;
import at.zenvebex.wienmobil.database2.CafeDao;
import at.zenvebex.wienmobil.database2.CampsiteDao;
import at.zenvebex.wienmobil.database2.Car2GoDao;
import at.zenvebex.wienmobil.database2.CarsharingDao;
import at.zenvebex.wienmobil.database2.ChurchDao;
import at.zenvebex.wienmobil.database2.CinemaDao;
import at.zenvebex.wienmobil.database2.CityBikeDao;
import at.zenvebex.wienmobil.database2.CityWalkLineDao;
import at.zenvebex.wienmobil.database2.CityWalkQuery;
import at.zenvebex.wienmobil.database2.CollectionFacilityQuery;
import at.zenvebex.wienmobil.database2.DanubeIslandLineQuery;
import at.zenvebex.wienmobil.database2.DanubeIslandQuery;
import at.zenvebex.wienmobil.database2.DefibrillatorQuery;
import at.zenvebex.wienmobil.database2.DisabledParkingQuery;
import at.zenvebex.wienmobil.database2.DistrictOfficeQuery;
import at.zenvebex.wienmobil.database2.DogAreaQuery;
import at.zenvebex.wienmobil.database2.DrinkingFountainDao;
import at.zenvebex.wienmobil.database2.FastfoodDao;
import at.zenvebex.wienmobil.database2.GarbageTransferStationDao;
import at.zenvebex.wienmobil.database2.HazardousWasteCollectionDao;
import at.zenvebex.wienmobil.database2.HospitalDao;
import at.zenvebex.wienmobil.database2.HotDogStandDao;
import at.zenvebex.wienmobil.database2.HotelDao;
import at.zenvebex.wienmobil.database2.LinkedItemsQuery;
import at.zenvebex.wienmobil.database2.LostAndFoundDao;
import at.zenvebex.wienmobil.database2.MarketDao;
import at.zenvebex.wienmobil.database2.MarketLineDao;
import at.zenvebex.wienmobil.database2.MuseumQuery;
import at.zenvebex.wienmobil.database2.OrganicFoodQuery;
import at.zenvebex.wienmobil.database2.ParkAndRideQuery;
import at.zenvebex.wienmobil.database2.ParkQuery;
import at.zenvebex.wienmobil.database2.PharmacyQuery;
import at.zenvebex.wienmobil.database2.PlaygroundQuery;
import at.zenvebex.wienmobil.database2.PoliceQuery;
import at.zenvebex.wienmobil.database2.PublicRestroomQuery;
import at.zenvebex.wienmobil.database2.PublicWlanQuery;
import at.zenvebex.wienmobil.database2.RestaurantQuery;
import at.zenvebex.wienmobil.database2.SightQuery;
import at.zenvebex.wienmobil.database2.SupermarketQuery;
import at.zenvebex.wienmobil.database2.SwimmingPoolQuery;
import at.zenvebex.wienmobil.database2.TaxiRankLineQuery;
import at.zenvebex.wienmobil.database2.TaxiRankQuery;
import at.zenvebex.wienmobil.database2.TopLocationQuery;
import at.zenvebex.wienmobil.model.ContactDetailsPlace;
import at.zenvebex.wienmobil.model.Landmark;
import at.zenvebex.wienmobil.model.Place;
import at.zenvebex.wienmobil.model.PlaceInfo;
import at.zenvebex.wienmobil.net.MapHelper;
import at.zenvebex.wienmobil.net.WebApi;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most public methods wrap their work in a catch-all block, so a failed query yields an empty
 * list, zero or null instead of an exception. findItemById, getItemsOfType,
 * searchItemsInBoundsLimit and getLinkedItems open the database outside any catch, so a failure to
 * open it reaches the caller.
 */
public class LocationDatabase extends ZippedDatabaseHelper {

    /**
     * The file name and schema version are passed to the helper. The name must stay equal to the
     * asset name copied in onUpgrade, because both are written as the same literal.
     */
    public LocationDatabase(Context context) {
        super(context, "wienmobile_locationdata.db", 40);
    }

    /**
     * Returns how many items of one category lie inside the box, with no search text. A null
     * category gives 0, and so does any type without a case here, such as CAR2GO. If a query
     * throws, the exception is swallowed and the count keeps whatever was assigned before, which
     * for a single-query case is still 0.
     */
    private int countItemsInBounds(SQLiteDatabase db, Place category, double swLat, double swLng, double neLat, double neLng) {
        int count = 0;
        try {
            if (category == null) return count;

            // Each case calls the count method of the class that owns that category's table. The
            // method names vary, but every call takes the same argument order: south-west latitude
            // and longitude, then north-east latitude and longitude, then a null search text.
            switch (category.getType()) {
                case ARTWORKS:
                    count = ArtworkDao.countNearby(db, category, swLat, swLng, neLat, neLng, null);
                    break;
                case ATM:
                    count = AtmQuery.countInBounds(db, category, swLat, swLng, neLat, neLng, null);
                    break;
                case SIGHTS:
                    count = SightQuery.countInArea(db, category, swLat, swLng, neLat, neLng, null);
                    break;
                case BEACH:
                    count = BeachQuery.countInBounds(db, category, swLat, swLng, neLat, neLng, null);
                    break;
                case BICYCLE_PARKING:
                    count = BikeParkDao.countBikeParks(db, category, swLat, swLng, neLat, neLng, null);
                    break;
                case BICYCLING_FACILITIES:
                    count = BicyclingFacilityQuery.countInBounds(db, category, swLat, swLng, neLat, neLng, null);
                    break;
                case BICYCLING_TOPICS:
                    count = BicyclingTopicDao.countTopics(db, category, swLat, swLng, neLat, neLng, null);
                    break;
                case CAFE:
                    count = CafeDao.countCafes(db, category, swLat, swLng, neLat, neLng, null);
                    break;
                case CAMPSITE:
                    count = CampsiteDao.countCampsites(db, category, swLat, swLng, neLat, neLng, null);
                    break;
                case CARSHARING:
                    count = CarsharingDao.countCarsharingStations(db, category, swLat, swLng, neLat, neLng, null);
                    // CARSHARING adds two sources: the station count from CarsharingDao and the
                    // vehicle count queried under a fresh Place of type CAR2GO. For example, 12
                    // stations and 5 vehicles in the box give 17. If the vehicle query throws,
                    // count stays at the station count.
                    count = Car2GoDao.countCar2GoVehicles(db, new Place(CategoryType.CAR2GO), swLat, swLng, neLat, neLng, null) + count;
                    break;
                case CHURCH:
                    count = ChurchDao.countChurches(db, category, swLat, swLng, neLat, neLng, null);
                    break;
                case CINEMA:
                    count = CinemaDao.countCinemas(db, category, swLat, swLng, neLat, neLng, null);
                    break;
                case CITY_BIKE:
                    count = CityBikeDao.countCityBikes(db, category, swLat, swLng, neLat, neLng, null);
                    break;
                case CITY_WALK:
                    count = CityWalkQuery.countNearby(db, category, swLat, swLng, neLat, neLng, null);
                    break;
                case COLLECTION_FACILITIES:
                    count = CollectionFacilityQuery.countNearby(db, category, swLat, swLng, neLat, neLng, null);
                    break;
                case DANUBE_ISLAND:
                    count = DanubeIslandQuery.countNearby(db, category, swLat, swLng, neLat, neLng, null);
                    break;
                case DEFIBRILLATORS:
                    count = DefibrillatorQuery.countNearby(db, category, swLat, swLng, neLat, neLng, null);
                    break;
                case DISABLED_PARKING:
                    count = DisabledParkingQuery.countNearby(db, category, swLat, swLng, neLat, neLng, null);
                    break;
                case DOG_AREA:
                    count = DogAreaQuery.countNearby(db, category, swLat, swLng, neLat, neLng, null);
                    break;
                case DRINKING_FOUNTAINS:
                    count = DrinkingFountainDao.countNearby(db, category, swLat, swLng, neLat, neLng, null);
                    break;
                case FASTFOOD:
                    count = FastfoodDao.countNearby(db, category, swLat, swLng, neLat, neLng, null);
                    break;
                case HAZARDOUS_WASTE_COLLECTION:
                    count = HazardousWasteCollectionDao.countNearby(db, category, swLat, swLng, neLat, neLng, null);
                    break;
                case HOSPITAL_CLINIC:
                    count = HospitalDao.countNearby(db, category, swLat, swLng, neLat, neLng, null);
                    break;
                case HOTDOG:
                    count = HotDogStandDao.countNearby(db, category, swLat, swLng, neLat, neLng, null);
                    break;
                case MARKETS:
                    count = MarketDao.countNearby(db, category, swLat, swLng, neLat, neLng, null);
                    break;
                case SUPPERMARKET:
                    count = SupermarketQuery.countInBounds(db, category, swLat, swLng, neLat, neLng, null);
                    break;
                case MISTPLATZ:
                    count = GarbageTransferStationDao.countNearby(db, category, swLat, swLng, neLat, neLng, null);
                    break;
                case MUSEUMS_AND_COLLECTIONS:
                    count = MuseumQuery.countInArea(db, category, swLat, swLng, neLat, neLng, null);
                    break;
                case ORGANIC_FOOD:
                    count = OrganicFoodQuery.countInArea(db, category, swLat, swLng, neLat, neLng, null);
                    break;
                case PARK:
                    count = ParkQuery.countInArea(db, category, swLat, swLng, neLat, neLng, null);
                    break;
                case PARK_AND_RIDE:
                    count = ParkAndRideQuery.countInArea(db, category, swLat, swLng, neLat, neLng, null);
                    break;
                case PLAYGROUND:
                    count = PlaygroundQuery.countInArea(db, category, swLat, swLng, neLat, neLng, null);
                    break;
                case POLICE:
                    count = PoliceQuery.countInArea(db, category, swLat, swLng, neLat, neLng, null);
                    break;
                case PUBLIC_RESTROOM:
                    count = PublicRestroomQuery.countInArea(db, category, swLat, swLng, neLat, neLng, null);
                    break;
                case PUBLIC_WLAN:
                    count = PublicWlanQuery.countInArea(db, category, swLat, swLng, neLat, neLng, null);
                    break;
                case SWIMMING_POOL:
                    count = SwimmingPoolQuery.countInBounds(db, category, swLat, swLng, neLat, neLng, null);
                    break;
                case TAXI_RANK:
                    count = TaxiRankQuery.countInBounds(db, category, swLat, swLng, neLat, neLng, null);
                    break;
                case LOST_AND_FOUND:
                    count = LostAndFoundDao.countNearby(db, category, swLat, swLng, neLat, neLng, null);
                    break;
                case DISTRICT_OFFICE:
                    count = DistrictOfficeQuery.countNearby(db, category, swLat, swLng, neLat, neLng, null);
                    break;
                case RESTAURANT:
                    count = RestaurantQuery.countInArea(db, category, swLat, swLng, neLat, neLng, null);
                    break;
                case TOP_LOCATIONS:
                    count = TopLocationQuery.countInBounds(db, category, swLat, swLng, neLat, neLng, null);
                    break;
                case PHARMACIES:
                    count = PharmacyQuery.countInArea(db, category, swLat, swLng, neLat, neLng, null);
                    break;
                case HOTEL:
                    count = HotelDao.countNearby(db, category, swLat, swLng, neLat, neLng, null);
                    break;
            }
        }
        catch (Exception ex) {
            // Ignore
        }
        return count;
    }

    /**
     * Builds one clustering InputPoint for each positioned item of the category. Items come from
     * queryItemsInBounds with -1 for every bound and the limit, and no search text; these are the
     * same bound values searchItemsByText uses. A null category, a failed query or an item of the
     * wrong class ends the work inside the catch, and the markers built so far are returned.
     */
    private List buildMapMarkers(SQLiteDatabase db, Place category) {
        List markers = new ArrayList();
        try {
            // BICYCLING_FACILITIES is rejected before any rows are read, so it always yields an
            // empty list here; its lines are served by getItemsInBounds and getRelatedItems
            // instead.
            if (category.getType() != CategoryType.BICYCLING_FACILITIES) {
                List items = queryItemsInBounds(db, category, -1, -1, -1, -1, null, -1);
                if (items != null) {
                    for(Object item: items) {
                        // Items without a position cannot be placed on the map, so they are
                        // skipped rather than given a default point.
                        if (((PlaceInfo)item).getPosition() != null) {
                            // uid and dataType hold the item's id and type. mapIcon is the item's
                            // own category icon, while mapIconBg is the icon resource of the
                            // category passed in, so every marker built in one call shares the
                            // same background.
                            HashMap markerOptions = new HashMap();
                            markerOptions.put("uid", ((PlaceInfo)item).getId());
                            markerOptions.put("dataType", ((PlaceInfo)item).getType());
                            // City-walk items are cast to Landmark, and their count is stored
                            // under "category" as a long. getRelatedItems uses this same count,
                            // also cast to long, to fetch the walk's lines.
                            if (category.getType() == CategoryType.CITY_WALK) {
                                markerOptions.put("category", (long)((Landmark)item).getCount());
                            }
                            else if (category.getType() == CategoryType.MARKETS) {
                                // Market items must be ContactDetailsPlace instances at runtime.
                                // Otherwise the cast throws, and the markers for the rest of the
                                // list are dropped by the outer catch.
                                markerOptions.put("title", ((ContactDetailsPlace)item).getEnglishName());
                            }
                            markerOptions.put("mapIcon", ((PlaceInfo) item).getCategoryIcon());
                            markerOptions.put("mapIconBg", category.getIconRes());
                            // The item position becomes the point and the option map becomes its
                            // payload. Both go into one InputPoint from the clustering library.
                            markers.add(new com.twotoasters.clusterkraf.InputPoint(((PlaceInfo) item).getPosition(), markerOptions));
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            // Ignore
        }
        return markers;
    }

    /**
     * Collects items of one category, or of every category when category is null, optionally
     * filtered by search text and limit. Bounds, text and limit pass through unchanged to each
     * query class, so the meaning of -1, 0 or null is decided there. Each category's results are
     * appended in the order the categories arrive.
     */
    private List queryItemsInBounds(SQLiteDatabase db, Place category, double swLat, double swLng, double neLat, double neLng, String searchText, int limit) {
        List items = new ArrayList();
        CategoryDatabase categoryDb = new CategoryDatabase(context);
        // CategoryDatabase is opened only to read the category list, and it is closed before any
        // query runs. Arrays.asList wraps a single category so that both branches can share the
        // loop below.
        List categories = category == null ? categoryDb.getAllCategories() : Arrays.asList(category);
        categoryDb.close();

        try {
            // The try encloses the whole loop, so an exception in one category skips all later
            // categories; items already added are still returned. The category parameter is reused
            // as the loop variable.
            for(Object obj: categories) {
                category = (Place)obj;
                // A type without a case here, such as CAR2GO, adds nothing to the result.
                switch (category.getType()) {
                    case ARTWORKS:
                        items.addAll(ArtworkDao.findNearby(db, category, swLat, swLng, neLat, neLng, searchText, limit));
                        break;
                    case ATM:
                        items.addAll(AtmQuery.findInBounds(db, category, swLat, swLng, neLat, neLng, searchText, limit));
                        break;
                    case SIGHTS:
                        items.addAll(SightQuery.queryInArea(db, category, swLat, swLng, neLat, neLng, searchText, limit));
                        break;
                    case BEACH:
                        items.addAll(BeachQuery.findInBounds(db, category, swLat, swLng, neLat, neLng, searchText, limit));
                        break;
                    case BICYCLE_PARKING:
                        items.addAll(BikeParkDao.queryBikeParks(db, category, swLat, swLng, neLat, neLng, searchText, limit));
                        break;
                    case BICYCLING_FACILITIES:
                        items.addAll(BicyclingFacilityQuery.findInBounds(db, category, swLat, swLng, neLat, neLng, searchText, limit));
                        break;
                    case BICYCLING_TOPICS:
                        items.addAll(BicyclingTopicDao.queryTopics(db, category, swLat, swLng, neLat, neLng, searchText, limit));
                        break;
                    case CAFE:
                        items.addAll(CafeDao.queryCafes(db, category, swLat, swLng, neLat, neLng, searchText, limit));
                        break;
                    case CAMPSITE:
                        items.addAll(CampsiteDao.queryCampsites(db, category, swLat, swLng, neLat, neLng, searchText, limit));
                        break;
                    case CARSHARING:
                        items.addAll(CarsharingDao.queryCarsharingStations(db, category, swLat, swLng, neLat, neLng, searchText, limit));
                        // Vehicles are appended after the stations. Each of the two calls gets the
                        // same search text and limit separately, rather than sharing one limit
                        // between them.
                        items.addAll(Car2GoDao.queryCar2GoVehicles(db, new Place(CategoryType.CAR2GO), swLat, swLng, neLat, neLng, searchText, limit));
                        break;
                    case CHURCH:
                        items.addAll(ChurchDao.queryChurches(db, category, swLat, swLng, neLat, neLng, searchText, limit));
                        break;
                    case CINEMA:
                        items.addAll(CinemaDao.queryCinemas(db, category, swLat, swLng, neLat, neLng, searchText, limit));
                        break;
                    case CITY_BIKE:
                        items.addAll(CityBikeDao.queryCityBikes(db, category, swLat, swLng, neLat, neLng, searchText, limit));
                        break;
                    case CITY_WALK:
                        items.addAll(CityWalkQuery.findNearby(db, category, swLat, swLng, neLat, neLng, searchText, limit));
                        break;
                    case COLLECTION_FACILITIES:
                        items.addAll(CollectionFacilityQuery.findNearby(db, category, swLat, swLng, neLat, neLng, searchText, limit));
                        break;
                    case DANUBE_ISLAND:
                        items.addAll(DanubeIslandQuery.findNearby(db, category, swLat, swLng, neLat, neLng, searchText, limit));
                        break;
                    case DEFIBRILLATORS:
                        items.addAll(DefibrillatorQuery.findNearby(db, category, swLat, swLng, neLat, neLng, searchText, limit));
                        break;
                    case DISABLED_PARKING:
                        items.addAll(DisabledParkingQuery.findNearby(db, category, swLat, swLng, neLat, neLng, searchText, limit));
                        break;
                    case DOG_AREA:
                        items.addAll(DogAreaQuery.findNearby(db, category, swLat, swLng, neLat, neLng, searchText, limit));
                        break;
                    case DRINKING_FOUNTAINS:
                        items.addAll(DrinkingFountainDao.findNearby(db, category, swLat, swLng, neLat, neLng, searchText, limit));
                        break;
                    case FASTFOOD:
                        items.addAll(FastfoodDao.findNearby(db, category, swLat, swLng, neLat, neLng, searchText, limit));
                        break;
                    case HAZARDOUS_WASTE_COLLECTION:
                        items.addAll(HazardousWasteCollectionDao.findNearby(db, category, swLat, swLng, neLat, neLng, searchText, limit));
                        break;
                    case HOSPITAL_CLINIC:
                        items.addAll(HospitalDao.findNearby(db, category, swLat, swLng, neLat, neLng, searchText, limit));
                        break;
                    case HOTDOG:
                        items.addAll(HotDogStandDao.findNearby(db, category, swLat, swLng, neLat, neLng, searchText, limit));
                        break;
                    case MARKETS:
                        items.addAll(MarketDao.findNearby(db, category, swLat, swLng, neLat, neLng, searchText, limit));
                        break;
                    case SUPPERMARKET:
                        items.addAll(SupermarketQuery.findInBounds(db, category, swLat, swLng, neLat, neLng, searchText, limit));
                        break;
                    case MISTPLATZ:
                        items.addAll(GarbageTransferStationDao.findNearby(db, category, swLat, swLng, neLat, neLng, searchText, limit));
                        break;
                    case MUSEUMS_AND_COLLECTIONS:
                        items.addAll(MuseumQuery.queryInArea(db, category, swLat, swLng, neLat, neLng, searchText, limit));
                        break;
                    case ORGANIC_FOOD:
                        items.addAll(OrganicFoodQuery.queryInArea(db, category, swLat, swLng, neLat, neLng, searchText, limit));
                        break;
                    case PARK:
                        items.addAll(ParkQuery.queryInArea(db, category, swLat, swLng, neLat, neLng, searchText, limit));
                        break;
                    case PARK_AND_RIDE:
                        items.addAll(ParkAndRideQuery.queryInArea(db, category, swLat, swLng, neLat, neLng, searchText, limit));
                        break;
                    case PLAYGROUND:
                        items.addAll(PlaygroundQuery.queryInArea(db, category, swLat, swLng, neLat, neLng, searchText, limit));
                        break;
                    case POLICE:
                        items.addAll(PoliceQuery.queryInArea(db, category, swLat, swLng, neLat, neLng, searchText, limit));
                        break;
                    case PUBLIC_RESTROOM:
                        items.addAll(PublicRestroomQuery.queryInArea(db, category, swLat, swLng, neLat, neLng, searchText, limit));
                        break;
                    case PUBLIC_WLAN:
                        items.addAll(PublicWlanQuery.queryInArea(db, category, swLat, swLng, neLat, neLng, searchText, limit));
                        break;
                    case SWIMMING_POOL:
                        items.addAll(SwimmingPoolQuery.findInBounds(db, category, swLat, swLng, neLat, neLng, searchText, limit));
                        break;
                    case TAXI_RANK:
                        items.addAll(TaxiRankQuery.findInBounds(db, category, swLat, swLng, neLat, neLng, searchText, limit));
                        break;
                    case LOST_AND_FOUND:
                        items.addAll(LostAndFoundDao.findNearby(db, category, swLat, swLng, neLat, neLng, searchText, limit));
                        break;
                    case DISTRICT_OFFICE:
                        items.addAll(DistrictOfficeQuery.findNearby(db, category, swLat, swLng, neLat, neLng, searchText, limit));
                        break;
                    case RESTAURANT:
                        items.addAll(RestaurantQuery.queryInArea(db, category, swLat, swLng, neLat, neLng, searchText, limit));
                        break;
                    case TOP_LOCATIONS:
                        items.addAll(TopLocationQuery.findInBounds(db, category, swLat, swLng, neLat, neLng, searchText, limit));
                        break;
                    case PHARMACIES:
                        items.addAll(PharmacyQuery.queryInArea(db, category, swLat, swLng, neLat, neLng, searchText, limit));
                        break;
                    case HOTEL:
                        items.addAll(HotelDao.findNearby(db, category, swLat, swLng, neLat, neLng, searchText, limit));
                        break;
                }
            }
        }
        catch (Exception ex) {
            // Ignore
        }

        return items;
    }

    /**
     * Looks up one item by uid in the table for the place's type. It returns null when the type
     * has no case, when the query class returns null, or when anything throws, including a null
     * place. This is the only dispatcher with a CAR2GO case, so a single vehicle can be fetched
     * even though vehicles are counted and listed only through CARSHARING.
     */
    public PlaceInfo findItem(SQLiteDatabase db, Place place, long uid) {
        PlaceInfo item = null;

        try {
            switch(place.getType()) {
                case ARTWORKS:
                    item = ArtworkDao.findById(db, place, uid);
                    break;
                case ATM:
                    item = AtmQuery.findById(db, place, uid);
                    break;
                case SIGHTS:
                    item = SightQuery.findById(db, place, uid);
                    break;
                case BEACH:
                    item = BeachQuery.findById(db, place, uid);
                    break;
                case BICYCLE_PARKING:
                    item = BikeParkDao.findBikePark(db, place, uid);
                    break;
                case BICYCLING_FACILITIES:
                    item = BicyclingFacilityQuery.findById(db, place, uid);
                    break;
                case BICYCLING_TOPICS:
                    item = BicyclingTopicDao.findTopic(db, place, uid);
                    break;
                case CAFE:
                    item = CafeDao.findCafe(db, place, uid);
                    break;
                case CAMPSITE:
                    item = CampsiteDao.findCampsite(db, place, uid);
                    break;
                case CARSHARING:
                    item = CarsharingDao.findCarsharingStation(db, place, uid);
                    break;
                case CHURCH:
                    item = ChurchDao.findChurch(db, place, uid);
                    break;
                case CINEMA:
                    item = CinemaDao.findCinema(db, place, uid);
                    break;
                case CITY_BIKE:
                    item = CityBikeDao.findCityBike(db, place, uid);
                    break;
                case CITY_WALK:
                    item = CityWalkQuery.findById(db, place, uid);
                    break;
                case COLLECTION_FACILITIES:
                    item = CollectionFacilityQuery.findById(db, place, uid);
                    break;
                case DANUBE_ISLAND:
                    item = DanubeIslandQuery.findById(db, place, uid);
                    break;
                case DEFIBRILLATORS:
                    item = DefibrillatorQuery.findById(db, place, uid);
                    break;
                case DISABLED_PARKING:
                    item = DisabledParkingQuery.findById(db, place, uid);
                    break;
                case DOG_AREA:
                    item = DogAreaQuery.findById(db, place, uid);
                    break;
                case DRINKING_FOUNTAINS:
                    item = DrinkingFountainDao.findById(db, place, uid);
                    break;
                case FASTFOOD:
                    item = FastfoodDao.findById(db, place, uid);
                    break;
                case HAZARDOUS_WASTE_COLLECTION:
                    item = HazardousWasteCollectionDao.findById(db, place, uid);
                    break;
                case HOSPITAL_CLINIC:
                    item = HospitalDao.findById(db, place, uid);
                    break;
                case HOTDOG:
                    item = HotDogStandDao.findById(db, place, uid);
                    break;
                case MARKETS:
                    item = MarketDao.findById(db, place, uid);
                    break;
                case SUPPERMARKET:
                    item = SupermarketQuery.findById(db, place, uid);
                    break;
                case MISTPLATZ:
                    item = GarbageTransferStationDao.findById(db, place, uid);
                    break;
                case MUSEUMS_AND_COLLECTIONS:
                    item = MuseumQuery.findById(db, place, uid);
                    break;
                case ORGANIC_FOOD:
                    item = OrganicFoodQuery.findById(db, place, uid);
                    break;
                case PARK:
                    item = ParkQuery.findById(db, place, uid);
                    break;
                case PARK_AND_RIDE:
                    item = ParkAndRideQuery.findById(db, place, uid);
                    break;
                case PLAYGROUND:
                    item = PlaygroundQuery.findById(db, place, uid);
                    break;
                case POLICE:
                    item = PoliceQuery.findById(db, place, uid);
                    break;
                case PUBLIC_RESTROOM:
                    item = PublicRestroomQuery.findById(db, place, uid);
                    break;
                case PUBLIC_WLAN:
                    item = PublicWlanQuery.findById(db, place, uid);
                    break;
                case SWIMMING_POOL:
                    item = SwimmingPoolQuery.findById(db, place, uid);
                    break;
                case TAXI_RANK:
                    item = TaxiRankQuery.findById(db, place, uid);
                    break;
                case LOST_AND_FOUND:
                    item = LostAndFoundDao.findById(db, place, uid);
                    break;
                case DISTRICT_OFFICE:
                    item = DistrictOfficeQuery.findById(db, place, uid);
                    break;
                case RESTAURANT:
                    item = RestaurantQuery.findById(db, place, uid);
                    break;
                case TOP_LOCATIONS:
                    item = TopLocationQuery.findById(db, place, uid);
                    break;
                case PHARMACIES:
                    item = PharmacyQuery.findById(db, place, uid);
                    break;
                case HOTEL:
                    item = HotelDao.findById(db, place, uid);
                    break;
                case CAR2GO:
                    item = Car2GoDao.findCar2GoVehicle(db, place, uid);
                    break;
            }
        }
        catch (Exception ex) {
            // Ignore
        }

        return item;
    }

    /**
     * Opens the readable database and delegates to findItem. Opening happens outside findItem's
     * catch, so a failure to open reaches the caller.
     */
    public PlaceInfo findItemById(Place place, long uid) {
        SQLiteDatabase db = this.getReadableDatabase();
        return findItem(db, place, uid);
    }

    /**
     * Returns line geometry tied to one item, keyed differently per type. Bicycling facilities,
     * bicycling topics and DANUBE_ISLAND use the item id. City walks use the Landmark count, and
     * markets use the English name. Other types, a null item or any failure give an empty list.
     */
    public List getRelatedItems(PlaceInfo item) {
        List items = new ArrayList();

        try {
            SQLiteDatabase db = this.getReadableDatabase();

            switch(item.getType()) {
                case BICYCLING_FACILITIES:
                    items.addAll(BicyclingLineQuery.findByIds(db, Arrays.asList(item.getId())));
                    break;
                case BICYCLING_TOPICS:
                    items.addAll(BicyclingCoordinateDao.findLinesByIds(db, Arrays.asList(item.getId())));
                    break;
                case CITY_WALK:
                    // Uses the count cast to long, the same value buildMapMarkers stores under
                    // "category", so a walk's marker and its lines share one key.
                    items.addAll(CityWalkLineDao.findCityWalkLinesByCategory(db, Arrays.asList((long)((Landmark)item).getCount())));
                    break;
                case DANUBE_ISLAND:
                    items.addAll(DanubeIslandLineQuery.findInPolygon(db, Arrays.asList(item.getId())));
                    break;
                case MARKETS:
                    items.addAll(MarketLineDao.findByNames(db, Arrays.asList(item.getEnglishName())));
                    break;
                // The item is not used for TAXI_RANK; every taxi-rank line is returned, whichever
                // rank was passed.
                case TAXI_RANK:
                    items.addAll(TaxiRankLineQuery.findAll(db));
                    break;
            }
        }
        catch (Exception ex) {
            // Ignore
        }

        return items;
    }

    /**
     * Returns marker input points for one category, built the same way as each entry of
     * getItemsOfTypes.
     */
    public List getItemsOfType(Place category) {
        SQLiteDatabase db = this.getReadableDatabase();
        return buildMapMarkers(db, category);
    }

    /**
     * Returns line geometry inside the box for the six line-bearing categories. Any other category
     * gives an empty list, and so does a null category, because getType throws inside the catch.
     */
    public List getItemsInBounds(Place category, double swLat, double swLng, double neLat, double neLng) {
        List items = new ArrayList();

        try {
            SQLiteDatabase db = this.getReadableDatabase();
            switch(category.getType()) {
                case BICYCLING_FACILITIES:
                    items.addAll(BicyclingLineQuery.findInBounds(db, swLat, swLng, neLat, neLng));
                    break;
                case BICYCLING_TOPICS:
                    items.addAll(BicyclingCoordinateDao.findLines(db, swLat, swLng, neLat, neLng));
                    break;
                case CITY_WALK:
                    items.addAll(CityWalkLineDao.findCityWalkLines(db, swLat, swLng, neLat, neLng));
                    break;
                case DANUBE_ISLAND:
                    items.addAll(DanubeIslandLineQuery.findInBounds(db, swLat, swLng, neLat, neLng));
                    break;
                case MARKETS:
                    items.addAll(MarketLineDao.findNearby(db, swLat, swLng, neLat, neLng));
                    break;
                case TAXI_RANK:
                    items.addAll(TaxiRankLineQuery.findInBounds(db, swLat, swLng, neLat, neLng));
                    break;
            }
        } catch (Exception ex) {
            // Ignore
        }

        return items;
    }

    /**
     * Runs a text search inside the box with limit 0, the same limit the multi-category searches
     * here pass to each category.
     */
    public List searchItemsInBounds(Place category, double swLat, double swLng, double neLat, double neLng, String searchText) {
        return searchItemsInBoundsLimit(category, swLat, swLng, neLat, neLng, searchText, 0);
    }

    /**
     * The single path from the public search methods to queryItemsInBounds. The database is opened
     * here outside any catch, although query failures are still absorbed inside
     * queryItemsInBounds.
     */
    public List searchItemsInBoundsLimit(Place category, double swLat, double swLng, double neLat, double neLng, String searchText, int limit) {
        SQLiteDatabase db = this.getReadableDatabase();
        return queryItemsInBounds(db, category, swLat, swLng, neLat, neLng, searchText, limit);
    }

    /**
     * Runs a text-only search with -1 for all four bounds, the values buildMapMarkers also uses,
     * and limit 0.
     */
    public List searchItemsByText(Place category, String searchText) {
        return searchItemsInBoundsLimit(category, -1, -1, -1, -1, searchText, 0);
    }

    /**
     * Searches every category: the null category makes queryItemsInBounds loop over the whole
     * CategoryDatabase list. The limit of 10 goes to each category's query, not to the combined
     * list, so three categories returning 10 matches each give 30 items.
     */
    public List searchItems(String searchText) {
        return searchItemsInBoundsLimit(null, -1, -1, -1, -1, searchText, 10);
    }

    /**
     * Concatenates the markers of the given categories in list order. buildMapMarkers catches its
     * own failures, so the outer catch only sees errors such as a null list, a non-Place element
     * or a database that fails to open. Such an error drops the remaining categories.
     */
    public List getItemsOfTypes(List categories) {
        List items = new ArrayList();
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            for(Object obj: categories) {
                Place category = (Place)obj;
                items.addAll(buildMapMarkers(db, category));
            }
        }
        catch (Exception ex) {
            // Ignore
        }

        return items;
    }

    /**
     * Lists items inside the box for several categories, each with no search text and limit 0. A
     * null or empty list returns an empty result before the database is opened.
     */
    public List getItemsOfTypesInBounds(List categories, double swLat, double swLng, double neLat, double neLng) {
        List items = new ArrayList();
        if (categories != null && categories.size() > 0) {
            try {
                SQLiteDatabase db = this.getReadableDatabase();

                for(Object obj : categories) {
                    Place category = (Place) obj;
                    // The two bicycling types are left out here and in countItemsOfTypesInBounds
                    // alike, so the list and the count come from the same categories. A null
                    // element throws on getType and ends the loop, and earlier results are kept.
                    if (category.getType() != CategoryType.BICYCLING_FACILITIES &&
                            category.getType() != CategoryType.BICYCLING_TOPICS) {
                        items.addAll(queryItemsInBounds(db, category, swLat, swLng, neLat, neLng, null, 0));
                    }
                }
            } catch (Exception ex) {
                // Ignore
            }
        }

        return items;
    }

    /**
     * Works like getItemsOfTypesInBounds, but adds search text, does not exclude the bicycling
     * types, and skips null elements instead of ending the loop.
     */
    public List searchItemsOfTypesInBounds(List categories, double swLat, double swLng, double neLat, double neLng, String searchText) {
        List items = new ArrayList();
        if (categories != null) {
            try {
                SQLiteDatabase db = this.getReadableDatabase();

                for (Object obj : categories) {
                    Place category = (Place) obj;
                    if (category != null) {
                        items.addAll(queryItemsInBounds(db, category, swLat, swLng, neLat, neLng, searchText, 0));
                    }
                }
            } catch (Exception ex) {
                // Ignore
            }
        }

        return items;
    }

    /**
     * Searches text across the chosen categories, with -1 bounds and limit 0 for each category.
     */
    public List searchItemsOfTypes(List categories, String searchText) {
        List items = new ArrayList();
        if (categories != null) {
            try {
                SQLiteDatabase db = this.getReadableDatabase();

                for (Object obj : categories) {
                    Place category = (Place) obj;
                    // Elements are not checked for null. A null element reaches
                    // queryItemsInBounds, which treats it as every category, so the result then
                    // includes matches from all categories.
                    items.addAll(queryItemsInBounds(db, category, -1, -1, -1, -1, searchText, 0));
                }
            } catch (Exception ex) {
                // Ignore
            }
        }

        return items;
    }

    /**
     * Removes the cached vehicle rows through Car2GoDao. Any failure is swallowed, so the caller
     * cannot tell whether rows were removed.
     */
    public void clearCarSharingData() {
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            if (db != null) {
                Car2GoDao.clearCar2GoVehicles(db);
            }
        }
        catch (Exception ex) {
            // Ignore
        }
    }

    /**
     * Sums countItemsInBounds over the categories, skipping the same two bicycling types as
     * getItemsOfTypesInBounds. For example, ATM with 3 items and CARSHARING with 4 stations and 2
     * vehicles give 3 + 6 = 9. An exception escaping a category, such as from a null element,
     * returns the sum reached so far. A null or empty list returns 0.
     */
    public int countItemsOfTypesInBounds(List categories, double swLat, double swLng, double neLat, double neLng) {
        int count = 0;
        if (categories != null && categories.size() > 0) {
            try {
                SQLiteDatabase db = this.getReadableDatabase();

                for(Object obj : categories) {
                    Place category = (Place) obj;
                    if (category.getType() != CategoryType.BICYCLING_FACILITIES &&
                            category.getType() != CategoryType.BICYCLING_TOPICS) {
                        count += countItemsInBounds(db, category, swLat, swLng, neLat, neLng);
                    }
                }
            } catch (Exception ex) {
                // Ignore
            }
        }

        return count;
    }

    /**
     * Delegates directly, with no catch, so query errors and database-open failures reach the
     * caller.
     */
    public List getLinkedItems(Place place, long parentId) {
        return LinkedItemsQuery.findLinkedItems(this.getReadableDatabase(), place, parentId);
    }

    /**
     * Fetches the current vehicles from the remote web API when a network is available, replaces
     * the cached rows, then sets AppSettings.showSaveCategoryMessage. The request blocks the
     * calling thread. These cases all skip both the replacement and the flag: no network, a
     * malformed URL, a read error, unparsable JSON, or a response without a non-null placemarks
     * field.
     */
    public void refreshCarSharingVehicles() {
        try {
            // Check if network is available
            if (MapHelper.isNetworkAvailable(context)) {
                // Submit request to Car2Go API
                String url = String.format("https://www.car2go.com/api/v2.1/vehicles?loc=wien&oauth_consumer_key=%s&format=json", context.getResources().getString(R.string.cartogo_consumer_key));
                // The consumer key is read from string resources and inserted into the query
                // string built above. The response stream is parsed as UTF-8 JSON.
                JSONObject json = WebApi.readJson(new URL(url).openStream(), "UTF-8");
                // has and isNull together ensure getJSONArray is reached only when the key exists
                // with a non-null value. A value that is not an array still throws JSONException,
                // which the catch below absorbs.
                if (json != null && json.has("placemarks") && !json.isNull("placemarks")) {
                    // Store the fetched vehicles in the local db
                    Car2GoDao.replaceCar2GoVehicles(this.getWritableDatabase(), json.getJSONArray("placemarks"));
                    // The flag is set only after the replacement call returns. If storing throws
                    // first, the flag stays unchanged.
                    AppSettings.showSaveCategoryMessage = true;
                }
            }
        }
        catch (MalformedURLException ex) {
            // Ignore
        }
        catch (IOException | JSONException ex) {
            // Ignore
        }
    }

    /**
     * Replaces the database file with the bundled asset copy, then lets the superclass's onUpgrade
     * run. This override issues no SQL of its own.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        this.copyDatabaseFromAssets("wienmobile_locationdata.db");

        // Runs after the copy, so the superclass step comes second whatever it does with the new
        // file.
        super.onUpgrade(db, oldVersion, newVersion);
    }
}
