/*
 * Checks ImageSlide's pager of eight pages: six drawable pictures followed by two video pages. The
 * test steps through them with the prev and next buttons. It compares each picture bitmap and
 * checks that the play button is hidden on picture pages. It then checks that each video page's
 * play button opens Video_Gallery with the right video. page() confirms the pager's position and
 * finds the child view laid out there.
 */
package in.codez.badhaaiho;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import in.codez.badhaaiho.activities.ImageSlide;
import in.codez.badhaaiho.activities.Video_Gallery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 18: the slideshow of six pictures and two videos. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideTest extends AppTest {

    @Test
    public void prevAndNextWalkPicturesThenVideos() {
        ImageSlide slide = Robolectric.buildActivity(ImageSlide.class).setup().get();
        ViewPager pager = (ViewPager) slide.findViewById(R.id.pager);
        // Eight pages: six pictures and then two videos.
        assertEquals(8, pager.getAdapter().getCount());
        int[] pictures = {R.drawable.first, R.drawable.second, R.drawable.third, R.drawable.fourth, R.drawable.fifth, R.drawable.sixth};
        // Pressing prev on the first page must leave the pager at 0, as page(pager, 0) asserts.
        slide.findViewById(R.id.prev).performClick();
        for (int i = 0; i < 6; i++) {
            View page = page(pager, i);
            // sameAs compares pixel contents, so the page must show exactly the bitmap decoded
            // from that resource.
            assertTrue(((BitmapDrawable) slide.getDrawable(pictures[i])).getBitmap().sameAs(
                    ((BitmapDrawable) ((ImageView) page.findViewById(R.id.pager_slide_image)).getDrawable()).getBitmap()));
            assertEquals(View.GONE, page.findViewById(R.id.pager_slide_play).getVisibility());
            // After the last pass of the loop the pager is at 6, the first video page.
            slide.findViewById(R.id.next).performClick();
        }
        slide.findViewById(R.id.next).performClick();
        // The first next moves to 7, the last page. The second next must not move past it, since
        // page(pager, 7) asserts position 7.
        slide.findViewById(R.id.next).performClick();
        page(pager, 7).findViewById(R.id.pager_slide_play).performClick();
        Video_Gallery player = next(slide, Video_Gallery.class);
        // Playing the last page loads that video's embed URL into the player's WebView.
        assertEquals("https://www.youtube.com/embed/_H2qL0LQrj4",
                shadowOf((WebView) player.findViewById(R.id.video_gallery_webview)).getLastLoadedUrl());
        slide.findViewById(R.id.prev).performClick();
        page(pager, 6).findViewById(R.id.pager_slide_play).performClick();
        // For the first video the id is checked as an extra on the intent, not in the loaded URL.
        assertEquals("Hn8PXF1h2D4", next(slide, Video_Gallery.class).getIntent().getStringExtra("video_id"));
    }

    /** Checks the pager is on the position and returns the page laid out at that position's place. */
    static View page(ViewPager pager, int position) {
        // Idling the main looper lets the pager finish its scroll and layout before the position
        // and children are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(position, pager.getCurrentItem());
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pages sit side by side with left = position * width. With a width of 480, position 2
            // sits at 960. Child order does not follow position, so every child is searched.
            if (pager.getChildAt(i).getLeft() == position * pager.getWidth()) return pager.getChildAt(i);
        }
        throw new AssertionError("no page shown");
    }
}
