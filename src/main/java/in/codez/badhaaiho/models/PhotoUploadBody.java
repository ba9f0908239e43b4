/*
 * Wraps a PhotoUploadData under the JSON key body, so the upload fields are written one level
 * down.
 */
package in.codez.badhaaiho.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhotoUploadBody {
    @SerializedName("body")
    @Expose

    private PhotoUploadData photoUploadData;

    public void setPhotoUploadData(PhotoUploadData photoUploadData) {
        this.photoUploadData = photoUploadData;
    }
}
