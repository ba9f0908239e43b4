/*
 * Wraps a GetCommentData under the JSON key body, so the written JSON has the form {"body":
 * {"media_id": ...}}.
 */
package in.codez.badhaaiho.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetCommentsBody {
    @SerializedName("body")
    @Expose
    private GetCommentData getCommentData;


    public void setGetCommentData(GetCommentData getCommentData) {
        this.getCommentData = getCommentData;
    }
}
