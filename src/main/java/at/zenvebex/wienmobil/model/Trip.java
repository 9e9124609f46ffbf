/*
 * Contract for a trip's times, stops and finished state.
 */
package at.zenvebex.wienmobil.model;

import java.util.List;

public interface Trip {

    long getStartTime();

    long getEndTime();

    List getStops();

    boolean isFinished();

}
