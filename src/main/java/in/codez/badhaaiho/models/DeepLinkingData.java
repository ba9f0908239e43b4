/*
 * Carries the wedding id that a DeepLinkingBody nests under body; Gson maps the field to the JSON
 * key wedding_id.
 */
package in.codez.badhaaiho.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeepLinkingData {
    @SerializedName("wedding_id")
    @Expose
    private String weddingId;


    public void setWeddingId(String weddingId) {
        this.weddingId = weddingId;
    }
}
