/*
 * Collects the wedding id, user id, an image string, an event id and a caption, each a String
 * under its own JSON key, for nesting under body by PhotoUploadBody. The class has setters only,
 * and any field that is not set stays null.
 */
package in.codez.badhaaiho.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhotoUploadData {

    @SerializedName("wedding_id")
    @Expose
    private String weddingId;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("base64image")
    @Expose
    private String base64image;
    /**
     * event_id and caption are the two keys this class adds to the three it shares with
     * EditProfileData.
     */
    @SerializedName("event_id")
    @Expose
    private String eventId;
    @SerializedName("caption")
    @Expose
    private String caption;

    /**
     * @param weddingId The wedding_id
     */
    public void setWeddingId(String weddingId) {
        this.weddingId = weddingId;
    }

    /**
     * @param userId The user_id
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * @param base64image The base64image
     */

    public void setBase64image(String base64image) {
        this.base64image = base64image;
    }

    /**
     * @param eventId The event_id
     */

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * @param caption The caption
     */

    public void setCaption(String caption) {
        this.caption = caption;
    }

}
