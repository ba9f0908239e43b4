/*
 * One contact entry from ContactResponse's response_array: a person's name, a photo reference, a
 * phone number and a contact type, each kept as the raw string the server sends.
 */
package in.codez.badhaaiho.server_response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContactResponseArray {
    @SerializedName("contact_person")
    @Expose
    private String contactPerson;
    @SerializedName("contact_person_photo")
    @Expose
    private String contactPersonPhoto;
    /**
     * Kept as a String, so leading zeros or a plus sign survive parsing; a numeric type would drop
     * them.
     */
    @SerializedName("phone_no")
    @Expose
    private String phoneNo;
    /**
     * No fixed set of values is enforced here; any string from the server is stored.
     */
    @SerializedName("contact_type")
    @Expose
    private String contactType;

    public String getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public String getContactPersonPhoto() {
        return contactPersonPhoto;
    }

    public void setContactPersonPhoto(String contactPersonPhoto) {
        this.contactPersonPhoto = contactPersonPhoto;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getContactType() {
        return contactType;
    }

    public void setContactType(String contactType) {
        this.contactType = contactType;
    }

}
