/*
 * Values whose names fill the hmwd parameter of the event search.
 */
package at.zenvebex.wienmobil.fetch;

public enum Period {
    h,
    m,
    w,
    d,
}
