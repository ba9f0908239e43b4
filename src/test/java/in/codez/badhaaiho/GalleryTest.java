/*
 * Opens the gallery viewer from the second Photos grid cell and checks that the pager, the
 * thumbnail strip and the highlight stay in step whichever one moves. It then finds the single
 * pager page whose play button is visible and follows it to the video player's WebView and to the
 * comments screen with that media id. Finally it closes the viewer. highlighted reads which
 * thumbnails are marked from their backgrounds.
 */
package in.codez.badhaaiho;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;

import in.codez.badhaaiho.activities.CommentsActivity;
import in.codez.badhaaiho.activities.Dashboard;
import in.codez.badhaaiho.activities.GalleryActivity;
import in.codez.badhaaiho.activities.Video_Gallery;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7 and 8: the gallery viewer opened from a Photos grid tap, and its video player. */
public class GalleryTest extends AppTest {

    @Test
    public void gridTapOpensViewerAtTheItem() {
        Dashboard dashboard = dashboard();
        assertEquals("[5, 4, 3, 2, 1]", PhotosTest.shown(dashboard, 5));
        GridView grid = (GridView) dashboard.findViewById(R.id.gridGallery);
        // Grid cell 1 holds media 4 because the grid lists newest first; the pager then opens at
        // index 1, so pager positions follow grid order.
        grid.getChildAt(1).findViewById(R.id.image_grid).performClick();
        GalleryActivity gallery = next(dashboard, GalleryActivity.class);

        ViewPager pager = (ViewPager) gallery.findViewById(R.id.pager);
        LinearLayout thumbs = (LinearLayout) gallery.findViewById(R.id.thumbnails);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(5, thumbs.getChildCount());
        assertEquals("1", highlighted(thumbs));
        // Moving the pager moves the highlight, and tapping thumbnail 0 moves the pager, so both
        // directions are checked.
        pager.setCurrentItem(3);
        assertEquals("3", highlighted(thumbs));
        thumbs.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals("0", highlighted(thumbs));

        // The only video (media 4) shows play, which opens YouTube's embed player.
        View video = null;
        // Only the pages the ViewPager has created are searched; the null check inside fails if a
        // second page also shows play.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.play_youtube_video).getVisibility() == View.VISIBLE) {
                assertEquals(null, video);
                video = pager.getChildAt(i);
            }
        }
        assertEquals("Mehendi dance\n", texts(video.findViewById(R.id.pic_caption)));
        video.findViewById(R.id.play_youtube_video).performClick();
        Video_Gallery player = next(gallery, Video_Gallery.class);
        assertEquals("https://www.youtube.com/embed/Hn8PXF1h2D4",
                shadowOf((WebView) player.findViewById(R.id.video_gallery_webview)).getLastLoadedUrl());

        // The video page's comments button starts CommentsActivity with the media id as a string
        // extra.
        video.findViewById(R.id.commentsButton).performClick();
        Intent comments = shadowOf(gallery).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("4", comments.getStringExtra("media_id"));

        gallery.findViewById(R.id.btn_close).performClick();
        assertTrue(gallery.isFinishing());
    }

    /** Indexes of the thumbnails with the highlight (the others have none or transparent). */
    static String highlighted(ViewGroup thumbs) {
        // A thumbnail counts as highlighted when it has a background that is not a plain
        // ColorDrawable. Indexes are joined with commas, so marks on thumbnails 1 and 3 would give
        // "1,3", and no mark gives an empty string.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < thumbs.getChildCount(); i++) {
            Object back = thumbs.getChildAt(i).getBackground();
            if (back != null && !(back instanceof ColorDrawable)) out.append(out.length() == 0 ? "" : ",").append(i);
        }
        return out.toString();
    }
}
