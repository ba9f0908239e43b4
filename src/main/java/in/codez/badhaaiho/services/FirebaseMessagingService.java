package in.codez.badhaaiho.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    String walkthroughSet;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        sharedpreferences = getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        walkthroughSet = sharedpreferences.getString("", "0");
        // Only data messages are read; a notification-only message has an empty data map and skips
        // this block.
        if (remoteMessage.getData().size() > 0) {
            Log.d("note", "Message data payload: " + remoteMessage.getData());
            // Map.get returns null for any key the sender left out, so each of these values may be
            // null.
            String title = remoteMessage.getData().get("title");
            String message = remoteMessage.getData().get("message");
            String ad_id = remoteMessage.getData().get("ad_id");
            String referrerCode = remoteMessage.getData().get("referrer_code");
            String imageLink = remoteMessage.getData().get("image_link");
            String type = remoteMessage.getData().get("type");
        }
    }
}
