/*
 * Builds a detail screen for one stored place: onCreate and onNewIntent read a category type and a
 * uid from the intent extras, look the place up in the local databases and call
 * populateProperties. That method fills a properties layout with text, phone, email and web rows
 * chosen by the place's category type. For some types it also uses data loaded in the background,
 * such as bike stations, district office status and supermarket offers. onResume restarts those
 * loads and refreshes the favorite icon, and onDestroy cancels loads that are still running. Each
 * database helper is opened for a single call and closed again before that call returns.
 */
package at.zenvebex.wienmobil;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import at.zenvebex.wienmobil.adapter.PhoneDetailAdapter;
import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.CategoryDatabase;
import at.zenvebex.wienmobil.database.CategoryIcons;
import at.zenvebex.wienmobil.database.CategoryType;
import at.zenvebex.wienmobil.database.FavoriteDatabase;
import at.zenvebex.wienmobil.database.LocationDatabase;
import at.zenvebex.wienmobil.model.AddressPlace;
import at.zenvebex.wienmobil.model.Announcement;
import at.zenvebex.wienmobil.model.Attraction;
import at.zenvebex.wienmobil.model.Bar;
import at.zenvebex.wienmobil.model.Bike;
import at.zenvebex.wienmobil.model.BikeStation;
import at.zenvebex.wienmobil.model.Brand;
import at.zenvebex.wienmobil.model.CarShare;
import at.zenvebex.wienmobil.model.Card;
import at.zenvebex.wienmobil.model.CodedPlace;
import at.zenvebex.wienmobil.model.ContactDetailsPlace;
import at.zenvebex.wienmobil.model.ContactMapItem;
import at.zenvebex.wienmobil.model.ContactPlace;
import at.zenvebex.wienmobil.model.CountedMapItem;
import at.zenvebex.wienmobil.model.Defibrillator;
import at.zenvebex.wienmobil.model.DetailedPlace;
import at.zenvebex.wienmobil.model.DualContactPlace;
import at.zenvebex.wienmobil.model.ExtendedPlace;
import at.zenvebex.wienmobil.model.Facility;
import at.zenvebex.wienmobil.model.FlaggedPlace;
import at.zenvebex.wienmobil.model.FullDetailsPlace;
import at.zenvebex.wienmobil.model.Hint;
import at.zenvebex.wienmobil.model.HtmlEntityPlace;
import at.zenvebex.wienmobil.model.HtmlTextPlace;
import at.zenvebex.wienmobil.model.ImagePlace;
import at.zenvebex.wienmobil.model.LabeledPlace;
import at.zenvebex.wienmobil.model.Landmark;
import at.zenvebex.wienmobil.model.Museum;
import at.zenvebex.wienmobil.model.NotedPlace;
import at.zenvebex.wienmobil.model.Offer;
import at.zenvebex.wienmobil.model.Parking;
import at.zenvebex.wienmobil.model.PhoneEmailPlace;
import at.zenvebex.wienmobil.model.PhonePlace;
import at.zenvebex.wienmobil.model.Place;
import at.zenvebex.wienmobil.model.PlaceInfo;
import at.zenvebex.wienmobil.model.PrioritizedMapItem;
import at.zenvebex.wienmobil.model.Remark;
import at.zenvebex.wienmobil.model.Comment;
import at.zenvebex.wienmobil.model.Capacity;
import at.zenvebex.wienmobil.model.Restaurant;
import at.zenvebex.wienmobil.model.Tag;
import at.zenvebex.wienmobil.model.TitledMapItem;
import at.zenvebex.wienmobil.model.TitledPlace;
import at.zenvebex.wienmobil.model.TripPlace;
import at.zenvebex.wienmobil.model.UrlPlace;
import at.zenvebex.wienmobil.model.Venue;
import at.zenvebex.wienmobil.model.WebPlace;
import at.zenvebex.wienmobil.fetch.ItemListTask;
import at.zenvebex.wienmobil.fetch.ItemListListener;
import at.zenvebex.wienmobil.fetch.ServiceStatusTask;
import at.zenvebex.wienmobil.fetch.ServiceStatusListener;
import at.zenvebex.wienmobil.svg.SVGImageView;
import at.zenvebex.wienmobil.net.MapHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the place being shown and the state that the row builders and background tasks share while
 * the screen is open. Row views are inflated without being attached, and populateProperties adds
 * them to detail_properties_layout in the order it creates them.
 */
public class DetailActivity extends BaseSensorActivity{
	/**
	 * The place being shown. It is null when no lookup has succeeded yet, and every lifecycle and
	 * click handler checks for that before doing anything.
	 */
	private PlaceInfo placeItem;
	/**
	 * The category found from the intent extras. populateProperties passes it to getLinkedItems
	 * when it builds the hospital list.
	 */
	private Place typeInfo;
	/**
	 * A resource id, not a color: it comes from the category's getColorRes and is applied with
	 * setBackgroundResource to the logo container.
	 */
	private int logoBackground;
	/**
	 * A resolved color value from list_item_title_bg. It is applied with setBackgroundColor to the
	 * title area of every phone, email and web row.
	 */
	private int titleBackground;
	/**
	 * Flips once for each phone, email or web row that is created. populateProperties sets it back
	 * to false before rebuilding the rows, so each rebuild starts from the same state.
	 */
	private boolean alternateRow=false;
	private LayoutInflater layoutInflater;
	private ImageView directionView;
	/**
	 * Background status lookup for district offices, started from onResume. It is kept so that a
	 * second start can be skipped while it runs and so that onDestroy can cancel it.
	 */
	private ServiceStatusTask districtOfficeTask;
	private ServiceStatusListener districtOfficeListener=new DetailPropertiesListener(this);
	private ItemListTask cityBikeTask;
	/**
	 * Time in milliseconds of the last city bike load that was started. onResume compares it with
	 * the current time to limit how often the stations are reloaded.
	 */
	private long lastCityBikeLoad;
	private ItemListListener cityBikeListener=new DetailListListener(this);
	/**
	 * Offer lookup for supermarket brands that have no fixed offers link. It is started from
	 * populateProperties and cancelled in onDestroy if it is still running.
	 */
	private StoreOffersTask supermarketTask;
	/**
	 * Package-visible list of bike stations. The CITY_BIKE case casts each element to BikeStation,
	 * and while it is null or empty no station rows are shown.
	 */
	List cityBikeStations;
	
	
	/**
	 * Inflates a two-label row with a title and a value. It passes the properties layout as parent
	 * so the row gets that layout's parameters, but with attach set to false, so the caller must
	 * add the returned view. Unlike the phone, email and web rows, it does not flip alternateRow.
	 */
	View createTextRow(String title,String text){
		View theView=layoutInflater.inflate(R.layout.detail_item_text_one_line, ((LinearLayout)findViewById(R.id.detail_properties_layout)),false);
		if(theView!=null){
			TextView titleView=(TextView)theView.findViewById(R.id.detail_item_text_title);
			titleView.setText(title);
			TextView valueView=(TextView)theView.findViewById(R.id.detail_item_text_value);
			valueView.setText(text);
		}
		return theView;
	}
	
