/*
 * Wraps the instagram_tags value as one string, not split into separate tags.
 */
package in.codez.badhaaiho.server_response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InstaResponseArray {
    @SerializedName("instagram_tags")
    @Expose
    private String instagramTags;

    public String getInstagramTags() {
        return instagramTags;
    }

    public void setInstagramTags(String instagramTags) {
        this.instagramTags = instagramTags;
    }

}
