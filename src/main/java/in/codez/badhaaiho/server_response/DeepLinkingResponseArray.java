/*
 * Holds a bride's name, a groom's name and a logo reference from one response_array entry; the
 * snake_case field names carry into the getters getBride_name and getGroom_name.
 */
package in.codez.badhaaiho.server_response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeepLinkingResponseArray {
    @SerializedName("bride_name")
    @Expose
    private String bride_name;
    @SerializedName("groom_name")
    @Expose
    private String groom_name;
    @SerializedName("logo")
    @Expose
    private String logo;

    public String getBride_name() {
        return bride_name;
    }

    public String getGroom_name() {
        return groom_name;
    }

    public String getLogo() {
        return logo;
    }
}
