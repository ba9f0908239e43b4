/*
 * Drives SplashScreen under Robolectric from creation, through the permission screen, to whatever
 * comes next. It covers a logged-in launch, a refused app version, an unreachable server, a device
 * below Marshmallow, no network and refused permissions. launch() is the shared start: it builds
 * the splash, takes the ActivityCheckPermission it started, checks that this screen answered
 * RESULT_OK with PROCEED_STATUS 1, and hands that result back. dialog() waits for a showing
 * SweetAlertDialog. drain() empties the started-activity lists so later checks see only new
 * starts. The refused-permission test keeps the newest permission screen in lastCheck so results
 * can be passed through it.
 */
package in.codez.badhaaiho;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import backend.BackendServer;

import cn.pedant.SweetAlert.SweetAlertDialog;

import in.codez.badhaaiho.activities.Dashboard;
import in.codez.badhaaiho.activities.Login;
import in.codez.badhaaiho.activities.SplashScreen;
import in.codez.badhaaiho.db.DatabaseHandler;
import in.codez.badhaaiho.marshmellowPermission.ActivityCheckPermission;
import in.codez.badhaaiho.marshmellowPermission.ActivityDialogRationaleMessage;
import in.codez.badhaaiho.marshmellowPermission.PermissionManager;
import in.codez.badhaaiho.server_response.EventList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 2: SplashScreen's launch, its version check branches, and the permission screen. */
public class LaunchTest extends AppTest {

    /** Splash through an all-granted permission check; returns the splash. */
    static SplashScreen launch() {
        // setup() runs the activity through its lifecycle up to visible, which is when the splash
        // starts its permission screen.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // With every permission granted, the permission screen has already set its result by the
        // time it is taken here.
        ActivityCheckPermission check = nextForResult(splash, ActivityCheckPermission.class);
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        // A status of 1 marks the all-granted case; the refused-then-go-on path answers 2 instead.
        // The default of 0 makes a missing extra fail the check.
        assertEquals(1, shadowOf(check).getResultIntent().getIntExtra("PROCEED_STATUS", 0));
        // The splash only moves on to its network and version checks once this result arrives
        // under REQUEST_ALL_PERMISSION.
        deliver(splash, PermissionManager.REQUEST_ALL_PERMISSION, check);
        return splash;
    }

    /** The text of the newest snackbar shown in the activity, or null. */

