/*
 * Plain Trip that holds a stop list and start and end times given at construction, plus a finished
 * flag that can only change from false to true.
 */
package at.zenvebex.wienmobil.model;

import at.zenvebex.wienmobil.database.CategoryType;

import java.util.List;

public class BasicTrip implements Trip {
    protected List stops;
    protected long startTime;

    /**
     * The -1 default is overwritten by the only constructor.
     */
    protected long endTime = -1;
    protected boolean finished = false;

    public BasicTrip(CategoryType type, long startTime, long endTime, List stops) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.stops = stops;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    @Override
    public List getStops() {
        return stops;
    }

    public void setFinished() {
        this.finished = true;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }
}
