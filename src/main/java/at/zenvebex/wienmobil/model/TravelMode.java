/*
 * The three ways a RouteLeg can be travelled: walking, car or bike.
 */
package at.zenvebex.wienmobil.model;

public enum TravelMode {
    WALKING, CAR, BIKE
}
