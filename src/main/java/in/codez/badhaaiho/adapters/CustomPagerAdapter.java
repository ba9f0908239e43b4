/*
 * Builds slideshow pages on demand for a ViewPager. instantiateItem inflates pager_item_slide,
 * fills it by the item's type, adds it to the container and returns the view itself as the page's
 * key. isViewFromObject therefore matches by identity, and destroyItem removes that same view.
 * context inflates views and loads pictures, while activity starts Video_Gallery.
 */
package in.codez.badhaaiho.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import in.codez.badhaaiho.R;
import in.codez.badhaaiho.activities.Video_Gallery;
import in.codez.badhaaiho.constants.Constants;
import in.codez.badhaaiho.items.PagerItem;

import java.util.List;

/**
 * Slideshow pages: a picture page shows its drawable; a video page shows the video's YouTube
 * thumbnail with a play button that opens Video_Gallery.
 */
public class CustomPagerAdapter extends PagerAdapter {

    Context context;
    Activity activity;
    List<PagerItem> pagerItems;

    public CustomPagerAdapter(Context context, Activity activity, List<PagerItem> pagerItems) {
        this.context = context;
        this.activity = activity;
        this.pagerItems = pagerItems;
    }

    @Override
    public int getCount() {
        return pagerItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.pager_item_slide, container, false);
        ImageView image = (ImageView) itemView.findViewById(R.id.pager_slide_image);
        ImageView play = (ImageView) itemView.findViewById(R.id.pager_slide_play);
        final PagerItem pagerItem = pagerItems.get(position);

        // The type must equal "video" exactly; any other value takes the picture branch.
        if (pagerItem.getType().equals("video")) {
            // The play button is made visible only here; picture pages keep whatever visibility
            // the layout gives it.
            Glide.with(context).load("https://img.youtube.com/vi/" + pagerItem.getVideoId() + "/0.jpg").into(image);
            play.setVisibility(View.VISIBLE);
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, Video_Gallery.class);
                    // Video_Gallery reads this id from Constants.VIDEO_ID to build its embed URL.
                    intent.putExtra(Constants.VIDEO_ID, pagerItem.getVideoId());
                    activity.startActivity(intent);
                }
            });
        } else {
            // getImage holds a drawable resource id.
            image.setImageResource(pagerItem.getImage());
        }

        // inflate was told not to attach, so this is the one place the page joins the container.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
