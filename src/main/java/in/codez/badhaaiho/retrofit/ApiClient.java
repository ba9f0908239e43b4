/*
 * Lazily builds one Retrofit instance for the whole app. Its Gson converter maps JSON bodies onto
 * the response classes, and it uses a default OkHttp client.
 */
package in.codez.badhaaiho.retrofit;

import android.content.Context;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Retrofit rejects a base URL that has a path unless it ends in a slash.
     */
    public static final String BASE_URL = "https://wedding-app.example/api/";
    private static Retrofit retrofit = null;

    public static Retrofit getClient(Context context) throws CertificateException, IOException,
            KeyStoreException, NoSuchAlgorithmException, KeyManagementException {
        // The instance is built once, so the base URL property is read only on this first call.
        if (retrofit == null) {

            // The system property badhaaiho.base_url, when set, points the app at another server.
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("badhaaiho.base_url", BASE_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(new OkHttpClient())
                    .build();
        }
        return retrofit;
    }
}
