/*
 * Holds the intent extra key that HomeAddressSettingsListener sets when it opens ProfileActivity.
 */
package at.zenvebex.wienmobil;

public final class ProfileConstants {

	public static final String SHOW_HOMEADDRESS_AT_STARTUP = "SHOW_HOMEADDRESS_AT_STARTUP";

}
