/*
 * Tests the dashboard after login: the drawer header filled from saved prefs, and the four
 * coloured tiles and the drawer items, each of which replaces the fragment in content_flag. It
 * also covers the back-button rules, the log-out dialog, and the tiles of Home. Shared helpers
 * read the fragment now in content_flag, waiting for the tabs of Photos, check every tile's colour
 * and return the drawer menu. Each test logs in, builds a fresh Dashboard with Robolectric, drives
 * it by clicks and menu actions, then asserts on the fragment shown, the colours, the checked
 * drawer items, the prefs and the database.
 */
package in.codez.badhaaiho;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import in.codez.badhaaiho.activities.Dashboard;
import in.codez.badhaaiho.activities.Login;
import in.codez.badhaaiho.db.DatabaseHandler;
import in.codez.badhaaiho.fragment.Contacts;
import in.codez.badhaaiho.fragment.Events;
import in.codez.badhaaiho.fragment.Home;
import in.codez.badhaaiho.fragment.Insta;
import in.codez.badhaaiho.fragment.PhotoUpload;
import in.codez.badhaaiho.fragment.Photos;
import in.codez.badhaaiho.fragment.WeddingDetails;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5 (Dashboard: header, tiles, drawer, back, log out) and job 17 (Home's tiles). */
public class DashboardTest extends AppTest {

    /**
     * Tile ids in a fixed order: onlySelected pairs index i with its own colour at the same index,
     * and the tile test pairs it with its screens array, so these arrays must stay in step.
     */
    static final int[] TILES = {R.id.photos_dash, R.id.upload_layout_dash, R.id.photos_events_dash, R.id.wedding_details_dash};

    /** The screen in content_flag; for Photos once its tabs are built (as a user would wait). */
    static Fragment shown(Dashboard d) throws Exception {
        // Runs before the lookup, so that a click's fragment transaction has been carried out
        // before content_flag is read.
        settle();
        final Fragment f = d.getSupportFragmentManager().findFragmentById(R.id.content_flag);
        // Only for Photos does the helper also wait until the TabLayout has at least one tab; any
        // other fragment is returned at once.
        if (f instanceof Photos) waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((TabLayout) f.getView().findViewById(R.id.tabs)).getTabCount() > 0;
            }
        });
        return f;
    }

    /** Only the given tile has the selected colour; the others their own. */
    static void onlySelected(Dashboard d, int tile) {
        // Each tile's resting colour, index-aligned with TILES.
        int[] own = {R.color.photos, R.color.upload, R.color.our_events, R.color.wedding_details};
        for (int i = 0; i < TILES.length; i++) {
            // The background is cast to ColorDrawable, so a tile with another kind of background
            // fails with a ClassCastException rather than a failed assertion.
            int colour = ((ColorDrawable) d.findViewById(TILES[i]).getBackground()).getColor();
            // A tile argument of 0 matches no entry in TILES, so every tile must then show its own
            // colour; the drawer loop relies on this for Insta and Contacts.
            assertEquals("tile " + i, app().getResources().getColor(TILES[i] == tile ? R.color.baseColor : own[i]), colour);
        }
    }

    static Menu drawer(Dashboard d) {
        return ((NavigationView) d.findViewById(R.id.nav_view)).getMenu();
    }

    @Test
    public void headerTilesAndDrawerOpenTheirScreens() throws Exception {
        logIn();
        // A 30x20 bitmap is stored as base64 PNG in base_image; a header image 30 wide shows it
        // was decoded from prefs, and the padded user name must come out trimmed.
        Bitmap face = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        face.compress(Bitmap.CompressFormat.PNG, 100, png);
        prefs().edit().putString("user_name", " Anjali ")
                .putString("base_image", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT)).commit();
        // Built only after the prefs are written, so that the header reads them.
        Dashboard d = Robolectric.buildActivity(Dashboard.class).setup().get();
        NavigationView nav = (NavigationView) d.findViewById(R.id.nav_view);
        assertEquals("Anjali", ((TextView) nav.getHeaderView(0).findViewById(R.id.name)).getText().toString());
        Bitmap header = ((BitmapDrawable) ((ImageView) nav.getHeaderView(0).findViewById(R.id.img_profile)).getDrawable()).getBitmap();
        assertEquals(30, header.getWidth());
        assertTrue(shown(d) instanceof Photos);
        onlySelected(d, R.id.photos_dash);

        Class<?>[] screens = {Photos.class, PhotoUpload.class, Events.class, WeddingDetails.class};
        // Going from the last tile to the first makes each click a change of screen and ends on
        // Photos again.
        for (int i = TILES.length - 1; i >= 0; i--) {
            d.findViewById(TILES[i]).performClick();
            assertEquals(screens[i], shown(d).getClass());
            onlySelected(d, TILES[i]);
        }

        // The drawer order is checked item by item; logout is last and opens no screen, so opened
        // and tiles have one entry fewer, and the loop never triggers logout.
        int[] items = {R.id.photos, R.id.wedding_details, R.id.our_events, R.id.photo_upload, R.id.photo_insta, R.id.contact, R.id.logout};
        Class<?>[] opened = {Photos.class, WeddingDetails.class, Events.class, PhotoUpload.class, Insta.class, Contacts.class};
        // Insta and Contacts have no tile, so 0 is used and no tile may then be selected.
        int[] tiles = {R.id.photos_dash, R.id.wedding_details_dash, R.id.photos_events_dash, R.id.upload_layout_dash, 0, 0};
        assertEquals(items.length, drawer(d).size());
        for (int i = 0; i < items.length; i++) assertEquals(items[i], drawer(d).getItem(i).getItemId());
        for (int i = opened.length - 1; i >= 0; i--) {
            drawer(d).performIdentifierAction(items[i], 0);
            assertEquals(opened[i], shown(d).getClass());
            onlySelected(d, tiles[i]);
        }
    }

    @Test
    public void backReturnsToPhotosThenTwiceExits() throws Exception {
        logIn();
        Dashboard d = Robolectric.buildActivity(Dashboard.class).setup().get();
        d.findViewById(R.id.photos_events_dash).performClick();
        // Events is checked by hand before Back, so the later check that item 0 is checked shows
        // that Back moved the check to Photos.
        drawer(d).getItem(2).setChecked(true);
        assertTrue(shown(d) instanceof Events);
        d.onBackPressed();
        assertTrue(shown(d) instanceof Photos);
        onlySelected(d, R.id.photos_dash);
        assertTrue(drawer(d).getItem(0).isChecked());
        drawer(d).performIdentifierAction(R.id.photo_upload, 0);
        assertTrue(shown(d) instanceof PhotoUpload);
        d.onBackPressed();
        assertTrue(shown(d) instanceof Photos);
        assertFalse(d.isFinishing());

        // Back on Photos does not exit at first; it only shows the toast.
        d.onBackPressed();
        assertEquals("Press once again to exit!", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isFinishing());
        assertTrue(shown(d) instanceof Photos);
        // After waiting 2.1 s, the next press counts as a first press again: a second toast and no
        // exit. The press right after it exits.
        Thread.sleep(2100);
        d.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(d.isFinishing());
        d.onBackPressed();
        assertTrue(d.isFinishing());
        // Exiting starts an intent with CATEGORY_HOME.
        Intent home = shadowOf(d).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void logOutAsksThenClearsAndOpensLogin() throws Exception {
        logIn();
        final Dashboard d = Robolectric.buildActivity(Dashboard.class).setup().get();
        final DatabaseHandler db = new DatabaseHandler(app());
        // Waits until the dashboard's load has put media in the database, so the zero counts after
        // log-out show that it was cleared, not that it was never filled.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return db.getAllMedia().size() > 0;
            }
        });
        drawer(d).performIdentifierAction(R.id.logout, 0);
        SweetAlertDialog ask = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("Are you sure?"));
        // Cancel must close the dialog after the main looper is idled, and must leave user_id and
        // the activity untouched.
        ask.findViewById(R.id.cancel_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertEquals("1", prefs().getString("user_id", ""));
        assertFalse(d.isFinishing());

        drawer(d).performIdentifierAction(R.id.logout, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // Confirm must empty every pref, both database tables, finish the dashboard and start
        // Login.
        assertTrue(prefs().getAll().isEmpty());
        assertEquals(0, db.getAllMedia().size());
        assertEquals(0, db.getAllEvents().size());
        assertTrue(d.isFinishing());
        next(d, Login.class);
    }

    /** Job 17: Home comes up when an error dialog is closed; its tiles open their screens. */
    @Test
    public void homeTilesOpenScreensAndCheckDrawerItems() throws Exception {
        logIn();
        Dashboard d = Robolectric.buildActivity(Dashboard.class).setup().get();
        int[] homeTiles = {R.id.photos_layout, R.id.upload_layout, R.id.wedding_details_layout, R.id.events_layout};
        Class<?>[] screens = {Photos.class, PhotoUpload.class, WeddingDetails.class, Events.class};
        // For each Home tile, the drawer index expected to be checked: Photos 0, Upload 3, Wedding
        // details 1, Events 2.
        int[] checked = {0, 3, 1, 2};
        for (int i = 0; i < homeTiles.length; i++) {
            // This wedding_id makes the events load end in an error dialog, and cancelling that
            // dialog brings up Home.
            prefs().edit().putString("wedding_id", "unknown").commit();
            d.findViewById(R.id.photos_events_dash).performClick();
            waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing();
                }
            });
            ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
            assertTrue(shown(d) instanceof Home);
            // The earlier wedding_id is set back before the tile is tapped, so that the screen
            // opened next loads normally.
            prefs().edit().putString("wedding_id", "Ng==").commit();
            shown(d).getView().findViewById(homeTiles[i]).performClick();
            assertEquals(screens[i], shown(d).getClass());
            // Of the first four drawer items, exactly the expected one is checked.
            for (int j = 0; j < 4; j++) assertEquals(j == checked[i], drawer(d).getItem(j).isChecked());
        }
    }
}
