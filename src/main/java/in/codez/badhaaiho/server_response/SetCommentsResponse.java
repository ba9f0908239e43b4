/*
 * Gson target with a status flag, an error message and error strings. Its response_array is
 * List<Object>, so any elements become Gson's generic maps, lists, strings or numbers.
 */
package in.codez.badhaaiho.server_response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SetCommentsResponse {
    @SerializedName("errFlag")
    @Expose
    private String errFlag;
    @SerializedName("error_message")
    @Expose
    private String errorMessage;
    @SerializedName("errors")
    @Expose
    private List<String> errors = null;
    @SerializedName("response_array")
    @Expose
    private List<Object> responseArray = null;

    public String getErrFlag() {
        return errFlag;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public List<String> getErrors() {
        return errors;
    }

    public List<Object> getResponseArray() {
        return responseArray;
    }
}
