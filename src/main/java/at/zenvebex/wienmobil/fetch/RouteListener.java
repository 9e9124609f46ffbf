/*
 * Callback that receives the RouteLeg produced by a route task.
 */
package at.zenvebex.wienmobil.fetch;

import at.zenvebex.wienmobil.model.RouteLeg;

public interface RouteListener {
    public abstract void onRouteLoaded(RouteLeg route);
}
