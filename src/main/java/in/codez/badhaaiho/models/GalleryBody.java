/*
 * Wraps a GAlleryData under the JSON key body, so the gallery JSON carries wedding_id and the
 * timestamp one level down.
 */
package in.codez.badhaaiho.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GalleryBody {
    @SerializedName("body")
    @Expose
    private GAlleryData gAlleryData;

    /**
     *
     * @param gAlleryData
     * The body
     */
    public void setgAlleryData(GAlleryData gAlleryData) {
        this.gAlleryData = gAlleryData;
    }


}
