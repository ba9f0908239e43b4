/*
 * Gson target for an event-list reply: a status flag, a success message, error strings and
 * EventsResponseArray entries.
 */
package in.codez.badhaaiho.server_response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventsResponse {
    @SerializedName("errFlag")
    @Expose
    private String errFlag;
    /**
     * The key is capitalised as Success_message; JSON keys match case-sensitively, so a lowercase
     * key from the server leaves this null.
     */
    @SerializedName("Success_message")
    @Expose
    private String successMessage;
    @SerializedName("errors")
    @Expose
    private List<String> errors = null;
    @SerializedName("response_array")
    @Expose
    private List<EventsResponseArray> responseArray = null;

    public String getErrFlag() {
        return errFlag;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    public List<String> getErrors() {
        return errors;
    }

    public List<EventsResponseArray> getResponseArray() {
        return responseArray;
    }
}
