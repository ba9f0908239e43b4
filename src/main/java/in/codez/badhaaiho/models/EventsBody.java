/*
 * Wraps an EventsData under the JSON key body, so the wedding and device fields are written one
 * level down.
 */
package in.codez.badhaaiho.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventsBody {
    @SerializedName("body")
    @Expose
    private EventsData eventsData;


    public void setEventsData(EventsData eventsData) {
        this.eventsData = eventsData;
    }
}