	/**
	 * Builds a titled row whose button opens url through a WebLinkClickListener. buttonText is
	 * only the button label; the link is fixed when the row is created and does not change later.
	 */
	View createWebButtonRow(String title,String buttonText,String url){
		View theView=layoutInflater.inflate(R.layout.detail_item_web_button, ((LinearLayout)findViewById(R.id.detail_properties_layout)),false);
		if(theView!=null){
			TextView titleView=(TextView)theView.findViewById(R.id.detail_item_text_title);
			titleView.setText(title);
			TextView valueView=(TextView)theView.findViewById(R.id.detail_item_text_value);
			valueView.setText(buttonText);
			// URLs without a scheme are opened as http
			final String theUrl=!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("ftp://")?"http://"+url:url;
			theView.findViewById(R.id.detail_web_button).setOnClickListener(new WebLinkClickListener(this, theUrl));
		}
		return theView;
	}
	
	/**
	 * Rebuilds the whole header and property list from placeItem. The switch casts placeItem to
	 * the model class that belongs to its category type, so the type and the stored class must
	 * match or the cast throws. Category types without a case get only the logo, name and address.
	 * The locationDatabase passed in must still be open, because the hospital case queries it.
	 */
	void populateProperties(LocationDatabase locationDatabase){
		if(placeItem!=null){
			((View)findViewById(R.id.detail_logo_container)).setBackgroundResource(logoBackground);
			((SVGImageView)findViewById(R.id.detail_logo)).setImageResource(CategoryIcons.getCategoryIconLarge(placeItem.getType()));
			TextView titleView=(TextView)findViewById(R.id.detail_name);
			titleView.setText(placeItem.getDisplayName());
			TextView addressView=(TextView)findViewById(R.id.detail_address);		
			addressView.setText(placeItem.getSearchText());
			LinearLayout propertiesLayout=((LinearLayout)findViewById(R.id.detail_properties_layout));
			if(propertiesLayout!=null){
				// Clearing the old rows first lets onNewIntent call this again for another place
				// without rows piling up.
				propertiesLayout.removeAllViews();
				alternateRow=false;
				// Inside each case a row is added only when its has-check passes, and rows appear
				// in the order the checks are written.
				switch(placeItem.getType()){
					case MISTPLATZ:{
						LabeledPlace item=(LabeledPlace)placeItem;
						if(item.hasLabel()){
							propertiesLayout.addView(createTextRow(getString(R.string.opening_time), item.getLabel()));
						}

					}break;
					case MUSEUMS_AND_COLLECTIONS:{
						PhonePlace item=(PhonePlace)placeItem;
						if(item.hasUrl()){
							propertiesLayout.addView(createWebRow(item.getUrl()));
						}
					}break;
					case PUBLIC_RESTROOM:{
						FullDetailsPlace item=(FullDetailsPlace)placeItem;
						
						if(item.hasOpeningHours()){
							propertiesLayout.addView(createTextRow(getString(R.string.opening_time), item.getOpeningHours()));
						}
						if(item.hasDepartment()){
							propertiesLayout.addView(createTextRow(getString(R.string.department), item.getDepartment()));
						}
						if(item.hasCategory()){
							propertiesLayout.addView(createTextRow(getString(R.string.category), item.getCategory()));
						}
						if(item.hasPhone()){
							propertiesLayout.addView(createPhoneRow(item.getPhone()));
						}
						if(item.hasWebsite()){
							propertiesLayout.addView(createWebRow(item.getWebsite()));
						}
					}break;
					case PARK_AND_RIDE:{
						DualContactPlace item=(DualContactPlace)placeItem;
						
						if(item.hasOperators()){
							propertiesLayout.addView(createTextRow(getString(R.string.garage_operators), item.getOperators()));
						}
						if(item.hasWebsite()){
							propertiesLayout.addView(createWebRow(item.getWebsite()));
						}
					}break;
					case PARK:{
						FlaggedPlace item=(FlaggedPlace)placeItem;
						
						if(item.hasArea()){
							propertiesLayout.addView(createTextRow(getString(R.string.area), item.getArea()));
						}
						if(item.hasOpeningHours()){
							propertiesLayout.addView(createTextRow(getString(R.string.opening_time), item.getOpeningHours()));
						}
						if(item.hasPhone()){
							propertiesLayout.addView(createPhoneRow(item.getPhone()));
						}
						if(item.hasWebsite()){
							propertiesLayout.addView(createWebRow(item.getWebsite()));
						}
					}break;
					case POLICE:{
						WebPlace item=(WebPlace)placeItem;
						
						if(item.hasWebsite()){
							propertiesLayout.addView(createWebRow(item.getWebsite()));
						}
					}break;
					case HAZARDOUS_WASTE_COLLECTION:{
						ContactPlace item=(ContactPlace)placeItem;
						
						if(item.hasEmail()){
							propertiesLayout.addView(createTextRow(getString(R.string.opening_time), item.getEmail()));
						}
						if(item.hasOpeningHours()){
							propertiesLayout.addView(createPhoneRow(item.getOpeningHours()));
						}
						if(item.hasWebsite()){
							propertiesLayout.addView(createTextRow(getString(R.string.reference), item.getWebsite()));
						}
						if(item.hasPhone()){
							propertiesLayout.addView(createWebRow(item.getPhone()));
						}
					}break;
					case DOG_AREA:{
						Restaurant item=(Restaurant)placeItem;
						
						if(item.hasMenu()){
							propertiesLayout.addView(createPhoneRow(item.getMenu()));
						}
						if(item.hasPhone()){
							propertiesLayout.addView(createTextRow(getString(R.string.dogarea_park), item.getPhone()));
						}
						if(item.hasEmail()){
							propertiesLayout.addView(createTextRow(getString(R.string.dogarea_area), item.getEmail()));
						}
						if(item.hasAddress()){
							propertiesLayout.addView(createTextRow(getString(R.string.dogarea_enclosure), item.getAddress()));
						}
						if(item.hasWebsite()){
							propertiesLayout.addView(createWebRow(item.getWebsite()));
						}
					}break;
					case SWIMMING_POOL:{
						CountedMapItem item=(CountedMapItem)placeItem;
						
						if(item.hasNote()){
							propertiesLayout.addView(createWebRow(item.getNote()));
						}
					}break;
					case SIGHTS:{
						TitledMapItem item=(TitledMapItem)placeItem;
						
						if(item.hasImageUrl()){
							propertiesLayout.addView(createWebRow(item.getImageUrl2()));
						}
					}break;
					case PLAYGROUND:{
						HtmlTextPlace item=(HtmlTextPlace)placeItem;
						
						if(item.hasOpeningHours()){
							propertiesLayout.addView(createTextRow(getString(R.string.opening_time), item.getOpeningHours()));
						}
						if(item.hasWebsite()){
							propertiesLayout.addView(createWebRow(item.getWebsite()));
						}
					}break;
					case CITY_WALK:{
						Landmark item=(Landmark)placeItem;
						
						if(item.hasDescription()){
							propertiesLayout.addView(createTextRow(getString(R.string.information), item.getDescription()));
						}
						if(item.hasImage2()){
							propertiesLayout.addView(createWebRow(item.getImage()));
						}
					}break;
					case TAXI_RANK:{
						PrioritizedMapItem item=(PrioritizedMapItem)placeItem;
						
						if(item.hasLabel()){
							propertiesLayout.addView(createTextRow(getString(R.string.period_of_time), item.getLabel()));
						}
						if(item.hasPriority()){
							propertiesLayout.addView(createTextRow(getString(R.string.number_of_pitches), String.valueOf(item.getPriority())));
						}
					}break;
					case PHARMACIES:{
						TripPlace item=(TripPlace)placeItem;

						if(item.hasOpeningHours()){
							propertiesLayout.addView(createTextRow(getString(R.string.opening_time), item.getOpeningHours()));
						}
						if(item.hasPhone()){
							propertiesLayout.addView(createPhoneRow(item.getPhone()));
						}
						if(item.hasEmail()){
							propertiesLayout.addView(createEmailRow(item.getEmail()));
						}
					}break;
					case FASTFOOD:{
						Bar item=(Bar)placeItem;

						if(item.hasHours()){
							// Line breaks are first swapped for a "||" marker so that the
							// whitespace collapse does not remove them. They are then restored,
							// and any space left at the start of a line is dropped. For example,
							// "Mo  10-22\n  Sa 12-20\n\nX" becomes "Mo 10-22\nSa 12-20\n\nX". A
							// literal "||" in the source text also ends up as a line break.
							String openingHours=item.getHours().replace("\n", "||").replaceAll("\\s+", " ").replace("||", "\n").replace("\n ", "\n");

							// keep only the first block of the opening hours
							if(openingHours.contains("\n\n")){
								// Continuing the example, the cut at the first blank line leaves
								// "Mo 10-22\nSa 12-20".
								int pos=openingHours.indexOf("\n\n");
								openingHours=openingHours.substring(0, pos).trim();
							}
							propertiesLayout.addView(createTextRow(getString(R.string.opening_time), openingHours));
						}
						if(item.hasPhone()){
							propertiesLayout.addView(createPhoneRow(item.getPhone()));
						}
						if(item.hasEmail()){
							propertiesLayout.addView(createEmailRow(item.getEmail()));
						}
					}break;
					case ORGANIC_FOOD:{
						ExtendedPlace item=(ExtendedPlace)placeItem;

						if(item.hasOpeningHours()){
							propertiesLayout.addView(createTextRow(getString(R.string.opening_time), item.getOpeningHours()));
						}
						if(item.hasContactInfo()){
							String contactInfo=item.getContactInfo();

							// Everything from the first "Fax" onward is dropped before the text
							// goes to the phone row, so "01 234 Fax 01 235" becomes "01 234". The
							// match is case-sensitive.
							if(contactInfo.contains("Fax")){
								int pos=contactInfo.indexOf("Fax");
								contactInfo=contactInfo.substring(0, pos).trim();
							}
							propertiesLayout.addView(createPhoneRow(contactInfo));
						}
						if(item.hasWebsite()){
							propertiesLayout.addView(createWebRow(item.getWebsite()));
						}
					}break;
					case CINEMA:{
						Facility item=(Facility)placeItem;

						
						if(item.hasPhone()){
							propertiesLayout.addView(createEmailRow(item.getPhone()));
						}
						if(item.hasAddress()){
							propertiesLayout.addView(createPhoneRow(item.getAddress()));
						}
						if(item.hasNotes()){
							propertiesLayout.addView(createWebRow(item.getNotes()));
						}
					}break;
					case CAFE:{
						Tag item=(Tag)placeItem;
						
						if(item.hasCode()){
							propertiesLayout.addView(createPhoneRow(item.getCode()));
						}
					}break;
					case RESTAURANT:{
						ImagePlace item=(ImagePlace)placeItem;

						if(item.hasOpeningHours()){
							propertiesLayout.addView(createTextRow(getString(R.string.opening_time), item.getOpeningHours()));
						}
						if(item.hasPhone()){
							propertiesLayout.addView(createPhoneRow(item.getPhone()));
						}
						if(item.hasEmail()){
							propertiesLayout.addView(createEmailRow(item.getEmail()));
						}
						if(item.hasWebsite()){
							propertiesLayout.addView(createWebRow(item.getWebsite()));
						}
					}break;
					case TOP_LOCATIONS:{
						ContactMapItem item=(ContactMapItem)placeItem;

						if(item.hasPhone()){
							propertiesLayout.addView(createTextRow(getString(R.string.description), item.getPhone()));
						}
						if(item.hasOpeningHours()){
							propertiesLayout.addView(createPhoneRow(item.getOpeningHours()));
						}
						if(item.hasWebsite()){
							propertiesLayout.addView(createEmailRow(item.getWebsite()));
						}
						if(item.hasNotes()){
							propertiesLayout.addView(createWebRow(item.getNotes()));
						}
					}break;
					case HOTEL:{
						AddressPlace item=(AddressPlace)placeItem;

						if(item.hasName()){
							propertiesLayout.addView(createPhoneRow(item.getName()));
						}
						if(item.hasPostcode()){
							propertiesLayout.addView(createEmailRow(item.getPostcode()));
						}
						if(item.hasAddress()){
							propertiesLayout.addView(createWebRow(item.getAddress()));
						}
					}break;
					case HOTDOG:{
						TitledPlace item=(TitledPlace)placeItem;
						
						if(item.hasTitle()){
							propertiesLayout.addView(createPhoneRow(item.getTitle2()));
						}
					}break;
					case PUBLIC_WLAN:{
						UrlPlace item=(UrlPlace)placeItem;
						
						if(item.hasUrl()){
							propertiesLayout.addView(createWebRow(item.getUrl()));
						}
					}break;
					case ATM:{
						HtmlEntityPlace item=(HtmlEntityPlace)placeItem;
						
						if(item.hasNote()){
							propertiesLayout.addView(createTextRow(getString(R.string.type), item.getNote()));
						}
					}break;
					case CHURCH:{
						Venue item=(Venue)placeItem;
						
						if(item.hasNotes()){
							propertiesLayout.addView(createTextRow(getString(R.string.type), item.getNotes()));
						}
						if(item.hasEmail()){
							propertiesLayout.addView(createTextRow(getString(R.string.main_category), item.getEmail()));
						}
						if(item.hasWebsite()){
							propertiesLayout.addView(createTextRow(getString(R.string.sub_category), item.getTitle()));
						}
						if(item.hasPhone()){
							propertiesLayout.addView(createWebRow(item.getPhone()));
						}
					}break;
					case LOST_AND_FOUND:{
						PhoneEmailPlace item=(PhoneEmailPlace)placeItem;
						
						if(item.hasDescription()){
							propertiesLayout.addView(createTextRow(getString(R.string.description), item.getDescription()));
						}
						if(item.hasDistrictOffice()){
							propertiesLayout.addView(createTextRow(getString(R.string.district_office), item.getDistrictOffice()));
						}
						if(item.hasOpeningHours()){
							propertiesLayout.addView(createTextRow(getString(R.string.opening_time), item.getOpeningHours()));
						}
						if(item.hasWebsite()){
							propertiesLayout.addView(createWebRow(item.getWebsite()));
						}
					}break;
					case CITY_BIKE:{
						BikeStation station=null;
						
						// find the loaded station that belongs to this place
						if((cityBikeStations!=null) && (cityBikeStations.size()>0)){
							for(Object object:cityBikeStations){
								BikeStation checkStation=(BikeStation)object;
								
								// The first station for which isNear returns true is used, and the
								// loop stops there. The list order therefore decides which station
								// wins when more than one is near.
								if(checkStation.isNear(placeItem)){
									station=checkStation;
									break;
								}
							}
						}
						// If no station matches, for example because the list has not loaded yet,
						// this case adds no rows at all.
						if(station!=null){
							propertiesLayout.addView(createTextRow(getString(R.string.citybike_boxes), String.valueOf(station.getBoxes())));
							propertiesLayout.addView(createTextRow(getString(R.string.citybike_free_bikes), String.valueOf(station.getFreeBikes())));
							propertiesLayout.addView(createTextRow(getString(R.string.citybike_free_boxes), String.valueOf(station.getFreeBoxes())));
							// A description row is added only when the description is non-null and
							// non-empty. The three count rows are always added once a station has
							// been found.
							if(station.getDescription()!=null && station.getDescription().length()>0){
								propertiesLayout.addView(createTextRow(getString(R.string.description), station.getDescription()));
							}
						}
					}break;
					case DEFIBRILLATORS:{
						Defibrillator item=(Defibrillator)placeItem;
						
						if(item.hasLocationInfo()){
							propertiesLayout.addView(createTextRow(getString(R.string.more_info_location), item.getLocationInfo()));
						}
						if(item.hasReference()){
							propertiesLayout.addView(createTextRow(getString(R.string.reference), item.getReference()));
						}
					}break;
					case DANUBE_ISLAND:{
						Museum item=(Museum)placeItem;
						
						if(item.hasAddress()){
							propertiesLayout.addView(createTextRow(getString(R.string.type), item.getAddress()));
						}
						if(item.hasUrl()){
							propertiesLayout.addView(createTextRow(getString(R.string.topography), item.getUrl()));
						}
					}break;
					case SUPPERMARKET:{
						Offer item=(Offer)placeItem;
						
						if(item.hasTitle()){
							// The same whitespace normalisation as in the fast food case. The text
							// is then cut at the first "Alle", so "Mo-Fr 8-19\nAlle Filialen"
							// becomes "Mo-Fr 8-19".
							String openingHours=item.getTitle3().replace("\n", "||").replaceAll("\\s+", " ").replace("||", "\n").replace("\n ", "\n");

							if(openingHours.contains("Alle")){
								int pos=openingHours.indexOf("Alle");
								openingHours=openingHours.substring(0, pos).trim();
							}
							propertiesLayout.addView(createTextRow(getString(R.string.opening_time), openingHours));
						}
						if(item.hasDescription()){
							propertiesLayout.addView(createPhoneRow(item.getDescription()));
						}
						// Offer rows depend on a brand URL being present. When getBrandUrl returns
						// null, none of the three branches below runs.
						String url=item.getBrandUrl();
						
						if(url!=null){
							// These seven brands get a single offers button that uses the item's
							// own brand URL.
							if((item.getBrand()==Brand.PENNY) || (item.getBrand()==Brand.ZIELPUNKT) || (item.getBrand()==Brand.BIPA)
									|| (item.getBrand()==Brand.LIDL) || (item.getBrand()==Brand.DM) || (item.getBrand()==Brand.ADEG)
									|| (item.getBrand()==Brand.HOFER)){
								propertiesLayout.addView(createWebButtonRow(getString(R.string.web), getString(R.string.offers), url));
							}else
							if(item.getBrand()==Brand.SPAR){
								propertiesLayout.addView(createWebButtonRow(getString(R.string.web), Brand.SPAR.name(), (String) Offer.brandUrls.get(Brand.SPAR)));
								propertiesLayout.addView(createWebButtonRow(getString(R.string.web), Brand.EUROSPAR.name(), (String) Offer.brandUrls.get(Brand.EUROSPAR)));
								propertiesLayout.addView(createWebButtonRow(getString(R.string.web), Brand.INTERSPAR.name(), (String) Offer.brandUrls.get(Brand.INTERSPAR)));
							}else
							if(MapHelper.isNetworkAvailable(this)){
								if((supermarketTask==null) || (supermarketTask.getStatus()!=AsyncTask.Status.RUNNING)){
									// The task is given the activity, the item, the URL and the
									// properties layout.
									supermarketTask=new StoreOffersTask(this, item, url, propertiesLayout);
									supermarketTask.execute(new Void[]{});
								}
							}
						}
					}break;
					case BEACH:{
						Announcement item=(Announcement)placeItem;
						
						if(item.hasText()){
							propertiesLayout.addView(createWebRow(item.getText()));
						}
					}break;
					case MARKETS:{
						ContactDetailsPlace item=(ContactDetailsPlace)placeItem;

						if(item.hasProducts()){
							propertiesLayout.addView(createTextRow(getString(R.string.nature_of_products), item.getProducts()));
						}
						if(item.hasShoppingInfo()){
							propertiesLayout.addView(createTextRow(getString(R.string.info_for_sustainable_shopping), item.getShoppingInfo()));
						}
						if(item.hasWebsite()){
							propertiesLayout.addView(createWebRow(item.getWebsite()));
						}
						if(item.hasOnlineShop()){
							propertiesLayout.addView(createWebRow(item.getOnlineShop()));
						}
						if(item.hasCatalog()){
							propertiesLayout.addView(createWebRow(item.getCatalog()));
						}
					}break;
					case ARTWORKS:{
						DetailedPlace item=(DetailedPlace)placeItem;
						
						// This case checks the line getters for null only, so an empty string
						// still produces a row with an empty value. The rows are added in a fixed
						// order that does not follow the line numbers: 4, 10, 3, 1, 2, 5 and so
						// on.
						if(item.getLine4()!=null){
							propertiesLayout.addView(createTextRow(getString(R.string.description), item.getLine4()));
						}

						if(item.getLine10()!=null){
							propertiesLayout.addView(createTextRow(getString(R.string.type), item.getLine10()));
						}
						if(item.getLine3()!=null){
							propertiesLayout.addView(createTextRow(getString(R.string.colloquial_name), item.getLine3()));
						}
						if(item.getLine1()!=null){
							propertiesLayout.addView(createTextRow(getString(R.string.biography), item.getLine1()));
						}
						if(item.getLine2()!=null){
							propertiesLayout.addView(createTextRow(getString(R.string.inscription_on_the_artwork), item.getLine2()));
						}
						if(item.getLine5()!=null){
							propertiesLayout.addView(createTextRow(getString(R.string.brief_description_of_the_artwork), item.getLine5()));
						}
						if(item.getLine6()!=null){
							propertiesLayout.addView(createTextRow(getString(R.string.materials_used), item.getLine6()));
						}
						if(item.getLine7()!=null){
							propertiesLayout.addView(createTextRow(getString(R.string.indication_of_the_year), item.getLine7()));
						}
						if(item.getLine8()!=null){
							propertiesLayout.addView(createTextRow(getString(R.string.age), item.getLine8()));
						}
						if(item.getLine9()!=null){
							propertiesLayout.addView(createTextRow(getString(R.string.artist), item.getLine9()));
						}
						if(item.getLine11()!=null){
							propertiesLayout.addView(createTextRow(getString(R.string.short_description), item.getLine11()));
						}
						if(item.getLine12()!=null){
							propertiesLayout.addView(createTextRow(getString(R.string.literature_sources), item.getLine12()));
						}
					}break;
					case HOSPITAL_CLINIC:{
						NotedPlace item=(NotedPlace)placeItem;
						// Each map becomes one list row. The "title" and "name" keys are always
						// set, and "phone" is set only when a linked item has a code.
						List<HashMap<String,String>> ambulances=new ArrayList<HashMap<String,String>>();

						// The place's own note, if it has one, becomes the first entry, placed
						// before any linked items.
						if(item.hasNote()){
							HashMap<String,String> ambulance=new HashMap<String,String>();
							
							ambulance.put("title", getString(R.string.associated_department));
							ambulance.put("name", item.getNote());
							ambulances.add(ambulance);
						}
						// Linked items are looked up through the category field and the place id,
						// so the location database must still be open here. A null result simply
						// adds no entries.
						List<CodedPlace> linkedItems=locationDatabase.getLinkedItems(typeInfo, item.getId());

						if(linkedItems!=null){
							String nameOfAmbulance=getString(R.string.name_of_ambulance);

							for(CodedPlace findItem:linkedItems){
								HashMap<String,String> ambulance=new HashMap<String,String>();
								
								ambulance.put("title", nameOfAmbulance);
								ambulance.put("name", findItem.getDisplayName());

								if(findItem.getCode()!=null){
									String phoneNumber=findItem.getCode();
									
									// Normalises the number in the same way as createPhoneRow, but
									// without adding +43 and without removing the Telefon labels.
									// For example, "+43 (0)1/404-0" becomes "+43 1 404 0".
									phoneNumber=phoneNumber.replace("/", " ").replace("-", " ");
									phoneNumber=phoneNumber.replace("(", "");
									phoneNumber=phoneNumber.replace(")", "");
									phoneNumber=phoneNumber.replace("+43 0", "+43 ").replace("+430", "+43");
									ambulance.put("phone", phoneNumber);
								}
								ambulances.add(ambulance);
							}
						}
						// The list adapter is set only when there is at least one entry. The keys
						// and view ids below are matched by position: title, name, phone. The list
						// view exists in the hospital layout that onCreate selects for this type.
						if(ambulances.size()>0){
							ListView listView=(ListView)findViewById(R.id.detail_listView);
							listView.setAdapter(new PhoneDetailAdapter(this, ambulances, R.layout.detail_item_complex, new String[] { "title", "name","phone" }, new int[] { R.id.detail_item_complex_title, R.id.detail_item_complex_value,R.id.detail_item_complex_phone }));
						}
					}break;
					case BICYCLE_PARKING:{
						Capacity item=(Capacity)placeItem;
						
						if(item.hasCount()){
							propertiesLayout.addView(createTextRow(getString(R.string.number_of_bikes), String.valueOf(item.getCount())));
						}
					}break;
					case BICYCLING_FACILITIES:{
						Remark item=(Remark)placeItem;
						
						if(item.hasText()){
							propertiesLayout.addView(createTextRow(getString(R.string.feature), item.getText()));
						}
					}break;
					case BICYCLING_TOPICS:{
						Comment item=(Comment)placeItem;
					
						if(item.hasText()){
							propertiesLayout.addView(createTextRow(getString(R.string.description), item.getText()));
						}
					}break;
					case CARSHARING:{
						Bike item=(Bike)placeItem;
						
						if(item.hasRacks()){
							propertiesLayout.addView(createTextRow(getString(R.string.number_of_vehicles), String.valueOf(item.getRacks())));
						}
						if(item.hasModel()){
							propertiesLayout.addView(createTextRow(getString(R.string.category), item.getModel()));
						}
						if(item.hasFuel()){
							propertiesLayout.addView(createWebRow(item.getFuel()));
						}
					}break;
					case CAR2GO:{
						CarShare item=(CarShare)placeItem;
						
						if(item.hasPlate()){
							// The plate value is shown with a percent sign appended, so a value of
							// 80 is shown as "80%".
							propertiesLayout.addView(createTextRow(getString(R.string.fuel), item.getPlate()+"%"));
						}
						if(item.hasModel()){
							propertiesLayout.addView(createTextRow(getString(R.string.status_interior), item.getModel()));
						}
						if(item.hasFuel()){
							propertiesLayout.addView(createTextRow(getString(R.string.status_exterior), item.getFuel()));
						}
					}break;
					case CAMPSITE:{
						Card item=(Card)placeItem;
						
						if(item.hasSubtitle()){
							propertiesLayout.addView(createTextRow(getString(R.string.house_number), item.getSubtitle()));
						}
						if(item.hasTitle()){
							propertiesLayout.addView(createPhoneRow(item.getTitle4()));
						}
						if(item.hasFooter()){
							propertiesLayout.addView(createWebRow(item.getFooter()));
						}
					}break;
					case DISABLED_PARKING:{
						Parking item=(Parking)placeItem;
						
						if(item.hasName()){
							propertiesLayout.addView(createTextRow(getString(R.string.validity_period), item.getName()));
						}
						if(item.hasCapacity()){
							propertiesLayout.addView(createTextRow(getString(R.string.number_of_pitches), String.valueOf(item.getCapacity())));
						}
						if(item.hasPhone()){
							propertiesLayout.addView(createTextRow(getString(R.string.description), item.getPhone()));
						}
						if(item.hasWebsite()){
							propertiesLayout.addView(createWebRow(item.getWebsite()));
						}
						if(item.hasHours()){
							propertiesLayout.addView(createTextRow(getString(R.string.category), item.getHours()));
						}
					}break;
					case COLLECTION_FACILITIES:{
						Attraction item=(Attraction)placeItem;
						
						if(item.hasUrl()){
							propertiesLayout.addView(createWebRow(item.getUrl()));
						}
						if(item.hasLabel()){
							propertiesLayout.addView(createTextRow(getString(R.string.description), item.getLabel()));
						}
					}break;
				}
			}
		}
	}
	
