/*
 * Gson target for a contact-list reply: a status flag, an error message, a list of error strings
 * and the contacts as ContactResponseArray items. The setters also let code build or patch one of
 * these outside of parsing.
 */
package in.codez.badhaaiho.server_response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContactResponse {
    @SerializedName("errFlag")
    @Expose
    private String errFlag;
    @SerializedName("error_message")
    @Expose
    private String errorMessage;
    /**
     * Both list fields start null and stay null when the JSON omits their key, so callers must
     * null-check before iterating.
     */
    @SerializedName("errors")
    @Expose
    private List<String> errors = null;
    @SerializedName("response_array")
    @Expose
    private List<ContactResponseArray> responseArray = null;

    public String getErrFlag() {
        return errFlag;
    }

    public void setErrFlag(String errFlag) {
        this.errFlag = errFlag;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public List<String> getErrors() {
        return errors;
    }

    public void setErrors(List<String> errors) {
        this.errors = errors;
    }

    public List<ContactResponseArray> getResponseArray() {
        return responseArray;
    }

    public void setResponseArray(List<ContactResponseArray> responseArray) {
        this.responseArray = responseArray;
    }

}
