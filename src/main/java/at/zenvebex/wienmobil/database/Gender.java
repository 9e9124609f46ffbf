/*
 * Lists the gender values a UserProfile can hold: MALE, FEMALE and UNKNOW.
 */
package at.zenvebex.wienmobil.database;

public enum Gender {
	MALE, FEMALE, UNKNOW;
}
