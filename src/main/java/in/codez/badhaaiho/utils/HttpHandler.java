package in.codez.badhaaiho.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain GET helper for the Instagram tag feed. It blocks, so call it off the main thread (the
 * callers use it from AsyncTask.doInBackground).
 */
public class HttpHandler {

    private static final String TAG = HttpHandler.class.getSimpleName();
    private static final String INSTAGRAM = "https://www.instagram.com";

    /**
     * GETs reqUrl and returns the body as a String, or null when the request fails (including a
     * non-2xx status). Instagram's origin is replaced by the system property
     * badhaaiho.instagram_url when it is set.
     */
    public String makeServiceCall(String reqUrl) {
        String response = null;
        String instagramUrl = System.getProperty("badhaaiho.instagram_url");
        if (instagramUrl != null && reqUrl.startsWith(INSTAGRAM)) {
            reqUrl = instagramUrl + reqUrl.substring(INSTAGRAM.length());
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            conn.setRequestMethod("GET");
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            reader.close();
            response = sb.toString();
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
        return response;
    }
}
