/*
 * Wedding details for one couple: for the bride and the groom each a name, image reference and
 * address, plus the wedding date, venue address and venue coordinates. Every value is a raw string
 * with a plain getter and setter. Nothing is parsed, trimmed or validated, so empty or missing
 * keys reach callers as empty strings or null.
 */
package in.codez.badhaaiho.server_response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WedDetailsResponseArray {
    @SerializedName("bride_name")
    @Expose
    private String brideName;
    @SerializedName("bride_image")
    @Expose
    private String brideImage;
    @SerializedName("bride_address")
    @Expose
    private String brideAddress;
    @SerializedName("groom_name")
    @Expose
    private String groomName;
    @SerializedName("groom_image")
    @Expose
    private String groomImage;
    @SerializedName("groom_address")
    @Expose
    private String groomAddress;
    /**
     * Left as the server sends it, with no date format assumed; any code that compares or formats
     * it must parse it first.
     */
    @SerializedName("wedding_date")
    @Expose
    private String weddingDate;
    @SerializedName("wedding_venue_address")
    @Expose
    private String weddingVenueAddress;
    /**
     * Latitude and longitude are strings. Double.parseDouble throws NumberFormatException on empty
     * or malformed text and NullPointerException on null, so check both before building a map
     * position.
     */
    @SerializedName("wedding_venue_address_latitude")
    @Expose
    private String weddingVenueAddressLatitude;
    @SerializedName("wedding_venue_address_longitude")
    @Expose
    private String weddingVenueAddressLongitude;

    public String getBrideName() {
        return brideName;
    }

    public void setBrideName(String brideName) {
        this.brideName = brideName;
    }

    public String getBrideImage() {
        return brideImage;
    }

    public void setBrideImage(String brideImage) {
        this.brideImage = brideImage;
    }

    public String getBrideAddress() {
        return brideAddress;
    }

    public void setBrideAddress(String brideAddress) {
        this.brideAddress = brideAddress;
    }

    public String getGroomName() {
        return groomName;
    }

    public void setGroomName(String groomName) {
        this.groomName = groomName;
    }

    public String getGroomImage() {
        return groomImage;
    }

    public void setGroomImage(String groomImage) {
        this.groomImage = groomImage;
    }

    public String getGroomAddress() {
        return groomAddress;
    }

    public void setGroomAddress(String groomAddress) {
        this.groomAddress = groomAddress;
    }

    public String getWeddingDate() {
        return weddingDate;
    }

    public void setWeddingDate(String weddingDate) {
        this.weddingDate = weddingDate;
    }

    public String getWeddingVenueAddress() {
        return weddingVenueAddress;
    }

    public void setWeddingVenueAddress(String weddingVenueAddress) {
        this.weddingVenueAddress = weddingVenueAddress;
    }

    public String getWeddingVenueAddressLatitude() {
        return weddingVenueAddressLatitude;
    }

    /**
     * Setting latitude leaves longitude untouched, so update both together to keep the coordinates
     * a matching pair.
     */
    public void setWeddingVenueAddressLatitude(String weddingVenueAddressLatitude) {
        this.weddingVenueAddressLatitude = weddingVenueAddressLatitude;
    }

    public String getWeddingVenueAddressLongitude() {
        return weddingVenueAddressLongitude;
    }

    public void setWeddingVenueAddressLongitude(String weddingVenueAddressLongitude) {
        this.weddingVenueAddressLongitude = weddingVenueAddressLongitude;
    }

}