	/**
	 * Inflates a web row that only shows the url text and gives its title area the title
	 * background color. This method does not register a click listener.
	 */
	private View createWebRow(String url){
		View theView=layoutInflater.inflate(R.layout.detail_item_web, ((LinearLayout)findViewById(R.id.detail_properties_layout)),false);
		if(theView!=null){
			alternateRow=!alternateRow;
			TextView valueView=(TextView)theView.findViewById(R.id.detail_item_web_url);
			valueView.setText(url);
			((View)theView.findViewById(R.id.detail_title_container)).setBackgroundColor(titleBackground);
		}
		return theView;
	}

	/**
	 * Normalises the phone text into an international Austrian format before showing it. The row
	 * itself does not register a click listener here.
	 */
	private View createPhoneRow(String phone){
		View theView=layoutInflater.inflate(R.layout.detail_item_phone, ((LinearLayout)findViewById(R.id.detail_properties_layout)),false);
		if(theView!=null){
			// The two German labels are removed before the +43 check, so that a number following a
			// label is recognised.
			phone=phone.replace("Telefon geschäftlich:", "");
			phone=phone.replace("Telefon:", "");
			phone=phone.trim();
			alternateRow=!alternateRow;
			// normalize to an international Austrian number
			if(!phone.startsWith("+43")){
				phone="+43"+phone;
			}
			// Worked example: "Telefon: 01/234-56" becomes "01/234-56", then "+4301/234-56", then
			// "+4301 234 56" after this step. The replacement below then turns it into "+431 234
			// 56". A number starting "(01) 234" ends up as "+431 234".
			phone=phone.replace("/", " ").replace("-", " ");
			phone=phone.replace("(", "");
			phone=phone.replace(")", "");
			phone=phone.replace("+43 0", "+43 ").replace("+430", "+43");
			TextView textView=(TextView)theView.findViewById(R.id.detail_item_phone_number);
			// The same replacements are applied a second time to the text shown. On an already
			// normalised value such as "+431 234 56", this changes nothing.
			textView.setText(phone.replace("/", " ").replace("-", " ").replace("(", "").replace(")", "").replace("+43 0", "+43 ").replace("+430", "+43"));
			((View)theView.findViewById(R.id.detail_title_container)).setBackgroundColor(titleBackground);
		}
		return theView;
	}
	
