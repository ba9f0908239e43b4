/*
 * Tests Login against the backend. A known wedding code stores the session, user, wedding, splash
 * image and events, then leads to the pre-wedding picture or straight to Dashboard, depending on
 * the wedding's media fields. An empty name, a blank code, an unknown code and a missing network
 * are all refused without leaving Login. logInWith opens a fresh Login, while type fills both
 * fields and taps the button on an existing one, so a test can retry on the same screen.
 */
package in.codez.badhaaiho;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;

import in.codez.badhaaiho.activities.Dashboard;
import in.codez.badhaaiho.activities.Login;
import in.codez.badhaaiho.activities.SplashScreenPreDashBoard;
import in.codez.badhaaiho.db.DatabaseHandler;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 and 4: Login with name and wedding code, the pre-wedding picture and its Skip. */
public class LoginTest extends AppTest {

    private static Login logInWith(String name, String code) {
        return type(Robolectric.buildActivity(Login.class).setup().get(), name, code);
    }

    private static Login type(Login login, String name, String code) {
        ((EditText) login.findViewById(R.id.login_name)).setText(name);
        ((EditText) login.findViewById(R.id.login_wedding_code)).setText(code);
        // The button is tapped on whatever Login is passed in, so repeated calls share that
        // activity's state.
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    @Test
    public void goodCodeStoresTheSessionShowsThePreWeddingPictureAndSkipOpensDashboard() {
        Login login = logInWith("Ravi", "PRIYARAHUL");
        final SplashScreenPreDashBoard picture = next(login, SplashScreenPreDashBoard.class);
        assertEquals(backend.url() + "images/prewedding.png", picture.getIntent().getStringExtra("image_url"));
        // The server made user 2 for Ravi.
        assertEquals("2", prefs().getString("user_id", ""));
        assertEquals("Ng==", prefs().getString("wedding_id", ""));
        assertEquals("Ravi", prefs().getString("user_name", ""));
        assertEquals("1", prefs().getString("session", ""));
        assertEquals(backend.url() + "images/splash.png", prefs().getString("splash_image", ""));
        // The fourth stored event comes from the server's events saved during login.
        assertEquals("Wedding", new DatabaseHandler(app()).getAllEvents().get(3).getEventName());

        // Skip is tapped only after the picture has a drawable, so the image load is covered as
        // well.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) picture.findViewById(R.id.img_pre_splash)).getDrawable() != null;
            }
        });
        picture.findViewById(R.id.pre_wedding_skip).performClick();
        next(picture, Dashboard.class);
    }

    @Test
    public void weddingWithoutPreWeddingImageGoesStraightToDashboard() {
        JsonObject wedding = backend.data().getAsJsonArray("weddings").get(0).getAsJsonObject();
        // A video media type skips the picture, and so does an image type with an empty URL; the
        // same wedding object is edited between the two logins.
        wedding.addProperty("type_of_media", "video");
        next(logInWith("Ravi", "PRIYARAHUL"), Dashboard.class);
        wedding.addProperty("type_of_media", "image");
        wedding.addProperty("pre_wedding_video_or_image", "");
        next(logInWith("Ravi", "PRIYARAHUL"), Dashboard.class);
    }

    @Test
    public void emptyFieldsUnknownCodeAndNoNetworkAreRefused() {
        Login login = logInWith("", "PRIYARAHUL");
        assertEquals(app().getString(R.string.login_name_error), snackbar(login));
        // A code of one space gets the code error, just like an empty one.
        type(login, "Ravi", " ");
        assertEquals(app().getString(R.string.login_code_error), snackbar(login));

        type(login, "Ravi", "NOSUCHCODE");
        // The dialog helper from LaunchTest is reused; here Cancel closes the dialog but Login
        // stays open.
        Dialog dialog = LaunchTest.dialog();
        String shown = texts(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Invalid wedding code"));
        dialog.findViewById(R.id.cancel_button).performClick();
        assertFalse(login.isFinishing());

        shadowOf(LaunchTest.network()).setActiveNetworkInfo(null);
        type(login, "Ravi", "PRIYARAHUL");
        assertEquals(app().getString(R.string.no_internet), snackbar(login));
        // The data still holds a single user and the session stays at its default "0", so no login
        // took effect without a network.
        assertEquals(1, backend.data().getAsJsonArray("users").size());
        assertEquals("0", prefs().getString("session", "0"));
        assertNull(shadowOf(login).peekNextStartedActivity());
    }
}
