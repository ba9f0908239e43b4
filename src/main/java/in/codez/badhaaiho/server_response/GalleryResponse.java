/*
 * Gson target for the gallery reply: a status flag, a success message, error strings, a
 * last-updated timestamp and GalleryResponseArray entries holding current and deleted media.
 */
package in.codez.badhaaiho.server_response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GalleryResponse {
    @SerializedName("errFlag")
    @Expose
    private String errFlag;
    @SerializedName("Success_message")
    @Expose
    private String successMessage;
    /**
     * Kept as the raw string under last_updated_datetime_timestamp; no format is checked here, so
     * any comparison must parse it first.
     */
    @SerializedName("last_updated_datetime_timestamp")
    @Expose
    private String lastUpdatedDatetimeTimestamp;
    @SerializedName("errors")
    @Expose
    private List<String> errors = null;
    @SerializedName("response_array")
    @Expose
    private List<GalleryResponseArray> responseArray = null;

    public String getErrFlag() {
        return errFlag;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    public String getLastUpdatedDatetimeTimestamp() {
        return lastUpdatedDatetimeTimestamp;
    }

    public List<String> getErrors() {
        return errors;
    }

    public List<GalleryResponseArray> getResponseArray() {
        return responseArray;
    }
}
