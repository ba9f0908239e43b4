/*
 * Holds one wedding id under the JSON key wedding_id, with both a getter and a setter, nested
 * under body by InstaBody; it stays null until set or parsed.
 */
package in.codez.badhaaiho.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InstaData {
    @SerializedName("wedding_id")
    @Expose
    private String weddingId;

    /**
     *
     * @return
     * The weddingId
     */
    public String getWeddingId() {
        return weddingId;
    }

    /**
     *
     * @param weddingId
     * The wedding_id
     */
    public void setWeddingId(String weddingId) {
        this.weddingId = weddingId;
    }

}
