/*
 * Tests the Instagram feed, both inside the dashboard through its drawer item and in the
 * standalone InstagramPhotos activity, against the test backend. The backend data sets the page
 * size, the wedding's tags and the posts of each tag. A screen short enough to show one grid row
 * means that later pages arrive only when a test scrolls the grid to its last post. Helpers open
 * the screen, page to the end, step exactly one page while holding the backend's lock, and read
 * post ids from the grid's adapter. Other cases cover no tags, an empty or missing feed, wedding
 * and HTTP errors with Retry, and leaving mid-load.
 */
package in.codez.badhaaiho;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import in.codez.badhaaiho.activities.Dashboard;
import in.codez.badhaaiho.activities.InstaGalleryActivity;
import in.codez.badhaaiho.activities.InstagramPhotos;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 14: Instagram photos of the wedding's hashtags (issue 9). Pages of 2 posts and a screen that
 * shows one row of the grid: the last pages (2005, 2006, then 2100 again) come only by scrolling.
 */
@Config(qualifiers = "w320dp-h170dp")
public class InstaTest extends AppTest {

    /** Each tag's first page. */
    static final List<String> FIRST_PAGES = Arrays.asList("2001", "2002", "2101", "2102");

    /** Every post of both seed tags once; 2100 is under both. */
    static final List<String> ALL = Arrays.asList("2001", "2002", "2003", "2004", "2005", "2006", "2100", "2101", "2102", "2103");

