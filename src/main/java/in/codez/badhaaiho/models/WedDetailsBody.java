/*
 * Wraps a WedDetailsData under the JSON key body, with a getter and a setter, so the nested
 * wedding id can be set before writing or read after Gson fills it.
 */
package in.codez.badhaaiho.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WedDetailsBody {

    @SerializedName("body")
    @Expose
    private WedDetailsData wedDetailsData;

    /**
     *
     * @return
     * The wedDetailsData
     */
    public WedDetailsData getWedDetailsData() {
        return wedDetailsData;
    }

    /**
     *
     * @param wedDetailsData
     * The body
     */
    public void setWedDetailsData(WedDetailsData wedDetailsData) {
        this.wedDetailsData = wedDetailsData;
    }

}