    /** Waits for a shown error dialog (not the progress one) and returns it. */
    static Dialog dialog() {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Also requiring isShowing skips a SweetAlertDialog that has already been
                // dismissed but is still the latest one recorded.
                return ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Forgets the activities started so far (Robolectric keeps one list for the whole app). */
    static void drain(Activity activity) {
        while (shadowOf(activity).getNextStartedActivityForResult() != null) ;
        while (shadowOf(activity).getNextStartedActivity() != null) ;
    }

    /**
     * The shadow of this service lets the no-network test clear the active network and then
     * restore it.
     */
    static ConnectivityManager network() {
        return (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Test
    public void loggedInLaunchStoresSplashAndEventsAndNextLaunchShowsTheImage() {
        // Logging in first makes the launch end at Dashboard; the tests without it end at Login.
        logIn();
        SplashScreen splash = launch();
        next(splash, Dashboard.class);
        // The stored image address is the server's base URL followed by images/splash.png.
        assertEquals(backend.url() + "images/splash.png", prefs().getString("splash_image", ""));
        // The 4 events stored before were replaced by the server's 4, not added to.
        List<EventList> events = new DatabaseHandler(app()).getAllEvents();
        assertEquals("Sangeet", events.get(2).getEventName());
        assertEquals(4, events.size());

        // Drained so the second splash's starts are not mixed up with the first one's Dashboard.
        drain(splash);
        final SplashScreen again = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Once splash_image is stored, the default layout is hidden at once. The image reaches
        // img_bg later, which is why the test waits for a drawable.
        assertEquals(View.GONE, again.findViewById(R.id.relative_default).getVisibility());
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) again.findViewById(R.id.img_bg)).getDrawable() != null;
            }
        });
        // The second launch still goes through the permission screen.
        nextForResult(again, ActivityCheckPermission.class);
    }

    @Test
    public void refusedVersionShowsServerMessageAndItsRetryShowsTheRetryButton() {
        // Raising the server's min_app_version to "2" sends the launch down the refused-version
        // branch.
        backend.data().addProperty("min_app_version", "2");
        SplashScreen splash = launch();
        Dialog dialog = dialog();
        String shown = texts(dialog.getWindow().getDecorView());
        // The dialog joins a fixed title and the server's update_message with a newline. The text
        // actually shown is given as the failure message.
        assertTrue(shown, shown.contains("Newer version available\n" + backend.data().get("update_message").getAsString()));
        assertEquals(View.GONE, splash.findViewById(R.id.retry).getVisibility());
        // Confirm here only reveals the retry button; the next checks show that the splash neither
        // finishes nor starts anything.
        dialog.findViewById(R.id.confirm_button).performClick();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.retry).getVisibility());
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void unreachableServerShowsErrorDialogAndCloseEndsTheSplash() {
        // The port is kept so a new server can listen at the same backend.url() that the app was
        // given.
        int port = java.net.URI.create(backend.url()).getPort();
        backend.stop();
        try {
            SplashScreen splash = launch();
            Dialog dialog = dialog();
            String shown = texts(dialog.getWindow().getDecorView());
            assertTrue(shown, shown.contains("Server cannot be reached"));
            // The cancel button in this error dialog finishes the splash.
            dialog.findViewById(R.id.cancel_button).performClick();
            assertTrue(splash.isFinishing());
        } finally {
            // Restarting in finally keeps the backend up for later tests even when an assertion
            // fails.
            backend = BackendServer.start(port);
        }
    }

    @Test
    public void belowMarshmallowTheTimerChecksTheVersionWithoutThePermissionScreen() {
        // The splash is created at the real SDK level. SDK_INT is lowered only afterwards, so only
        // the branch taken later, when the timer fires, sees the older version.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        int sdk = Build.VERSION.SDK_INT;
        // LOLLIPOP_MR1 is API 22, the last level before Marshmallow's runtime permissions.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            next(splash, Login.class);
        } finally {
            // SDK_INT is a static shared by every test in the JVM, so it is put back even on
            // failure.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void noNetworkShowsSnackbarAndRetryChecksAgain() {
        // The current network info is kept so it can be restored before the retry.
        NetworkInfo connected = network().getActiveNetworkInfo();
        // With no active network info the app sees no connection, shows the no_internet snackbar
        // and starts nothing.
        shadowOf(network()).setActiveNetworkInfo(null);
        SplashScreen splash = launch();
        assertEquals(app().getString(R.string.no_internet), snackbar(splash));
        assertNull(shadowOf(splash).peekNextStartedActivity());

        shadowOf(network()).setActiveNetworkInfo(connected);
        // Retry reruns the whole sequence, permission screen included. Because the user is not
        // logged in, it ends at Login.
        splash.findViewById(R.id.retry).performClick();
        ActivityCheckPermission check = nextForResult(splash, ActivityCheckPermission.class);
        deliver(splash, PermissionManager.REQUEST_ALL_PERMISSION, check);
        next(splash, Login.class);
    }

    @Test
    public void refusedPermissionsMoreInfoThenGoOnWaitsOrCancelCloses() {
        // These are the five permissions that refuse() expects the screen to request, in this
        // order.
        String[] all = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Denying them makes the permission screen really request them instead of answering at
        // once.
        shadowOf(app()).denyPermissions(all);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

        ActivityDialogRationaleMessage rationale = refuse(splash, all);
        assertTrue(texts(rationale.findViewById(android.R.id.content)).contains(app().getString(R.string.permission_all_rationale)));
        rationale.findViewById(R.id.rationale_ok).performClick();
        // Going on from the explanation returns to the permission screen, which then finishes with
        // PROCEED_STATUS 2.
        deliver(lastCheck, ActivityCheckPermission.PERMISSION_RATIONALE, rationale);
        assertEquals(Activity.RESULT_OK, shadowOf(lastCheck).getResultCode());
        assertEquals(2, shadowOf(lastCheck).getResultIntent().getIntExtra("PROCEED_STATUS", 0));
        // Draining before the delivery means the null check below sees only starts caused by this
        // result.
        drain(splash);
        deliver(splash, PermissionManager.REQUEST_ALL_PERMISSION, lastCheck);
        // Status 2 leaves the splash waiting: it does not finish, starts nothing and shows its
        // retry button.
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.retry).getVisibility());

        // Retry asks again; this time the user cancels in the explanation.
        splash.findViewById(R.id.retry).performClick();
        rationale = refuse(splash, all);
        rationale.findViewById(R.id.rationale_cancel).performClick();
        deliver(lastCheck, ActivityCheckPermission.PERMISSION_RATIONALE, rationale);
        // Cancel in the explanation makes the permission screen answer RESULT_CANCELED, and that
        // result finishes the splash.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(lastCheck).getResultCode());
        deliver(splash, PermissionManager.REQUEST_ALL_PERMISSION, lastCheck);
        assertTrue(splash.isFinishing());
    }

    /**
     * Set by every refuse() call, so it always holds the permission screen of the latest round.
     */
    private ActivityCheckPermission lastCheck;

    /** The permission screen asks, the user refuses, then taps the snackbar's More Info. */
    private ActivityDialogRationaleMessage refuse(SplashScreen splash, String[] all) {
        lastCheck = nextForResult(splash, ActivityCheckPermission.class);
        // Robolectric only records the request, so the test answers it by hand below with the same
        // request code.
        ShadowActivity.PermissionsRequest asked = shadowOf(lastCheck).getLastRequestedPermission();
        assertArrayEquals(all, asked.requestedPermissions);
        int[] refused = new int[all.length];
        // -1 is PackageManager.PERMISSION_DENIED, so every permission comes back refused.
        java.util.Arrays.fill(refused, -1);
        lastCheck.onRequestPermissionsResult(asked.requestCode, all, refused);
        assertEquals(app().getString(R.string.permission_all_rationale), snackbar(lastCheck));
        List<View> action = new ArrayList<View>();
        collect(lastCheck.getWindow().getDecorView(), R.id.snackbar_action, action);
        // Several snackbars can be in the view tree at once, so the last collected action view is
        // taken as the newest.
        assertEquals("More Info", ((TextView) action.get(action.size() - 1)).getText().toString());
        action.get(action.size() - 1).performClick();
        // More Info makes the permission screen start the explanation screen for a result.
        return nextForResult(lastCheck, ActivityDialogRationaleMessage.class);
    }
}
