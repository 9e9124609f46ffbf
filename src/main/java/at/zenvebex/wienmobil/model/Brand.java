/*
 * Lists the retail chains an offer can belong to, by enum name.
 */
package at.zenvebex.wienmobil.model;

public enum Brand {
	BILLA,
	DM,
	SPAR,
	EUROSPAR,
	INTERSPAR,
	HOFER,
	MERKUR,
	ZIELPUNKT,
	LIDL,
	ADEG,
	PENNY,
	BIPA
}
