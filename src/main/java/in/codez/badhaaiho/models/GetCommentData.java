/*
 * Holds one media id, which Gson writes under the key media_id when it is nested in a
 * GetCommentsBody.
 */
package in.codez.badhaaiho.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetCommentData {
    @SerializedName("media_id")
    @Expose
    private String media_id;

    /**
     * @param media_id The media_id
     */

    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }


}
