/*
 * Gson target for a wedding-details reply: a status flag, a success message, error strings and
 * WedDetailsResponseArray entries. Every field has a setter, so code can also build or change one
 * by hand.
 */
package in.codez.badhaaiho.server_response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WedDetailsResponse {
    @SerializedName("errFlag")
    @Expose
    private String errFlag;
    /**
     * The key is capitalised Success_message, as in EventsResponse and GalleryResponse; JSON keys
     * match case-sensitively.
     */
    @SerializedName("Success_message")
    @Expose
    private String successMessage;
    @SerializedName("errors")
    @Expose
    private List<String> errors = null;
    /**
     * The field name differs from the response_array key; SerializedName keeps the mapping.
     */
    @SerializedName("response_array")
    @Expose
    private List<WedDetailsResponseArray> wedDetailsResponseArray = null;

    public String getErrFlag() {
        return errFlag;
    }

    public void setErrFlag(String errFlag) {
        this.errFlag = errFlag;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }

    public List<String> getErrors() {
        return errors;
    }

    public void setErrors(List<String> errors) {
        this.errors = errors;
    }

    public List<WedDetailsResponseArray> getWedDetailsResponseArray() {
        return wedDetailsResponseArray;
    }

    public void setWedDetailsResponseArray(List<WedDetailsResponseArray> wedDetailsResponseArray) {
        this.wedDetailsResponseArray = wedDetailsResponseArray;
    }

}
