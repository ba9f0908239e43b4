/*
 * Gson target for a reply listing Instagram tags: a status flag, an error message, errors and
 * InstaResponseArray entries, with setters for building one by hand.
 */
package in.codez.badhaaiho.server_response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InstaHashtagResponse {

    @SerializedName("errFlag")
    @Expose
    private String errFlag;
    @SerializedName("error_message")
    @Expose
    private String errorMessage;
    /**
     * Typed List<Object>, unlike the List<String> in the other replies, so Gson keeps each error
     * as whatever JSON value arrives. Strings stay strings, numbers become Double, and objects
     * become maps.
     */
    @SerializedName("errors")
    @Expose
    private List<Object> errors = null;
    /**
     * The field name differs from the response_array key; SerializedName keeps the mapping, so
     * renaming the field is harmless.
     */
    @SerializedName("response_array")
    @Expose
    private List<InstaResponseArray> instaResponseArrays = null;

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

    public List<Object> getErrors() {
        return errors;
    }

    public void setErrors(List<Object> errors) {
        this.errors = errors;
    }

    public List<InstaResponseArray> getInstaResponseArrays() {
        return instaResponseArrays;
    }

    public void setInstaResponseArrays(List<InstaResponseArray> instaResponseArrays) {
        this.instaResponseArrays = instaResponseArrays;
    }

}
