/*
 * Sign-in sources for a profile; a new UserProfile starts with DEFINE.
 */
package at.zenvebex.wienmobil.database;

public enum LoginProvider {
	FACEBOOK, GOOGLE, DEFINE
}
