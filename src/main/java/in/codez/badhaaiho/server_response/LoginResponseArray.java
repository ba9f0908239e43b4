/*
 * One user record from the login reply: user and wedding ids, a splash screen image, and a media
 * link together with its media type.
 */
package in.codez.badhaaiho.server_response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginResponseArray {
    @SerializedName("user_id")
    @Expose
    private String user_id;
    @SerializedName("wedding_id")
    @Expose
    private String wedding_id;
    /**
     * The Java name differs from the JSON key pre_wedding_video_or_image; SerializedName fixes the
     * key, so renaming the field is harmless.
     */
    @SerializedName("pre_wedding_video_or_image")
    @Expose
    private String image_video_link;
    /**
     * Filled from type_of_media, not from a key named type.
     */
    @SerializedName("type_of_media")
    @Expose
    private String type;
    @SerializedName("splash_screen_image")
    @Expose
    private String splash_screen_image;

    public String getWedding_id() {
        return wedding_id;
    }

    public String getUser_id() {
        return user_id;
    }


    public String getType() {
        return type;
    }

    public String getImage_video_link() {
        return image_video_link;
    }

    public String getSplash_screen_image() {
        return splash_screen_image;
    }

}
