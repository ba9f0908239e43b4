/*
 * Gathers eight String fields (user id, wedding id, app version, device details and a token) for
 * nesting under body by VersionCheckBody. The class has setters only. A field that is never set
 * stays null, and Gson's default settings leave it out of the written JSON.
 */
package in.codez.badhaaiho.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VersionCheckData {
    /**
     * Apart from the token, user_id is the one key this class adds to the keys EventsData carries.
     */
    @SerializedName("user_id")
    @Expose
    private String user_id;
    @SerializedName("wedding_id")
    @Expose
    private String wedding_id;
    @SerializedName("app_version")
    @Expose
    private String app_version;
    /**
     * deviceId maps to the JSON key imei_or_udid, the same key that EventsData and LoginData use
     * for their deviceId fields.
     */
    @SerializedName("imei_or_udid")
    @Expose
    private String deviceId;
    @SerializedName("device_name")
    @Expose
    private String deviceName;
    @SerializedName("device_model")
    @Expose
    private String device_model;
    @SerializedName("device_type")
    @Expose
    private String device_type;
    /**
     * The Java name firebase_id is shorter than its JSON key firebase_id_or_device_token. Only the
     * annotation links the two, so renaming the field leaves the key unchanged.
     */
    @SerializedName("firebase_id_or_device_token")
    @Expose
    private String firebase_id;

    /**
     *
     * @param user_id
     * The user_id
     */
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     *
     * @param wedding_id
     * The wedding_id
     */
    public void setWedding_id(String wedding_id) {
        this.wedding_id = wedding_id;
    }

    /**
     *
     * @param app_version
     * The app_version
     */
    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    /**
     *
     * @param deviceId
     * The imei_or_udid
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     *
     * @param deviceName
     * The device_name
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     *
     * @param device_model
     * The device_model
     */
    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    /**
     *
     * @param device_type
     * The device_type
     */
    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    /**
     *
     * @param firebase_id
     * The firebase_id_or_device_token
     */
    public void setFirebase_id(String firebase_id) {
        this.firebase_id = firebase_id;
    }

}
