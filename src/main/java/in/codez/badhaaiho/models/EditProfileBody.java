/*
 * Wraps an EditProfileData under the JSON key body, so the JSON Gson writes nests the wedding id,
 * user id and image one level down.
 */
package in.codez.badhaaiho.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EditProfileBody {
    @SerializedName("body")
    @Expose
    private EditProfileData editProfileData;

    public void setEditProfileData(EditProfileData editProfileData) {
        this.editProfileData = editProfileData;
    }
}
