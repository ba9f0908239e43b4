/*
 * Tests the hashtag photo grid against the backend's posts, reached either from the Dashboard
 * drawer or as the standalone InstagramPhotos screen. The screen is small enough to show one grid
 * row, so later pages load only when pageToEnd keeps selecting the last item and the grid's scroll
 * listener asks for more. Results are compared as the adapter's post ids, not as views, against
 * FIRST_PAGES and ALL. The tests then cover opening a post, an empty tag list, a tag with no
 * posts, a missing feed and an unknown wedding. openInsta logs in only when no user id is stored,
 * so one test can call it several times.
 */
package in.codez.badhaaiho;

import android.app.Dialog;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
        // Set in the backend data before the screen loads, so every feed request returns two
        // posts.
        backend.data().addProperty("instagram_page_size", 2);
        Dashboard dash = openInsta();
        assertEquals("Instagram Photos", ((Toolbar) dash.findViewById(R.id.toolbar)).getTitle());
        // The header joins the wedding's hashtags with a comma and no space.
        assertEquals("#PriyaWedsRahul,#RahulKiPriya", ((TextView) dash.findViewById(R.id.all_tags)).getText().toString());
        GridView grid = (GridView) dash.findViewById(R.id.gridInsta);
        assertTrue(ids(grid).containsAll(FIRST_PAGES));
        // ALL lists 2100 once although it is under both tags, so the sorted comparison also fails
        // if the repeated post is added to the adapter twice.
        assertEquals(ALL, pageToEnd(grid));
        // A null snackbar means no page load reported an error along the way.
        assertNull(snackbar(dash));

        // The grid is scrolled to the adapter position of 2101, and its child is found by
        // subtracting the first visible position, because only one row of children exists.
        int at = ids(grid).indexOf("2101");
        grid.setSelection(at);
        settle();
        grid.getChildAt(at - grid.getFirstVisiblePosition()).performClick();
        InstaGalleryActivity post = next(dash, InstaGalleryActivity.class);
        assertEquals("#RahulKiPriya", ((Toolbar) post.findViewById(R.id.toolbar)).getTitle());
        // The post screen gets the full image URL as the display_src extra; the wait below passes
        // once Glide has put the loaded bitmap into the ImageView.
        assertEquals(backend.url() + "images/photo2.png", post.getIntent().getStringExtra("display_src"));
        final ImageView picture = (ImageView) post.findViewById(R.id.insta_img);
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
        // setup takes the activity through create, start and resume; settle then lets its first
        // requests finish.
        InstagramPhotos screen = Robolectric.buildActivity(InstagramPhotos.class).setup().get();
        settle();
        GridView grid = (GridView) screen.findViewById(R.id.gridInsta);
        assertTrue(ids(grid).containsAll(FIRST_PAGES));
        assertEquals(ALL, pageToEnd(grid));
        assertNull(snackbar(screen));
    }

    @Test
    public void noHashtagsShowsNoDataAndItsSnackbar() throws Exception {
        // An empty tags string leaves nothing to search, so the no-data view shows with the
        // hashtag error.
        wedding().addProperty("instagram_tags", "");
        Dashboard dash = openInsta();
        assertEquals(View.VISIBLE, dash.findViewById(R.id.no_data).getVisibility());
        assertEquals(View.GONE, dash.findViewById(R.id.gridInsta).getVisibility());
        assertEquals(app().getString(R.string.error_loading_hashtags), snackbar(dash));
    }

    @Test
    public void emptyOrFailingFeedAndServerError() throws Exception {
        // The backend has no posts under this tag, which gives the no_posts snackbar.
        wedding().addProperty("instagram_tags", "#NobodyPostedHere");
        Dashboard dash = openInsta();
        assertEquals(View.VISIBLE, dash.findViewById(R.id.no_data).getVisibility());
        assertEquals(app().getString(R.string.no_posts), snackbar(dash));

        backend.reset();
        // Without the instagram member in the backend data the feed cannot be loaded, and the
        // try_later text is shown.
        backend.data().remove("instagram");
        dash = openInsta();
        assertEquals(app().getString(R.string.try_later), snackbar(dash));

        backend.reset();
        // An unknown wedding id makes the server answer with its error, which is shown as a dialog
        // rather than a snackbar.
        prefs().edit().putString("wedding_id", "nope").commit();
        dash = openInsta();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Wedding not found."));

        // The standalone screen, opened with the same bad id, shows a dialog of its own, told
        // apart from the first by identity.
        Robolectric.buildActivity(InstagramPhotos.class).setup();
        settle();
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Wedding not found."));
    }

    /**
     * The first wedding in the backend data; tests edit it in place before opening a screen.
     */
    static JsonObject wedding() {
        return backend.data().getAsJsonArray("weddings").get(0).getAsJsonObject();
    }

    /** Dashboard, then its drawer's Instagram item, once the first screen has loaded. */
    static Dashboard openInsta() throws Exception {
        if (prefs().getString("user_id", null) == null) logIn();
        Dashboard dash = Robolectric.buildActivity(Dashboard.class).setup().get();
        settle();
        ((NavigationView) dash.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.photo_insta, 0);
        settle();
        return dash;
    }

    /** Scrolls the grid to its last post until no more posts come (the GridView calls its scroll listener). */
    static List<String> pageToEnd(GridView grid) throws Exception {
        // Six rounds of selecting the last item and settling; in each round the scroll listener
        // can fetch one more page.
        for (int i = 0; i < 6; i++) {
            grid.setSelection(grid.getCount() - 1);
            settle();
        }
        // Sorted so that the result does not depend on the order in which pages arrived.
        List<String> ids = ids(grid);
        Collections.sort(ids);
        return ids;
    }

    @SuppressWarnings("unchecked")
    static List<String> ids(GridView grid) {
        List<String> ids = new ArrayList<String>();
        // A grid without an adapter yields an empty list; each adapter item is a map of strings
        // whose id key holds the post id.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            ids.add(((HashMap<String, String>) grid.getAdapter().getItem(i)).get("id"));
        }
        return ids;
    }

}
