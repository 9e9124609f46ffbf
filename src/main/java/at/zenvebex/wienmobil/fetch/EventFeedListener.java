/*
 * Callback that receives the event list once an event feed load finishes.
 */
package at.zenvebex.wienmobil.fetch;

import java.util.List;

public interface EventFeedListener {
    abstract void onEventsLoaded(List events);
}
