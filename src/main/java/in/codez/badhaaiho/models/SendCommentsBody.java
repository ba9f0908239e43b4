/*
 * Wraps a SendCommentsData under the JSON key body. Only a setter exists, so callers fill the
 * nested value and it is read back only through the JSON that Gson writes.
 */
package in.codez.badhaaiho.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SendCommentsBody {

    @SerializedName("body")
    @Expose
    private SendCommentsData sendCommentsData;

    /**
     *
     * @param sendCommentsData
     * The body
     */
    public void setSendCommentsData(SendCommentsData sendCommentsData) {
        this.sendCommentsData = sendCommentsData;
    }


}
