/*
 * Gson target for a reply with a status flag, an error message, error strings and
 * DeepLinkingResponseArray items carrying names and a logo. It has getters but no setters, so only
 * Gson's reflection fills it.
 */
package in.codez.badhaaiho.server_response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeepLinkingResponse {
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
    private List<DeepLinkingResponseArray> deepLinkingResponseArrays = null;

    public String getErrFlag() {
        return errFlag;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public List<String> getErrors() {
        return errors;
    }

    public List<DeepLinkingResponseArray> getDeepLinkingResponseArrays() {
        return deepLinkingResponseArrays;
    }
}
