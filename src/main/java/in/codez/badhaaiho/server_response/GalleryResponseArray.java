/*
 * Pairs the current gallery items, as GallaryMediaList objects, with deleted media given only as
 * strings. Both lists stay null when their key is missing from the JSON, so check before
 * iterating.
 */
package in.codez.badhaaiho.server_response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GalleryResponseArray {
    @SerializedName("gallary_media_list")
    @Expose
    private List<GallaryMediaList> gallaryMediaList = null;
    @SerializedName("deleted_gallary_media_list")
    @Expose
    private List<String> deletedGallaryMediaList = null;

    public List<GallaryMediaList> getGallaryMediaList() {
        return gallaryMediaList;
    }

    public List<String> getDeletedGallaryMediaList() {
        return deletedGallaryMediaList;
    }
}
