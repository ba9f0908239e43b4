/*
 * Holds a splash screen image reference and its expiry date as raw strings; nothing here compares
 * the date or checks expiry.
 */
package in.codez.badhaaiho.server_response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SplashREsponseArray {
    @SerializedName("splash_screen_image")
    @Expose
    private String splash_image;

    @SerializedName("expiry_date")
    @Expose
    private String expiry_date;

    public String getSplash_image() {
        return splash_image;
    }

    public String getExpiry_date() {
        return expiry_date;
    }
}
