/*
 * Gathers a wedding id, the app version and device details, all as Strings, for nesting under body
 * by EventsBody. The class has setters only, so these values are read back only through the JSON
 * that Gson writes. Any field left unset stays null.
 */
package in.codez.badhaaiho.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventsData {
    /**
     * Field names follow the JSON keys here, but Gson uses the SerializedName value, so renaming a
     * field does not change its key.
     */
    @SerializedName("wedding_id")
    @Expose
    private String wedding_id;
    @SerializedName("app_version")
    @Expose
    private String app_version;
    /**
     * The Java name deviceId differs from the JSON key imei_or_udid, and only this annotation
     * links the two, so renaming either side has to keep the annotation in step.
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
     * @param wedding_id The wedding_id
     */
    public void setWedding_id(String wedding_id) {
        this.wedding_id = wedding_id;
    }

    /**
     * @param app_version The app_version
     */
    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    /**
     * @param deviceId The imei_or_udid
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * @param deviceName The device_name
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * @param device_model The device_model
     */
    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    /**
     * @param device_type The device_type
     */
    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

}
