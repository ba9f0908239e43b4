/*
 * Holds one ContactData that Gson writes as the value of a top-level "body" key; without a getter
 * it is only ever sent.
 */
package in.codez.badhaaiho.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Wraps ContactData under the JSON key body.
 */
public class ContactBody {
    @SerializedName("body")
    @Expose
    private ContactData contactData;

    public void setContactData(ContactData contactData) {
        this.contactData = contactData;
    }
}
