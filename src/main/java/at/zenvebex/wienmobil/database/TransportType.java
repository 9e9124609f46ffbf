/*
 * Public transport vehicle kinds: bus, tram, subway, train, and UNKNOW.
 */
package at.zenvebex.wienmobil.database;

public enum TransportType {
	BUS,
	TRAM,
	SUBWAY,
	TRAIN,
	UNKNOW;
}
