/*
 * Request payload with setters only: Gson writes the three values under the keys comment, media_id
 * and user_id. Any value left unset stays null, which Gson's default settings omit.
 */
package in.codez.badhaaiho.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One new comment on a media item, sent inside SendCommentsBody; write-only.
 */
public class SendCommentsData {
    @SerializedName("comment")
    @Expose
    private String comment;
    @SerializedName("media_id")
    @Expose
    private String mediaId;
    @SerializedName("user_id")
    @Expose
    private String userId;

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
