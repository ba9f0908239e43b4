/*
 * One event from EventsResponse: a name, date, time, logo, street address and that address's
 * coordinates. Each is stored as the raw string the server sends, with no parsing or validation.
 */
package in.codez.badhaaiho.server_response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventsResponseArray {
    @SerializedName("event_name")
    @Expose
    private String eventName;
    @SerializedName("event_date")
    @Expose
    private String eventDate;
    @SerializedName("event_logo")
    @Expose
    private String eventLogo;
    @SerializedName("event_time")
    @Expose
    private String eventTime;
    @SerializedName("event_address")
    @Expose
    private String eventAddress;
    /**
     * Coordinates arrive as strings, so callers that need numbers must parse them, e.g.
     * Double.parseDouble("28.61") gives 28.61. They must also handle NumberFormatException on
     * empty or malformed text.
     */
    @SerializedName("event_address_latitude")
    @Expose
    private String eventAddressLatitude;
    @SerializedName("event_address_longitude")
    @Expose
    private String eventAddressLongitude;

    public String getEventAddress() {
        return eventAddress;
    }

    public String getEventAddressLatitude() {
        return eventAddressLatitude;
    }

    public String getEventAddressLongitude() {
        return eventAddressLongitude;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventLogo() {
        return eventLogo;
    }

    public String getEventDate() {
        return eventDate;
    }

    public String getEventTime() {
        return eventTime;
    }
}
