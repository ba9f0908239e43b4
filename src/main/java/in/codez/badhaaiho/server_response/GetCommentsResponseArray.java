/*
 * One comment: who wrote it, the text, the author's profile picture reference, and the date and
 * time as two separate strings. Nothing here joins or parses the date and time, so a caller
 * needing a single moment must combine them itself.
 */
package in.codez.badhaaiho.server_response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetCommentsResponseArray {
    @SerializedName("commented_by")
    @Expose
    private String commentedBy;
    @SerializedName("comment")
    @Expose
    private String comment;
    @SerializedName("profile_pic")
    @Expose
    private String profilePic;
    @SerializedName("comment_date")
    @Expose
    private String commentDate;
    @SerializedName("comment_time")
    @Expose
    private String commentTime;

    public String getCommentedBy() {
        return commentedBy;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public String getComment() {
        return comment;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public String getCommentTime() {
        return commentTime;
    }
}