    @Test
    public void drawerItemShowsTagPostsPagesToTheEndAndOpensAPost() throws Exception {
        // With pages of 2, each tag needs several pages, so paging depends on scrolling.
        backend.data().addProperty("instagram_page_size", 2);
        Dashboard dash = openInsta();
        assertEquals("Instagram Photos", ((Toolbar) dash.findViewById(R.id.toolbar)).getTitle());
        assertEquals("#PriyaWedsRahul,#RahulKiPriya", ((TextView) dash.findViewById(R.id.all_tags)).getText().toString());
        GridView grid = (GridView) dash.findViewById(R.id.gridInsta);
        // Only the first pages are required before scrolling; the grid may already hold more.
        assertTrue(ids(grid).containsAll(FIRST_PAGES));
        // The sorted ids must equal ALL exactly, so a post listed under both tags may appear only
        // once.
        assertEquals(ALL, pageToEnd(grid));
        assertNull(snackbar(dash));

        // The adapter index of the post; after setSelection scrolls it in, it is turned into a
        // child index by subtracting the first visible position, because the grid's children are
        // only its visible cells.
        int at = ids(grid).indexOf("2101");
        grid.setSelection(at);
        settle();
        grid.getChildAt(at - grid.getFirstVisiblePosition()).performClick();
        InstaGalleryActivity post = next(dash, InstaGalleryActivity.class);
        assertEquals("#RahulKiPriya", ((Toolbar) post.findViewById(R.id.toolbar)).getTitle());
        // The post's display_src is built from the backend url.
        assertEquals(backend.url() + "images/photo2.png", post.getIntent().getStringExtra("display_src"));
        final ImageView picture = (ImageView) post.findViewById(R.id.insta_img);
        // Passes once Glide has put a loaded bitmap into the image view.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return picture.getDrawable() instanceof GlideBitmapDrawable;
            }
        });
    }

    @Test
    public void instagramPhotosScreenPagesToTheEnd() throws Exception {
        backend.data().addProperty("instagram_page_size", 2);
        logIn();
        InstagramPhotos screen = Robolectric.buildActivity(InstagramPhotos.class).setup().get();
        settle();
        GridView grid = (GridView) screen.findViewById(R.id.gridInsta);
        assertTrue(ids(grid).containsAll(FIRST_PAGES));
        assertEquals(ALL, pageToEnd(grid));
        assertNull(snackbar(screen));
    }

    @Test
    public void noHashtagsShowsNoDataAndItsSnackbar() throws Exception {
        // An empty tag string shows no_data and hides the grid.
        wedding().addProperty("instagram_tags", "");
        Dashboard dash = openInsta();
        assertEquals(View.VISIBLE, dash.findViewById(R.id.no_data).getVisibility());
        assertEquals(View.GONE, dash.findViewById(R.id.gridInsta).getVisibility());
        assertEquals(app().getString(R.string.error_loading_hashtags), snackbar(dash));
    }

    @Test
    public void emptyOrFailingFeedAndServerError() throws Exception {
        // A tag without posts shows no_data with the no_posts snackbar.
        wedding().addProperty("instagram_tags", "#NobodyPostedHere");
        Dashboard dash = openInsta();
        assertEquals(View.VISIBLE, dash.findViewById(R.id.no_data).getVisibility());
        assertEquals(app().getString(R.string.no_posts), snackbar(dash));

        // Each case starts from backend.reset(); without an instagram object in the data, the feed
        // fails and the try_later snackbar shows.
        backend.reset();
        backend.data().remove("instagram");
        dash = openInsta();
        assertEquals(app().getString(R.string.try_later), snackbar(dash));

        backend.reset();
        // openInsta does not log in again while user_id is set, so this wedding_id stays in place
        // and the load ends in the wedding-not-found dialog.
        prefs().edit().putString("wedding_id", "nope").commit();
        dash = openInsta();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Wedding not found."));

        // The standalone activity must show its own new dialog, told apart from the earlier one by
        // identity.
        Robolectric.buildActivity(InstagramPhotos.class).setup();
        settle();
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Wedding not found."));
    }

    @Test
    public void hashtagHttpErrorShowsTheServerErrorAndRetryLoads() throws Exception {
        logIn();
        Dashboard dash = Robolectric.buildActivity(Dashboard.class).setup().get();
        settle();
        // From here every /api call answers HTTP 500.
        backend.data().remove("weddings");
        EventsTest.drawer(dash, R.id.photo_insta);
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Server cannot be reached"));
        // Reset before Retry, so that the reload succeeds and the first pages reach the grid.
        backend.reset();
        dialog.findViewById(R.id.confirm_button).performClick();
        settle();
        assertTrue(ids((GridView) dash.findViewById(R.id.gridInsta)).containsAll(FIRST_PAGES));

        backend.data().remove("weddings");
        // The standalone activity shows the server_unrechable text on the same HTTP 500 answers.
        Robolectric.buildActivity(InstagramPhotos.class).setup();
        settle();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(app().getString(R.string.server_unrechable)));
    }

    @Test
    public void laterPagesReachTheGridOnTheMainThreadAndAnEmptyOneKeepsThePosts() throws Exception {
        // Pages of 4 under a single tag.
        backend.data().addProperty("instagram_page_size", 4);
        wedding().addProperty("instagram_tags", "#PriyaWedsRahul");
        JsonObject feed = backend.data().getAsJsonObject("instagram");
        JsonArray posts = feed.getAsJsonArray("PriyaWedsRahul");
        // 11 posts under one tag: pages of 4, 4 and 3.
        posts.addAll(feed.getAsJsonArray("RahulKiPriya"));
        Dashboard dash = openInsta();
        GridView grid = (GridView) dash.findViewById(R.id.gridInsta);
        // Only the first page of 4 posts is loaded before any scrolling.
        assertEquals(4, grid.getCount());
        nextPage(grid);
        assertEquals(8, grid.getCount());
        // The posts after the eighth are deleted meanwhile: the third page comes back empty.
        while (posts.size() > 8) posts.remove(8);
        nextPage(grid);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // An empty page leaves the 8 posts in place, the grid visible and no snackbar.
        assertEquals(8, grid.getCount());
        assertNull(snackbar(dash));

        // The standalone activity is checked against the 8 remaining posts: pages of 4 and 4.
        InstagramPhotos screen = Robolectric.buildActivity(InstagramPhotos.class).setup().get();
        settle();
        grid = (GridView) screen.findViewById(R.id.gridInsta);
        assertEquals(4, grid.getCount());
        nextPage(grid);
        assertEquals(8, grid.getCount());
    }

    @Test
    public void leavingWhileThePostsLoadIsQuiet() throws Exception {
        wedding().addProperty("instagram_tags", "#NobodyPostedHere");
        logIn();
        Dashboard dash = Robolectric.buildActivity(Dashboard.class).setup().get();
        settle();
        // Opens Insta for a tag without posts; awaitCalls lets its request start before the
        // switch.
        EventsTest.open(dash, R.id.photo_insta);
        awaitCalls();
        // The feed answers only once Contacts has replaced Insta.
        synchronized (backend) {
            shadowOf(Looper.getMainLooper()).idle();
            EventsTest.open(dash, R.id.contact);
        }
        settle();
        // Once Contacts has replaced Insta, the late empty answer must not raise the no_posts
        // snackbar.
        assertNull(snackbar(dash));
    }

    /**
     * The first wedding in the backend data; changes made to it alter what the server answers.
     */
    static JsonObject wedding() {
        return backend.data().getAsJsonArray("weddings").get(0).getAsJsonObject();
    }

    /** Dashboard, then its drawer's Instagram item, once the first screen has loaded. */
    static Dashboard openInsta() throws Exception {
        // Logs in only when no user_id is stored, so prefs changed between calls, such as
        // wedding_id, are kept.
        if (prefs().getString("user_id", null) == null) logIn();
        Dashboard dash = Robolectric.buildActivity(Dashboard.class).setup().get();
        settle();
        ((NavigationView) dash.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.photo_insta, 0);
        settle();
        return dash;
    }

    /** Scrolls the grid to its last post until no more posts come (the GridView calls its scroll listener). */
    static List<String> pageToEnd(GridView grid) throws Exception {
        // A fixed six rounds of scrolling to the last post; the ids are then sorted, so the
        // comparison ignores the order in which pages came.
        for (int i = 0; i < 6; i++) {
            grid.setSelection(grid.getCount() - 1);
            settle();
        }
        List<String> ids = ids(grid);
        Collections.sort(ids);
        return ids;
    }

    /**
     * Scrolls to the last post and, once the next page has been read but before it reaches the
     * main thread, checks that the grid's adapter has not changed under the grid.
     */
    static void nextPage(GridView grid) throws Exception {
        // The feed answers only after the main looper has been run once.
        synchronized (backend) {
            // Scrolling inside the lock starts the next page's load, and the main looper is idled
            // while the feed cannot yet answer.
            grid.setSelection(grid.getCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        final CountDownLatch read = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs its tasks one at a time in the order they were given, so this no-op
        // counts down only after the page task queued before it has run.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            public void run() {
                read.countDown();
            }
        });
        assertTrue(read.await(60, TimeUnit.SECONDS));
        // The page has been read but not yet delivered, so the grid's count and the adapter's
        // count must still agree.
        assertEquals(grid.getCount(), grid.getAdapter().getCount());
        // Lets the read page reach the grid.
        settle();
    }

    @SuppressWarnings("unchecked")
    static List<String> ids(GridView grid) {
        List<String> ids = new ArrayList<String>();
        // A grid with no adapter yields an empty list; each item is a map whose id key holds the
        // post id.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            ids.add(((HashMap<String, String>) grid.getAdapter().getItem(i)).get("id"));
        }
        return ids;
    }

}
