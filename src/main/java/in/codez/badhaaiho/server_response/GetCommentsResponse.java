/*
 * Gson target for a comment-list reply: a status flag, an error message, error strings and
 * GetCommentsResponseArray entries, one per comment. It has getters only, and its lists are null,
 * not empty, when their key is absent.
 */
package in.codez.badhaaiho.server_response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetCommentsResponse {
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
    private List<GetCommentsResponseArray> responseArray = null;

    public String getErrFlag() {
        return errFlag;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public List<String> getErrors() {
        return errors;
    }

    public List<GetCommentsResponseArray> getResponseArray() {
        return responseArray;
    }
}