	/**
	 * Inflates an email row showing the address as given, with no trimming or checks.
	 */
	private View createEmailRow(String email){
		View theView=layoutInflater.inflate(R.layout.detail_item_email, ((LinearLayout)findViewById(R.id.detail_properties_layout)),false);
		if(theView!=null){
			alternateRow=!alternateRow;
			TextView textView=(TextView)theView.findViewById(R.id.detail_item_email_address);
			textView.setText(email);
			((View)theView.findViewById(R.id.detail_title_container)).setBackgroundColor(titleBackground);
		}
		return theView;
	}

	/**
	 * Gives other classes access to the place being shown. It is null until a lookup has
	 * succeeded.
	 */
	public PlaceInfo getPlaceItem(){
		return placeItem;
	}

	/**
	 * Called on location updates. It passes AppSettings.lastKnownLocation to the place so that its
	 * stored distance stays current, and does nothing while no place is loaded.
	 */
	@Override
	protected void onLocationMoved(){
		if(placeItem!=null){
			placeItem.updateDistance(AppSettings.lastKnownLocation);
		}
	}

	/**
	 * Expects the DATATYPE extra as a CategoryType object, because it is read with extras.get and
	 * cast, plus a long uid. If either extra is missing, or a lookup finds nothing, the activity
	 * closes its databases and finishes without setting a layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		CategoryDatabase categoryDatabase=new CategoryDatabase(this);
		LocationDatabase locationDatabase=new LocationDatabase(this);
		FavoriteDatabase favoriteDatabase=new FavoriteDatabase(this);
		Bundle extras=getIntent().getExtras();

		if(extras!=null && extras.containsKey("DATATYPE") && extras.containsKey("uid")){
			typeInfo=categoryDatabase.getCategory((CategoryType)extras.get("DATATYPE"));
			if(typeInfo!=null){
				placeItem=locationDatabase.findItemById(typeInfo,extras.getLong("uid"));
			}
		}
		// The databases must be closed on this path too, because finish does not end onCreate and
		// the helpers were already opened above.
		if(typeInfo==null || placeItem==null){
			categoryDatabase.close();
			locationDatabase.close();
			favoriteDatabase.close();
			finish();
		}else{
			// Hospitals get a different layout, which holds the ListView used by the hospital case
			// in populateProperties.
			if(placeItem.getType()==CategoryType.HOSPITAL_CLINIC){
				setContentView(R.layout.activity_detail_hospital);
			}else{
				setContentView(R.layout.activity_detail);
			}
			// The header is set up after setContentView, because it looks up views in the layout
			// that was just set.
			initHeader();
			// The favorite state is copied from the database into the place. onResume later reads
			// this flag to choose the favorite icon.
			if(favoriteDatabase.isFavorite(placeItem)){
				placeItem.setSelected(true);
			}
			// The inflater has to be set before populateProperties runs, because every row builder
			// uses it.
			layoutInflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The map button is shown only for places that have a position; otherwise it keeps the
			// visibility set by the layout.
			if(placeItem.getPosition()!=null){
				findViewById(R.id.header_button_map).setVisibility(View.VISIBLE);
			}
			directionView=(ImageView)findViewById(R.id.direction_view);
			// This local typeInfo hides the field, which keeps the category found from the extras.
			// It is looked up again by the place's own type, to get the logo color and the
			// localized title.
			Place typeInfo=categoryDatabase.getCategory(placeItem.getType());
			titleBackground=getResources().getColor(R.color.list_item_title_bg);
			logoBackground=typeInfo.getColorRes();
			setTitle(typeInfo.getLocalizedName(AppSettings.language));
			// Runs while locationDatabase is still open. The databases are closed only after it
			// returns.
			populateProperties(locationDatabase);
			categoryDatabase.close();
			locationDatabase.close();
			favoriteDatabase.close();
		}
	}
	
	/**
	 * Cancels each background task that is currently RUNNING, with interruption allowed. Tasks
	 * that are pending or already finished are left as they are.
	 */
	@Override
	protected void onDestroy(){
		super.onDestroy();
		if((cityBikeTask!=null) && (cityBikeTask.getStatus()==AsyncTask.Status.RUNNING)){
			cityBikeTask.cancel(true);
		}
		if((districtOfficeTask!=null) && (districtOfficeTask.getStatus()==AsyncTask.Status.RUNNING)){
			districtOfficeTask.cancel(true);
		}
		if((supermarketTask!=null) && (supermarketTask.getStatus()==AsyncTask.Status.RUNNING)){
			supermarketTask.cancel(true);
		}
	}
	
