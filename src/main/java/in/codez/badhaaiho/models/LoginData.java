/*
 * Holds login fields: a wedding value, the app version, device details and a name, each a String
 * mapped to its own JSON key. Every field has a setter, and all fields except device_type also
 * have a getter. Fields left unset stay null, and Gson's default settings drop them from the
 * written JSON. The @Expose marks take effect only when the Gson instance is built with
 * excludeFieldsWithoutExposeAnnotation.
 */
package in.codez.badhaaiho.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginData {
    /**
     * The field and its accessors are named wedding_id, but the JSON key is wedding_code. A value
     * set here goes out as wedding_code, and a wedding_code value in incoming JSON lands here.
     */
    @SerializedName("wedding_code")
    @Expose
    private String wedding_id;
    @SerializedName("app_version")
    @Expose
    private String app_version;
    /**
     * deviceId maps to the JSON key imei_or_udid, as it does in EventsData and VersionCheckData.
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
     * Along with the wedding_code key, name is what sets this class apart from EventsData, which
     * shares the other five keys.
     */
    @SerializedName("name")
    @Expose
    private String name;

    /**
     *
     * @return
     * The name
     */
    public String getName() {
        return name;
    }

    /**
     *
     * @param name
     * The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     *
     * @return
     * The wedding_id
     */
    public String getWedding_id() {
        return wedding_id;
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
     * @return
     * The app_version
     */
    public String getApp_version() {
        return app_version;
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
     * @return
     * The deviceId
     */
    public String getDeviceId() {
        return deviceId;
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
     * @return
     * The deviceName
     */
    public String getDeviceName() {
        return deviceName;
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
     * @return
     * The device_model
     */
    public String getDevice_model() {
        return device_model;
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

}
