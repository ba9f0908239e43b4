/*
 * Collects the wedding id, user id and an image string for nesting under body by EditProfileBody;
 * the class has setters only.
 */
package in.codez.badhaaiho.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EditProfileData {
    @SerializedName("wedding_id")
    @Expose
    private String weddingId;
    @SerializedName("user_id")
    @Expose
    private String userId;
    /**
     * The image is held as a String. A field left unset stays null, and Gson's default settings
     * leave it out of the written JSON.
     */
    @SerializedName("base64image")
    @Expose
    private String base64image;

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

}