	/**
	 * Flips the favorite flag, updates the icon to match, and then writes the new state at once
	 * through a short-lived FavoriteDatabase. A null view makes the click do nothing.
	 */
	public void onFavoriteClick(View view){
		if((placeItem!=null) && (view!=null)){
			placeItem.setSelected(!placeItem.isSelected());
			if(placeItem.isSelected()){
				((ImageView)findViewById(R.id.detail_favorite)).setImageResource(R.drawable.icx_favorite_on);
			}else{
				((ImageView)findViewById(R.id.detail_favorite)).setImageResource(R.drawable.icx_favorite_off);
			}
			FavoriteDatabase favoriteDatabase=new FavoriteDatabase(this);
			if(placeItem.isSelected()){
				favoriteDatabase.addFavorite(placeItem);
			}else{
				favoriteDatabase.removeFavorite(placeItem);
			}
			favoriteDatabase.close();
		}
	}

	/**
	 * Opens the map screen for this place. Here DATATYPE is sent as the enum name string, the form
	 * that onNewIntent reads with valueOf.
	 */
	@Override
	public void onHeaderMapButtonClick(View view){
		if(placeItem!=null){
			Intent intent=new Intent(this, MapDetailActivity.class);
	
			intent.putExtra("DATATYPE", placeItem.getType().name());
			intent.putExtra("uid", placeItem.getId());
			startActivity(intent);
		}
		
	}
	
