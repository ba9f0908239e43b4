/*
 * Calls FirebaseMessagingService's callbacks directly on a Robolectric-built service. A message
 * without data must post nothing. A message with title and message data posts one notification on
 * a registered channel, and the notification opens SplashScreen. A token given to onNewToken must
 * reach the backend by the time a later launch gets to Dashboard.
 */
package in.codez.badhaaiho;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import in.codez.badhaaiho.activities.Dashboard;
import in.codez.badhaaiho.activities.SplashScreen;
import in.codez.badhaaiho.services.FirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 19: push messages become notifications that open the app; a new token goes to the server. */
public class PushTest extends AppTest {

    @Test
    public void dataMessagePostsNotificationThatOpensTheAppAndOtherMessagesPostNone() {
        // create() runs the service's onCreate; the callbacks are then invoked directly, without
        // any real delivery.
        FirebaseMessagingService service = Robolectric.buildService(FirebaseMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);

        // This message carries only its destination and no data.
        service.onMessageReceived(new RemoteMessage.Builder("to").build());
        assertEquals(0, notifications.size());

        service.onMessageReceived(new RemoteMessage.Builder("to").addData("title", "Sangeet tonight")
                .addData("message", "Banquet Hall at 7:30 PM").addData("type", "event").build());
        // The count goes from 0 to 1, so the data message posted exactly one notification and the
        // empty message posted none.
        assertEquals(1, notifications.size());
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("Sangeet tonight", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Banquet Hall at 7:30 PM", shown.extras.getString(Notification.EXTRA_TEXT));
        // getNotificationChannel gives non-null only if the service registered the channel the
        // notification names.
        assertNotNull(manager.getNotificationChannel(shown.getChannelId()));
        // The saved intent is the one wrapped in the PendingIntent, so tapping the notification
        // starts SplashScreen.
        assertEquals(SplashScreen.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void newTokenReachesTheNextVersionCheck() {
        logIn();
        // The token is checked only after the launch reaches Dashboard, so it only has to arrive
        // at the backend during that launch.
        Robolectric.buildService(FirebaseMessagingService.class).create().get().onNewToken("token-42");
        next(LaunchTest.launch(), Dashboard.class);
        assertEquals("token-42", backend.data().getAsJsonArray("users").get(0).getAsJsonObject()
                .get("device_token").getAsString());
    }
}
