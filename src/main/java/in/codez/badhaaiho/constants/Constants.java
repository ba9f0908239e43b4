/*
 * Holds app-wide string keys and three static helpers: a styled Snackbar for error messages, a
 * connectivity check and a device identifier lookup. MY_PREFS names the SharedPreferences file
 * that screens read their stored values from, as the contacts screen does for WEDDING_ID before
 * each request.
 */
package in.codez.badhaaiho.constants;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import in.codez.badhaaiho.R;

public class Constants {

    public final static String APP_VERSION = "1";
    /**
     * Name of the SharedPreferences file; changing it makes previously saved values unreachable,
     * since a new name opens a different file.
     */
    public static final String MY_PREFS = "my_prefs";
    public static String DEVELOPER_KEY = "YOUR_DEVELOPER_KEY";
    public static String VIDEO_ID = "video_id";
    public static String SESSION = "session";
    public static String DEFAULT_TIMESTAMP = "0000-00-00 00:00:00";
    public static final String USER_ID = "user_id";
    public static final String WEDDING_ID = "wedding_id";
    public static final String GROOM_NAME = "groom_name";
    public static final String BRIDE_NAME = "bride_name";
    public static final String LAT = "lat";
    public static final String LON = "lon";
    public static final String FIREBASE_ID = "firebase_id";
    public static final String LAST_UPDATE_TIME = "last_update_time";
    public static final String FROM_DEEP_LINK = "from_deep_link";
    public static final String DEEP_LINK_LOGO = "deep_link_logo";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SPLASH_IMAGE = "splash_image";
    public static final String MEDIA_ID = "media_id";
    public static final String USER_NAME = "user_name";
    public static final String BASE_64_IMAGE = "base_image";



    /**
     * Shows errorMsg for Snackbar.LENGTH_LONG inside the given CoordinatorLayout, with the message
     * text recolored to R.color.white and a red Dismiss action that closes it early; context is
     * used only to resolve that color.
     */
    public static void showError(String errorMsg, Context context, CoordinatorLayout coordinatorLayout) {
        final Snackbar snackBar = Snackbar.make(coordinatorLayout, errorMsg, Snackbar.LENGTH_LONG);
        View snackBarView = snackBar.getView();
        // snackbar_text is the support design library's id for the message TextView inside the
        // Snackbar view.
        TextView tv = (TextView) snackBarView.findViewById(R.id.snackbar_text);
        tv.setTextColor(context.getResources().getColor(R.color.white));
        snackBar.setAction("Dismiss", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackBar.dismiss();
            }
        });
        snackBar.setActionTextColor(Color.RED);
        snackBar.show();
    }


    /**
     * Checking for all possible internet providers
     *
     * @param context Passing Activity Context
     * @return boolean of Net status
     **/
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false both when there is no active network and when one exists but is not
        // connected.
        return connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    public static String getDeviceId(Context context) {
        TelephonyManager mngr = (TelephonyManager)context. getSystemService(Context.TELEPHONY_SERVICE);
        // TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission and may return null
        // on devices without telephony.
        return mngr.getDeviceId();
    }

}
