/*
 * Wraps a VersionCheckData under the JSON key body, so the user, wedding, device and token fields
 * are written nested.
 */
package in.codez.badhaaiho.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VersionCheckBody {
    @SerializedName("body")
    @Expose
    private VersionCheckData versionCheckData;

    public void setVersionCheckData(VersionCheckData versionCheckData) {
        this.versionCheckData = versionCheckData;
    }
}
