/*
 * Gson target with the usual status flag, error message and error list. Its response_array is a
 * plain list of strings rather than objects.
 */
package in.codez.badhaaiho.server_response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EditProfileResponse {
    @SerializedName("errFlag")
    @Expose
    private String errFlag;
    @SerializedName("error_message")
    @Expose
    private String errorMessage;
    @SerializedName("errors")
    @Expose
    private List<String> errors = null;
    /**
     * Each element must be a JSON string; an object in this list makes Gson fail the whole parse.
     */
    @SerializedName("response_array")
    @Expose
    private List<String> responseArray = null;

    public String getErrFlag() {
        return errFlag;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public List<String> getErrors() {
        return errors;
    }

    public List<String> getResponseArray() {
        return responseArray;
    }
}
