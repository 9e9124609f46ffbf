/*
 * Route types whose names are sent as MapQuest's routeType parameter.
 */
package at.zenvebex.wienmobil.net;

enum RouteType {
    fastest,
    bicycle,
    pedestrian
}