	/**
	 * Opens the settings screen. The language check in onResume handles any language change made
	 * there once this screen comes back into view.
	 */
	@Override
	public void onHeaderSettingButtonClick(View view){
		Intent intent=new Intent(this,SettingsActivity.class);
		
		startActivity(intent);
	}
	
	/**
	 * Reuses this activity for a new place. Unlike onCreate, it reads DATATYPE as a string and
	 * turns it into an enum with CategoryType.valueOf. The layout is not set again here.
	 */
	@Override
	public void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		this.setIntent(intent);
		Bundle extras=getIntent().getExtras();
		// placeItem is cleared first, so a failed lookup leaves it null. The old rows then stay on
		// screen, and onResume skips all of its work.
		placeItem=null;
		CategoryDatabase categoryDatabase=new CategoryDatabase(this);
		LocationDatabase locationDatabase=new LocationDatabase(this);
		FavoriteDatabase favoriteDatabase=new FavoriteDatabase(this);
		if(extras!=null && extras.containsKey("DATATYPE") && extras.containsKey("uid")){
			// CategoryType.valueOf throws if the string is not the name of a constant.
			typeInfo=categoryDatabase.getCategory(CategoryType.valueOf(extras.getString("DATATYPE")));
			if(typeInfo!=null){
				placeItem=locationDatabase.findItemById(typeInfo,extras.getLong("uid"));
				if(favoriteDatabase.isFavorite(placeItem)){
					placeItem.setSelected(true);
				}
			}
		}
		// The rows are rebuilt only after a successful lookup. The databases are closed below
		// whether or not the lookup succeeded.
		if(placeItem!=null){
			Place typeInfo=categoryDatabase.getCategory(placeItem.getType());
			titleBackground=getResources().getColor(R.color.list_item_title_bg);
			logoBackground=typeInfo.getColorRes();
			setTitle(typeInfo.getLocalizedName(AppSettings.language));
			populateProperties(locationDatabase);
		}
		categoryDatabase.close();
		locationDatabase.close();
		favoriteDatabase.close();
	}
	
	/**
	 * Runs each time the screen comes into view. It either restarts the screen or refreshes the
	 * favorite icon and starts any background loads the category needs.
	 */
	@Override
	protected void onResume(){
		super.onResume();
		if(placeItem!=null){
			// restart the activity when the language setting has changed
			if(!currentTitle.equals(AppSettings.language)){
				finish();
				Intent intent=new Intent(this,DetailActivity.class);
				// Restarts the screen with the same place, passing the type as a CategoryType
				// object, the form that onCreate expects.
				intent.putExtra("DATATYPE", placeItem.getType());
				intent.putExtra("uid", placeItem.getId());
				startActivity(intent);
			}else{
				if(placeItem.isSelected()){
					((ImageView)findViewById(R.id.detail_favorite)).setImageResource(R.drawable.icx_favorite_on);
				}else{
					((ImageView)findViewById(R.id.detail_favorite)).setImageResource(R.drawable.icx_favorite_off);
				}
				// Current time in milliseconds, compared with lastCityBikeLoad below.
				long newTime=Calendar.getInstance().getTimeInMillis();
				// reload city bike data at most every five minutes
				if(placeItem.getType().equals(CategoryType.CITY_BIKE)){
					// A reload starts when no stations are loaded yet or when more than 300000 ms
					// have passed. For example, a resume 200000 ms after the last load does not
					// reload.
					if((cityBikeStations==null) || ((newTime-lastCityBikeLoad)>300000)){
						if(MapHelper.isNetworkAvailable(this)){
							// The load time is recorded only when a network is available, so an
							// offline resume does not delay the next attempt. It is recorded even
							// if a task is already running and no new one is started.
							lastCityBikeLoad=newTime;
							if((cityBikeTask==null) || (cityBikeTask.getStatus()!=AsyncTask.Status.RUNNING)){
								cityBikeTask=new ItemListTask(cityBikeListener, (View)findViewById(R.id.loading_status));
								cityBikeTask.execute(new Void[]{});
							}
						}
					}
				}
				// District offices start a status lookup only when their note starts with "MBA".
				// The note is passed to the task, and a task that is still running is not started
				// a second time.
				if(placeItem.getType().equals(CategoryType.DISTRICT_OFFICE)){
					if(((Hint)placeItem).hasNote() && ((Hint)placeItem).getNote().startsWith("MBA")){
						if((districtOfficeTask==null) || (districtOfficeTask.getStatus()!=AsyncTask.Status.RUNNING)){
							districtOfficeTask=new ServiceStatusTask(districtOfficeListener, (View)findViewById(R.id.loading_status), ((Hint)placeItem).getNote());
							districtOfficeTask.execute(new Void[]{});
						}
					}
				}
			}
		}
	}
}
