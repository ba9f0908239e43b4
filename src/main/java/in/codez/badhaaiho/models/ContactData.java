/*
 * Holds one wedding id that Gson reads from or writes to the JSON key wedding_id; the getter
 * returns null until a value is set or parsed.
 */
package in.codez.badhaaiho.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContactData {

    @SerializedName("wedding_id")
    @Expose
    private String weddingId;

    /**
     * @return The wedding_id
     */
    public String getWeddingId() {
        return weddingId;
    }

    /**
     * @param weddingId The wedding_id
     */
    public void setWeddingId(String weddingId) {
        this.weddingId = weddingId;
    }

}
