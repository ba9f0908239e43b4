/*
 * Gson target for a login reply: a status flag, an error message, server time, error strings, user
 * records as LoginResponseArray items and an EventList list.
 */
package in.codez.badhaaiho.server_response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoginResponse {
    @SerializedName("errFlag")
    @Expose
    private String errFlag;
    @SerializedName("error_message")
    @Expose
    private String errorMessage;
    /**
     * Held as the raw string sent under server_time; nothing parses it here.
     */
    @SerializedName("server_time")
    @Expose
    private String serverTime;
    @SerializedName("errors")
    @Expose
    private List<String> errors = null;
    @SerializedName("response_array")
    @Expose
    private List<LoginResponseArray> responseArray = null;
    /**
     * Null when the reply has no event_list key; VersionCheckResponse maps the same key the same
     * way.
     */
    @SerializedName("event_list")
    @Expose
    private List<EventList> eventList = null;

    public List<EventList> getEventList() {
        return eventList;
    }

    public String getErrFlag() {
        return errFlag;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public List<String> getErrors() {
        return errors;
    }

    public String getServerTime() {
        return serverTime;
    }

    public List<LoginResponseArray> getResponseArray() {
        return responseArray;
    }
}
