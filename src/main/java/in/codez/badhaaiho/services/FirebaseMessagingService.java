/*
 * Receives Firebase Cloud Messaging callbacks: for a message with a data payload it reads the
 * title and message entries and posts a system notification that opens SplashScreen when tapped,
 * and for a token refresh it saves the token in the "my_prefs" preferences under
 * Constants.FIREBASE_ID. Each callback opens the preferences file again instead of holding it from
 * service creation.
 */
package in.codez.badhaaiho.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

import in.codez.badhaaiho.R;
import in.codez.badhaaiho.activities.SplashScreen;
import in.codez.badhaaiho.constants.Constants;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    String walkthroughSet;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        sharedpreferences = getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        walkthroughSet = sharedpreferences.getString("", "0");
        // A message with only a notification payload and no data map posts nothing here.
        if (remoteMessage.getData().size() > 0) {
            Log.d("note", "Message data payload: " + remoteMessage.getData());
            // A missing key yields null, so the notification can show an empty title or text.
            String title = remoteMessage.getData().get("title");
            String message = remoteMessage.getData().get("message");
            String ad_id = remoteMessage.getData().get("ad_id");
            String referrerCode = remoteMessage.getData().get("referrer_code");
            String imageLink = remoteMessage.getData().get("image_link");
            String type = remoteMessage.getData().get("type");
            sendNotification(title, message);
        }
    }

    /**
     * Shows title and message; tapping it opens the app at SplashScreen.
     */
    private void sendNotification(String title, String message) {
        Intent intent = new Intent(this, SplashScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE exists from API 23 and is required from API 31.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            flags = flags | PendingIntent.FLAG_IMMUTABLE;
        // Request code 0 with an identical intent makes every notification share one
        // PendingIntent, which FLAG_UPDATE_CURRENT refreshes rather than duplicates.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, flags);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a notification shows only through a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Calling this on every message is harmless for an existing channel; its id must match
            // the one passed to the builder below, or the notification is dropped on Android O and
            // later.
            notificationManager.createNotificationChannel(new NotificationChannel("badhaai_ho",
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "badhaai_ho")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // The fixed id 0 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(0, builder.build());
    }

    /**
     * Stores the new token, which the next version check sends as firebase_id_or_device_token.
     */
    @Override
    public void onNewToken(String token) {
        sharedpreferences = getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        // commit() writes synchronously on the calling thread; its success flag is ignored.
        sharedpreferences.edit().putString(Constants.FIREBASE_ID, token).commit();
    }
}
