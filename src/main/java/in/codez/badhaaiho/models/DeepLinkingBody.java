/*
 * Wraps a DeepLinkingData under the JSON key body, so Gson writes it as {"body": {"wedding_id":
 * ...}}.
 */
package in.codez.badhaaiho.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeepLinkingBody {
    @SerializedName("body")
    @Expose
    private DeepLinkingData deepLinkingData;

    public void setDeepLinkingData(DeepLinkingData deepLinkingData) {
        this.deepLinkingData = deepLinkingData;
    }
}
