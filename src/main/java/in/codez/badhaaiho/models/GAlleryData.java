/*
 * Holds a wedding id and a last-updated timestamp that GalleryBody nests under body. The timestamp
 * is kept as a String, so Gson passes it through unparsed.
 */
package in.codez.badhaaiho.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GAlleryData {

    @SerializedName("wedding_id")
    @Expose
    private String weddingId;
    /**
     * If left null, this field is dropped from Gson's default output rather than sent empty.
     */
    @SerializedName("last_updated_datetime_timestamp")
    @Expose
    private String lastUpdatedDatetimeTimestamp;

    /**
     * @param weddingId The wedding_id
     */
    public void setWeddingId(String weddingId) {
        this.weddingId = weddingId;
    }

    /**
     * @param lastUpdatedDatetimeTimestamp The last_updated_datetime_timestamp
     */
    public void setLastUpdatedDatetimeTimestamp(String lastUpdatedDatetimeTimestamp) {
        this.lastUpdatedDatetimeTimestamp = lastUpdatedDatetimeTimestamp;
    }

}
