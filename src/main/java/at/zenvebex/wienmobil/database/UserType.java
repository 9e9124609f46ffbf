/*
 * The two user kinds a UserProfile can hold; its field starts as null.
 */
package at.zenvebex.wienmobil.database;

public enum UserType {
	RESIDENT, VISITOR
}
