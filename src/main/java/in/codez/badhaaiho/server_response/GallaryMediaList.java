/*
 * A gallery media item that Gson fills from JSON and that Android can pass between components as a
 * Parcelable. writeToParcel writes the six string fields in a fixed order, and the Parcel
 * constructor reads them back in that same order. The two must stay in step, because a Parcel
 * stores no field names.
 */
package in.codez.badhaaiho.server_response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GallaryMediaList implements Parcelable {
    @SerializedName("media_id")
    @Expose
    private String mediaId;
    @SerializedName("event_id")
    @Expose
    private String eventId;
    @SerializedName("event_name")
    @Expose
    private String eventName;
    @SerializedName("caption")
    @Expose
    private String caption;
    @SerializedName("wedding_media_type")
    @Expose
    private String weddingMediaType;
    @SerializedName("gallary_media")
    @Expose
    private String gallaryMedia;

    /**
     * Reads in exactly the order writeToParcel wrote: media id, event id, event name, caption,
     * media type, media. Adding or reordering a field here without the matching change there
     * shifts every later value into the wrong field.
     */
    protected GallaryMediaList(Parcel in) {
        this. mediaId= in.readString();
        this. eventId= in.readString();
        this. eventName= in.readString();
        this. caption= in.readString();
        this. weddingMediaType= in.readString();
        this. gallaryMedia= in.readString();
    }
    /**
     * No-argument constructor for building an item by hand through the setters; Gson also uses it
     * in preference to the Parcel constructor.
     */
    public GallaryMediaList(){}

    /**
     * Android looks up this public static CREATOR field by name to rebuild instances from a
     * Parcel.
     */
    public static final Creator<GallaryMediaList> CREATOR = new Creator<GallaryMediaList>() {
        @Override
        public GallaryMediaList createFromParcel(Parcel in) {
            return new GallaryMediaList(in);
        }

        @Override
        public GallaryMediaList[] newArray(int size) {
            return new GallaryMediaList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaId);
        dest.writeString(eventId);
        dest.writeString(eventName);
        dest.writeString(caption);
        dest.writeString(weddingMediaType);
        dest.writeString(gallaryMedia);
    }
    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setWeddingMediaType(String weddingMediaType) {
        this.weddingMediaType = weddingMediaType;
    }

    public void setGallaryMedia(String gallaryMedia) {
        this.gallaryMedia = gallaryMedia;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public String getCaption() {
        return caption;
    }

    public String getWeddingMediaType() {
        return weddingMediaType;
    }

    public String getGallaryMedia() {
        return gallaryMedia;
    }

}
