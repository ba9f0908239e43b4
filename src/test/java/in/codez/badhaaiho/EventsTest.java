package in.codez.badhaaiho;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import in.codez.badhaaiho.activities.Dashboard;
import in.codez.badhaaiho.activities.Map;
import in.codez.badhaaiho.fragment.Home;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11 and 13: the events list from the dashboard, its map icons and Map. */
public class EventsTest extends AppTest {

    static void drawer(Dashboard d, int item) {
        ((NavigationView) d.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    /** Switches to a drawer item's screen at once; returns the dialog shown last, its progress. */
    static Dialog open(Dashboard d, int item) {
        drawer(d, item);
        d.getSupportFragmentManager().executePendingTransactions();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Opens a drawer item's screen while the holder lacks the key, so that its request answers HTTP
     * 500: the progress goes and the error shows. Then puts the key back and taps Retry.
     */
    static void httpErrorThenRetry(Dashboard d, int item, JsonObject holder, String key) throws Exception {
        settle();
        JsonElement value = holder.remove(key);
        Dialog progress = open(d, item);
        settle();
        assertFalse(progress.isShowing());
        SweetAlertDialog dialog = alert(null, "Server cannot be reached.");
        holder.add(key, value);
        dialog.findViewById(R.id.confirm_button).performClick();
    }

    /** Leaves the screen while its answer waits, then lets it arrive: it is dropped, the progress hidden. */
    static void leaveBeforeTheAnswer(Dashboard d, int item, int other) throws Exception {
        settle();
        prefs().edit().putString("wedding_id", "unknown").commit(); // the answer is an error dialog
        Dialog progress = open(d, item);
        awaitCalls();
        open(d, other);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
    }

    /** Waits until the view with this id is on screen with this many rows (-1: any). */
    static <T extends View> T shown(final Activity a, final int id, final int rows) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                View v = a.findViewById(id);
                return v != null && v.isShown() && (rows < 0 || ((ListView) v).getChildCount() == rows);
            }
        });
        return (T) a.findViewById(id);
    }

    /** Waits for an error dialog other than the given one and returns it with its texts. */
    static SweetAlertDialog alert(final SweetAlertDialog before, String text) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog() != before;
            }
        });
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(text));
        return dialog;
    }

    /** The place Map handed to the maps app; Map has finished. */
    static String mapOpened(Activity from) {
        Map map = next(from, Map.class);
        assertTrue(map.isFinishing());
        Intent geo = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        return geo.getDataString();
    }

    @Test
    @Config(qualifiers = "h900dp") // tall enough for all rows
    public void eventsTileListsTheEventsAndTheMapIconOpensThePlace() {
        Dashboard d = dashboard();
        d.findViewById(R.id.photos_events_dash).performClick();
        ListView list = shown(d, R.id.events_list, 4);
        assertEquals("Haldi\n12 Feb 2020\n10:00 AM\nSharma Residence, Lake View Road, Udaipur\n", texts(list.getChildAt(0)));
        assertTrue(texts(list).contains("Sangeet\n13 Feb 2020\n07:30 PM\nBanquet Hall, Hotel Lakend, Udaipur\nWedding\n"));
        // Sangeet has no coordinates: only its row has no map icon.
        int[] shownIcons = {View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE};
        for (int i = 0; i < 4; i++) assertEquals(shownIcons[i], list.getChildAt(i).findViewById(R.id.map).getVisibility());
        list.getChildAt(0).findViewById(R.id.map).performClick();
        assertEquals("geo:24.5854,73.7125?q=24.5854,73.7125", mapOpened(d));
    }

    @Test
    public void aRowScrolledInForAnEventWithoutCoordinatesHasNoMapIcon() {
        // A fifth event, without coordinates, reached by scrolling: it gets a row scrolled away before.
        JsonArray events = backend.data().getAsJsonArray("weddings").get(0).getAsJsonObject().getAsJsonArray("events");
        events.add(events.get(2).deepCopy());
        Dashboard d = dashboard();
        d.findViewById(R.id.photos_events_dash).performClick();
        final ListView list = shown(d, R.id.events_list, -1);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() > 0;
            }
        });
        while (list.getLastVisiblePosition() < 4) list.scrollListBy(60);
        assertEquals(View.GONE, list.getChildAt(list.getChildCount() - 1).findViewById(R.id.map).getVisibility());
    }

    @Test
    public void noEventsShowsTheNoEventsText() {
        backend.data().getAsJsonArray("weddings").get(0).getAsJsonObject().add("events", new JsonArray());
        Dashboard d = dashboard();
        drawer(d, R.id.our_events);
        shown(d, R.id.no_events_text, -1);
        assertEquals(View.GONE, d.findViewById(R.id.events_list).getVisibility());
    }

    @Test
    @Config(qualifiers = "h900dp")
    public void aServerErrorShowsTheDialogWhoseRetryLoadsAgainAndCloseShowsHome() {
        Dashboard d = dashboard();
        prefs().edit().putString("wedding_id", "unknown").commit();
        drawer(d, R.id.our_events);
        SweetAlertDialog dialog = alert(null, "Wedding not found.");
        prefs().edit().putString("wedding_id", "Ng==").commit();
        dialog.findViewById(R.id.confirm_button).performClick();
        shown(d, R.id.events_list, 4);

        prefs().edit().putString("wedding_id", "unknown").commit();
        d.findViewById(R.id.photos_events_dash).performClick();
        alert(dialog, "Wedding not found.").findViewById(R.id.cancel_button).performClick();
        shown(d, R.id.dummyImage, -1);
        assertTrue(d.getSupportFragmentManager().findFragmentById(R.id.content_flag) instanceof Home);
    }

    @Test
    @Config(qualifiers = "h900dp")
    public void anHttpErrorShowsTheDialogWhoseRetryLoadsAgainAndLeavingEarlyDropsTheAnswer() throws Exception {
        Dashboard d = dashboard();
        httpErrorThenRetry(d, R.id.our_events, InstaTest.wedding(), "events");
        shown(d, R.id.events_list, 4);

        leaveBeforeTheAnswer(d, R.id.our_events, R.id.contact);
    }
}
