/*
 * Gson target with the same keys as LoginResponse, except that response_array holds
 * SplashREsponseArray items instead of user records.
 */
package in.codez.badhaaiho.server_response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VersionCheckResponse {
    @SerializedName("errFlag")
    @Expose
    private String errFlag;
    @SerializedName("error_message")
    @Expose
    private String errorMessage;
    @SerializedName("server_time")
    @Expose
    private String serverTime;
    @SerializedName("errors")
    @Expose
    private List<String> errors = null;
    /**
     * The key matches LoginResponse's, so the element type alone decides what Gson reads:
     * splash_screen_image and expiry_date here. Other keys in each element are ignored.
     */
    @SerializedName("response_array")
    @Expose
    private List<SplashREsponseArray> responseArray = null;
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

    public List<SplashREsponseArray> getResponseArray() {
        return responseArray;
    }
}
