package in.codez.badhaaiho.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Wraps LoginData under the JSON key body.
 */
public class LoginBody {
    @SerializedName("body")
    @Expose
    private LoginData loginData;

    public void setLoginData(LoginData loginData) {
        this.loginData = loginData;
    }
}
