/*
 * Exercises the Dashboard's photo gallery, its sync with the backend and its two upload paths. The
 * tests change the backend's JSON data to steer what the server answers. shown() waits until the
 * gallery grid lists a given number of media and returns their ids. stored() lists the ids saved
 * in the local database. crop() takes an image file through the cropper. dialog() and screen()
 * wait for a SweetAlertDialog with given text, or for a new fragment in content_flag, so each
 * assertion after a click runs only once the asynchronous work behind it has shown its result.
 * media() reads the backend's media array by position, id minus one.
 */
package in.codez.badhaaiho;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import in.codez.badhaaiho.activities.Dashboard;
import in.codez.badhaaiho.adapters.MediaGridAdapter;
import in.codez.badhaaiho.constants.Constants;
import in.codez.badhaaiho.db.DatabaseHandler;
import in.codez.badhaaiho.fragment.Home;
import in.codez.badhaaiho.fragment.PhotoUpload;
import in.codez.badhaaiho.server_response.GallaryMediaList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6 and 10: the Photos gallery with its sync and upload, and the Upload screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosTest extends AppTest {

    @Test
    public void syncFillsTabsNewestFirstAndFollowsAddsAndDeletes() {
        Dashboard dashboard = dashboard();
        // After the first sync the grid lists the media newest first, while the database keeps
        // them in ascending id order.
        assertEquals("[5, 4, 3, 2, 1]", shown(dashboard, 5));
        assertEquals("[1, 2, 3, 4, 5]", stored());
        // A successful sync replaces the default timestamp in last_update_time.
        assertNotEquals(Constants.DEFAULT_TIMESTAMP, prefs().getString("last_update_time", Constants.DEFAULT_TIMESTAMP));
        TabLayout tabs = (TabLayout) dashboard.findViewById(R.id.tabs);
        StringBuilder titles = new StringBuilder();
        // Each tab title comes from its custom view; texts() ends every text with a newline, as
        // the expected string shows.
        for (int i = 0; i < tabs.getTabCount(); i++) titles.append(texts(tabs.getTabAt(i).getCustomView()));
        assertEquals("All\nHaldi\nMehendi\nSangeet\nWedding\n", titles.toString());

        // Tab 2 (Mehendi) holds media 4 and 3. Tab 3 (Sangeet) has none, so shown(…, 0) waits for
        // the no_data view instead of the grid.
        tabs.getTabAt(2).select();
        assertEquals("[4, 3]", shown(dashboard, 2));
        tabs.getTabAt(3).select();
        assertEquals("[]", shown(dashboard, 0));
        tabs.getTabAt(0).select();
        assertEquals("[5, 4, 3, 2, 1]", shown(dashboard, 5));

        // The server deletes 2 and adds 7; the next sync (the Photos tile) follows both.
        media(2).addProperty("deleted", true);
        // The new item copies item 1 with added_on removed, id 7 and event 3, and is appended to
        // the backend's media list.
        JsonObject added = media(1).deepCopy();
        added.remove("added_on");
        added.addProperty("media_id", "7");
        added.addProperty("event_id", "3");
        backend.data().getAsJsonArray("media").add(added);
        // The Photos tile syncs again: 2 leaves both the grid and the database, and 7 comes in
        // first.
        dashboard.findViewById(R.id.photos_dash).performClick();
        assertEquals("[7, 5, 4, 3, 1]", shown(dashboard, 5));
        assertEquals("[1, 3, 4, 5, 7]", stored());
        ((TabLayout) dashboard.findViewById(R.id.tabs)).getTabAt(3).select();
        // Event 3 belongs to tab 3, so the new item is that tab's only photo.
        assertEquals("[7]", shown(dashboard, 1));
    }

    @Test
    public void uploadsCroppedPictureToTheTabsEvent() throws Exception {
        Dashboard dashboard = dashboard();
        // Waiting for the first sync's five items makes sure the tab bar is filled before a tab is
        // chosen.
        shown(dashboard, 5);
        ((TabLayout) dashboard.findViewById(R.id.tabs)).getTabAt(3).select();
        shown(dashboard, 0);
        // The picked image is 300x200, yet the preview checked next is 500x500.
        crop(dashboard, dashboard.findViewById(R.id.image_upload), png(300, 200));
        Bitmap preview = ((BitmapDrawable) ((ImageView) dashboard.findViewById(R.id.image_to_upload)).getDrawable()).getBitmap();
        assertEquals(500, preview.getWidth());
        assertEquals(500, preview.getHeight());
        // Once an image is set, the retry_upload control is shown.
        assertTrue(dashboard.findViewById(R.id.retry_upload).isShown());

        dashboard.findViewById(R.id.submit).performClick();
        SweetAlertDialog done = dialog(app().getString(R.string.success_upload));
        // Uploading from tab 3 sends event 3. The upload is read back at position 7, the same
        // position the sync test gave id 7.
        assertEquals("3", media(7).get("event_id").getAsString());
        done.findViewById(R.id.confirm_button).performClick();
        // Confirming the success dialog reloads the gallery, which now lists six items with the
        // upload first.
        assertEquals("[7, 5, 4, 3, 2, 1]", shown(dashboard, 6));
    }

    /** "All" has no event: the server refuses and the error dialog shows; Close leads Home. */
    @Test
    public void uploadErrors() throws Exception {
        Dashboard dashboard = dashboard();
        shown(dashboard, 5);
        // Submitting before any image is chosen only shows the provide_image_error snackbar.
        dashboard.findViewById(R.id.submit).performClick();
        assertEquals(app().getString(R.string.provide_image_error), snackbar(dashboard));

        File notImage = new File(app().getCacheDir(), "notes.png");
        // An empty file with a .png name cannot be decoded. The cropper shows "Cropping failed!"
        // and finishes, so crop() skips its confirm tap.
        new FileOutputStream(notImage).close();
        crop(dashboard, dashboard.findViewById(R.id.image_upload), notImage);
        assertEquals("Cropping failed!", ShadowToast.getTextOfLatestToast());

        crop(dashboard, dashboard.findViewById(R.id.image_upload), png(200, 200));
        dashboard.findViewById(R.id.submit).performClick();
        // The current fragment is recorded so screen() can tell when Close replaces it.
        Object photos = screen(dashboard, null);
        dialog("Please choose an event for the photo.").findViewById(R.id.cancel_button).performClick();
        assertTrue(screen(dashboard, photos) instanceof Home);
    }

    @Test
    public void uploadScreenSendsToTheChosenEvent() throws Exception {
        Dashboard dashboard = dashboard();
        Object photos = screen(dashboard, null);
        // The upload tile replaces the Photos fragment with PhotoUpload.
        dashboard.findViewById(R.id.upload_layout_dash).performClick();
        Object upload = screen(dashboard, photos);
        assertTrue(upload instanceof PhotoUpload);
        Spinner events = (Spinner) dashboard.findViewById(R.id.photo_upload_events);
        // The spinner holds the four events only, with no All entry, and starts at Haldi.
        assertEquals(4, events.getAdapter().getCount());
        assertEquals("Haldi\n", texts(events.getSelectedView()));
        events.setSelection(3);
        // Idling the main looper lets the spinner apply the new selection before its selected view
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wedding\n", texts(events.getSelectedView()));

        dashboard.findViewById(R.id.photo_upload_submit).performClick();
        assertEquals(app().getString(R.string.provide_image_error), snackbar(dashboard));
        crop(dashboard, dashboard.findViewById(R.id.photo_upload_choose), png(200, 300));
        // The server first refuses (it no longer knows the event): the error dialog; Retry keeps the screen.
        JsonObject wedding = backend.data().getAsJsonArray("weddings").get(0).getAsJsonObject();
        JsonObject event = wedding.getAsJsonArray("events").get(3).getAsJsonObject();
        // Giving the event id 40 on the backend makes the app's event 4 unknown to the server, so
        // the first submit is refused.
        event.addProperty("event_id", "40");
        dashboard.findViewById(R.id.photo_upload_submit).performClick();
        dialog("Please choose an event for the photo.").findViewById(R.id.confirm_button).performClick();
        // Putting id 4 back makes the same submit, which keeps the cropped image, succeed.
        event.addProperty("event_id", "4");
        dashboard.findViewById(R.id.photo_upload_submit).performClick();
        SweetAlertDialog done = dialog(app().getString(R.string.success_upload));
        assertEquals("4", media(7).get("event_id").getAsString());
        done.findViewById(R.id.confirm_button).performClick();
        // screen() waits for a fragment other than the old one, so after success a fresh
        // PhotoUpload replaces the screen.
        assertTrue(screen(dashboard, upload) instanceof PhotoUpload);
    }

    /** Answers of HTTP 500: the error shows and its Retry works; All shows no photos before a sync. */
    @Test
    public void serverErrorsEndTheRequest() throws Exception {
        // Without its media list the stand-in answers the gallery and the upload with HTTP 500.
        JsonElement media = backend.data().remove("media");
        logIn();
        // The Dashboard is built directly, and its gallery request fails at once, showing the
        // error dialog.
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        SweetAlertDialog error = dialog("Server cannot be reached");
        final TabLayout tabs = (TabLayout) dashboard.findViewById(R.id.tabs);
        // The tabs still come up with five entries though the media request failed.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return tabs.getTabCount() == 5;
            }
        });
        tabs.getTabAt(2).select();
        // Before any successful sync, both an event tab and All show the no-data view.
        assertEquals("[]", shown(dashboard, 0));
        tabs.getTabAt(0).select();
        assertEquals("[]", shown(dashboard, 0));

        backend.data().add("media", media);
        // With media restored, Retry on the error dialog sends the gallery request again and fills
        // the database.
        error.findViewById(R.id.confirm_button).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return stored().equals("[1, 2, 3, 4, 5]");
            }
        });
        // Pending work is settled so the sync's own updates do not override the tab chosen next.
        settle();
        tabs.getTabAt(3).select();
        crop(dashboard, dashboard.findViewById(R.id.image_upload), png(200, 200));
        // The media list is removed again, so this upload fails too.
        backend.data().remove("media");
        dashboard.findViewById(R.id.submit).performClick();
        // Retry on this error only closes the dialog; the second submit, after media is restored,
        // is what succeeds.
        dialog("Server cannot be reached").findViewById(R.id.confirm_button).performClick();
        backend.data().add("media", media);
        dashboard.findViewById(R.id.submit).performClick();
        dialog(app().getString(R.string.success_upload));
        assertEquals("3", media(7).get("event_id").getAsString());
    }

    /** The screen is rebuilt (the device turned) before an upload or the gallery answers: no crash, no spinner left behind. */
    @Test
    public void rebuiltBeforeTheAnswer() throws Exception {
        logIn();
        // The controller is kept because rebuild() recreates this very activity after the submit.
        ActivityController<Dashboard> controller = Robolectric.buildActivity(Dashboard.class).setup();
        shown(controller.get(), 5);
        ((TabLayout) controller.get().findViewById(R.id.tabs)).getTabAt(3).select();
        crop(controller.get(), controller.get().findViewById(R.id.image_upload), png(200, 200));
        controller.get().findViewById(R.id.submit).performClick();
        rebuild(controller);

        // A fresh Dashboard is rebuilt while its gallery request is still open.
        rebuild(Robolectric.buildActivity(Dashboard.class).setup());
        // The server refuses (a wedding it does not know).
        prefs().edit().putString("wedding_id", "none").commit();
        rebuild(Robolectric.buildActivity(Dashboard.class).setup());
        // An answer that cannot be read: the request fails.
        prefs().edit().putString("wedding_id", "Ng==").remove("last_update_time").commit();
        // Making item 1's caption a JSON object is what leaves the answer unreadable.
        media(1).add("caption", new JsonObject());
        rebuild(Robolectric.buildActivity(Dashboard.class).setup());
    }

    /** Rebuilds the activity once its requests have answered, before the answers are handled. */
    private static void rebuild(ActivityController<Dashboard> controller) throws Exception {
        // Waiting for the requests to answer first means each answer reaches an activity that has
        // already been recreated.
        awaitCalls();
        controller.recreate();
        // settle() lets those late answers be handled. Any dialog still showing afterwards may
        // only be a SweetAlertDialog, so no progress dialog is left up.
        settle();
        for (Dialog shown : ShadowDialog.getShownDialogs()) assertTrue(!shown.isShowing() || shown instanceof SweetAlertDialog);
    }

    /** Waits for the grid to show count items (none: the no-photos view instead) and lists their ids. */
    static String shown(final Activity activity, final int count) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                GridView grid = (GridView) activity.findViewById(R.id.gridGallery);
                // Grid and no-data view must both agree with count. For count 0 that means the
                // grid is hidden and no_data is shown; for count 5 the reverse, with five adapter
                // items.
                return grid.isAttachedToWindow() && grid.getAdapter() != null && grid.getAdapter().getCount() == count
                        && grid.isShown() == (count > 0) && activity.findViewById(R.id.no_data).isShown() == (count == 0);
            }
        });
        MediaGridAdapter adapter = (MediaGridAdapter) ((GridView) activity.findViewById(R.id.gridGallery)).getAdapter();
        StringBuilder ids = new StringBuilder();
        // Ids are joined with ", " in adapter order, so three items come out as "[3, 2, 1]".
        for (int i = 0; i < count; i++) ids.append(i == 0 ? "" : ", ").append(adapter.getItem(i).getMediaId());
        return "[" + ids + "]";
    }

    static String stored() {
        StringBuilder ids = new StringBuilder();
        // The ids are listed in the order getAllMedia returns them, with the same format as
        // shown().
        for (GallaryMediaList m : new DatabaseHandler(app()).getAllMedia()) ids.append(ids.length() == 0 ? "" : ", ").append(m.getMediaId());
        return "[" + ids + "]";
    }

    /** The stand-in's media item of that id (ids follow the list's order). */
    static JsonObject media(int id) {
        return backend.data().getAsJsonArray("media").get(id - 1).getAsJsonObject();
    }

    static File png(int width, int height) throws Exception {
        // The size is part of the name, so pictures of different sizes never overwrite each other.
        File file = new File(app().getCacheDir(), "pick_" + width + "x" + height + ".png");
        FileOutputStream out = new FileOutputStream(file);
        // For PNG the quality argument has no effect, since the format is lossless.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** Taps the control; on the crop screen, picks the file, confirms (if it loaded); hands the result back. */
    static void crop(Dashboard dashboard, View control, File picked) {
        control.performClick();
        // The request code is peeked before nextForResult takes the start, so the result can later
        // be handed back under the same code.
        int requestCode = shadowOf(dashboard).peekNextStartedActivityForResult().requestCode;
        CropImageActivity crop = nextForResult(dashboard, CropImageActivity.class);
        // The crop screen starts its own GET_CONTENT picker, which is answered with the file's
        // URI.
        Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // If the file loaded, the crop screen is still open and the last child of its content root
        // is tapped as the confirm control; otherwise it has already finished.
        if (!crop.isFinishing()) {
            ViewGroup root = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
            root.getChildAt(root.getChildCount() - 1).performClick();
        }
        deliver(dashboard, requestCode, crop);
    }

    /** Waits for a dialog showing the text. */
    static SweetAlertDialog dialog(final String text) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Requiring the text as well keeps an earlier dialog that is still showing from
                // being taken.
                return ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing()
                        && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text);
            }
        });
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits for the dashboard to show a screen other than old and returns it. */
    static Object screen(final Dashboard dashboard, final Object old) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                Object now = dashboard.getSupportFragmentManager().findFragmentById(R.id.content_flag);
                // When old is null, any fragment counts.
                return now != null && now != old;
            }
        });
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.content_flag);
    }

}
