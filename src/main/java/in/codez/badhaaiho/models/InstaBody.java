/*
 * Wraps an InstaData under the JSON key body. Unlike most wrappers here it also has a getter, so
 * the nested value can be read back, for example after Gson fills it from JSON.
 */
package in.codez.badhaaiho.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InstaBody {
    @SerializedName("body")
    @Expose
    private InstaData instaData;

    /**
     *
     * @return
     * The instaData
     */
    public InstaData getInstaData() {
        return instaData;
    }

    /**
     *
     * @param instaData
     * The body
     */
    public void setInstaData(InstaData instaData) {
        this.instaData = instaData;
    }

}
