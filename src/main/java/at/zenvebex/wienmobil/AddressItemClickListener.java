/*
 * Turns a pick from the profile's home-address suggestion list into the activity's home address
 * text, position, district and location id. The adapter decides which of three cases applies: a
 * stop, a place whose rank becomes the district, or free text resolved through the geocoder, which
 * includes the entry that stands for the current position. When no usable address or position
 * results, the search field is emptied, and the keyboard is hidden in every case.
 */
package at.zenvebex.wienmobil;

import android.location.Address;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import at.zenvebex.wienmobil.adapter.StopAutoCompleteAdapter;
import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.social.AppUtils;
import at.zenvebex.wienmobil.ui.AutoCompleteTextViewPlus;

import com.google.android.gms.maps.model.LatLng;

/**
 * Implements the click listener for the address search field on the profile view
 * 
 */
class AddressItemClickListener implements AdapterView.OnItemClickListener {

	final ProfileActivity activity;
	final StopAutoCompleteAdapter adapter;
	final AutoCompleteTextViewPlus searchView;

	AddressItemClickListener(ProfileActivity profileActivity, StopAutoCompleteAdapter adapter,
			AutoCompleteTextViewPlus searchView) {
		this.activity = profileActivity;
		this.adapter = adapter;
		this.searchView = searchView;
	}

	@Override
	public void onItemClick(AdapterView adapter, View v, int position, long id) {

		// All four fields are reset first, so a case that fills only some of them never keeps
		// values from an earlier pick.
		activity.homeLatLng = null;
		activity.homeDistrict = null;
		activity.homeLocationId = 0L;

		// Inside this method adapter is the AdapterView parameter, which hides the field of the
		// same name; the field is reached as this.adapter.
		activity.homeAddress = (String) adapter.getItemAtPosition(position);

		if (this.adapter.isStop(position)) {

			// A stop was selected, take its id and location and look up its district
			activity.homeLocationId = this.adapter.getStop(position).getId();
			activity.homeLatLng = this.adapter.getStop(position).getPosition();

			// The district is the reverse-geocoded postal code; when no address is found the
			// district stays null, but the stop still counts as a valid pick.
			Address address = AppUtils.getAddressFromLocation(activity.geocoder, activity.homeLatLng);
			if (address != null)
				activity.homeDistrict = address.getPostalCode();

		} else if (this.adapter.isPlace(position)) {

			// The user entered only a district, select its location
			activity.homeLatLng = this.adapter.getPlace(position).getPosition();
			activity.homeDistrict = String.valueOf(this.adapter.getPlace(position).getRank());

		} else {

			Address address = null;
			// Without a known location the toast is shown, address stays null and the branch below
			// clears all three fields.
			if (activity.homeAddress.equals(activity.getString(R.string.current_possition))) {

				if (activity.hasLocation()) {
					address = AppUtils.getAddressFromLocation(activity.geocoder, AppSettings.homeLatLng);
					activity.homeLatLng = AppSettings.homeLatLng;
				} else {
					Toast.makeText(activity, R.string.gps_not_available, Toast.LENGTH_SHORT).show();
				}
			} else {
				// Select the address and the location
				address = AppUtils.getAddressFromName(activity.geocoder, activity.homeAddress);
			}

			if (address != null) {
				activity.homeDistrict = address.getPostalCode();
				activity.homeAddress = AppUtils.getFirstAddressLine(address);
				activity.homeLatLng = new LatLng(address.getLatitude(), address.getLongitude());
			} else {
				activity.homeDistrict = null;
				activity.homeLatLng = null;
				activity.homeAddress = null;
			}
		}

		// Clear text on invalid selection

		if (activity.homeAddress == null || activity.homeAddress.equals("") || activity.homeLatLng == null)
			searchView.setText("");

		activity.hideKeyboard(searchView.getApplicationWindowToken());
	}
}
