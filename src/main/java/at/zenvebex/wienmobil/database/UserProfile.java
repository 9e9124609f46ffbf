/*
 * Holds one user's profile as a Serializable bean: personal data, sign-in details, a map position,
 * map layer toggles, travel mode, update and sync times, and a list of selected ids. Most setters
 * store the value as given, but setName turns null into an empty string and setSelectedIds copies
 * elements into the profile's own list. The selected ids can be rendered as a comma-joined id
 * string or, through a JSON array of value/name objects, as a comma-joined name string.
 */
package at.zenvebex.wienmobil.database;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class UserProfile implements Serializable {

	private String name="";
	private String email="";
	private long birthDate=0;
	private String phone="";
	private String address="";
	private Gender gender=null;
	
	private long updatedAt=0;
	private String providerId=null;
	private double latitude=0;
	private double longitude=0;
	private String accessToken=null;
	private TravelMode transportMode=TravelMode.walking;
	private boolean showStops=true;
	private boolean showLines=true;
	private boolean showFavorites=true;
	private boolean showTraffic=true;
	
	private LoginProvider loginProvider=null;
	private UserType userType=null;
	private long lastSyncTime=0;
	
	/**
	 * Raw list expected to hold Integer values; the same list object is kept for the profile's
	 * life, so getSelectedIds hands out the live list and changes made through it change the
	 * profile.
	 */
	private List selectedIds = new ArrayList();
	
	/**
	 * Starts the login provider at DEFINE instead of null; every other field keeps its
	 * initializer.
	 */
	public UserProfile () {
		loginProvider=LoginProvider.DEFINE;
	}
	
	
	public long getBirthDate() {
		return birthDate;
	}

	/**
	 * For each selected id, in list order, scans the array for the first object whose "value"
	 * equals it and appends that object's "name"; ids with no match and objects that throw
	 * JSONException are skipped. Example: ids [2, 5] with [{value:5,name:"B"},{value:2,name:"A"}]
	 * give "A, B", and no ids give "".
	 */
	public String selectedNamesJoined (JSONArray jsonArray) {
		String selectedNames="";
		String delimiter="";
		for (int i=0;i<selectedIds.size();i++) {
			for (int j=0;j<jsonArray.length();j++) {
				try {
					// The Integer is unboxed, so == compares numeric values, not references.
					if (((Integer)selectedIds.get(i))==jsonArray.getJSONObject(j).getInt("value")) {
						selectedNames+=delimiter+jsonArray.getJSONObject(j).getString("name");
						// Empty until the first match, so the result has no leading separator.
						delimiter=", ";
						// Stops at the first matching object, so a value repeated in the array
						// adds its name only once per selected id.
						break;
					}
				} catch (JSONException e) {

				}
			}
		}
		return selectedNames;
	}
	
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}


	public void setBirthDate(long birthDate) {
		this.birthDate = birthDate;
	}


	public void setGender(Gender gender) {
		this.gender = gender;
	}


	public void setTransportMode(TravelMode transportMode) {
		this.transportMode = transportMode;
	}


	public void setLoginProvider(LoginProvider loginProvider) {
		this.loginProvider = loginProvider;
	}


	public void setUserType(UserType userType) {
		this.userType = userType;
	}


	public void setEmail(String email) {
		this.email = email;
	}


	/**
	 * Clears and refills the profile's own list instead of keeping the argument, so later changes
	 * to the argument don't reach the profile.
	 */
	public void setSelectedIds(List selectedIds) {
		this.selectedIds.clear();
		this.selectedIds.addAll(selectedIds);
	}


	public void setShowStops(boolean showStops) {
		this.showStops = showStops;
	}


	public boolean containsId(Integer id) {
		// List.contains uses equals, so an Integer matches an element of the same value.
		return selectedIds!=null?selectedIds.contains(id):false;
	}
	
	/**
	 * Counts calendar years only and ignores month and day, so someone born in December is 1 in
	 * the following January. Returns 0 while birthDate is 0, the value of no birthday; a birthday
	 * before 1970 is a negative time and counts too.
	 */
	public int getAge() {
		int age=0;
		if (birthDate!=0) {
			Calendar ageCalendar = Calendar.getInstance();
			Calendar birthCalendar = Calendar.getInstance();
			birthCalendar.setTimeInMillis(birthDate);
			age = ageCalendar.get(Calendar.YEAR) - birthCalendar.get(Calendar.YEAR);
		}
			
		return age;
	}
	
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}


	public void setLastSyncTime(long lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}


	public void setPhone(String phone) {
		this.phone = phone;
	}


	public void setShowLines(boolean showLines) {
		this.showLines = showLines;
	}


	public String getPhone() {
		return phone;
	}

	public void setUpdatedAt(long updatedAt) {
		this.updatedAt = updatedAt;
	}

	public void setName(String name) {
		// Null is stored as "", so getName never returns null.
		this.name = name==null?"":name;
	}

	public void setShowFavorites(boolean showFavorites) {
		this.showFavorites = showFavorites;
	}


	public Gender getGender() {
		return gender;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setShowTraffic(boolean showTraffic) {
		this.showTraffic = showTraffic;
	}


	public String getName() {
		return name;
	}

	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

	public LoginProvider getLoginProvider() {
		return loginProvider;
	}


	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}


	public UserType getUserType() {
		return userType;
	}

	public long getLastSyncTime() {
		return lastSyncTime;
	}

	public void clearSelectedIds() {
		selectedIds.clear();
	}

	public List getSelectedIds() {
		return selectedIds;
	}
	
	
	/**
	 * Joins the ids with a bare comma, unlike the ", " of selectedNamesJoined; [3, 7] gives "3,7"
	 * and an empty list gives "".
	 */
	public String selectedIdsAsString() {
		String selectedIdsString="";
		String delimiter="";
		for (int i=0;i<selectedIds.size();i++) {
			selectedIdsString+=delimiter+selectedIds.get(i);
			delimiter=",";
		}
		return selectedIdsString;
	}

	

	public String getProviderId() {
		return providerId;
	}
	
	public String getAccessToken() {
		return accessToken;
	}
	
	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}


	public long getUpdatedAt() {
		return updatedAt;
	}

	public boolean isShowStops() {
		return showStops;
	}
	
	
	public boolean isShowLines() {
		return showLines;
	}
	
	public boolean isShowFavorites() {
		return showFavorites;
	}
	
	public boolean isShowTraffic() {
		return showTraffic;
	}

	public TravelMode getTransportMode() {
		// A null mode passed to setTransportMode reads back as walking, so callers never see null.
		return transportMode!=null?transportMode:TravelMode.walking;
	}
}
