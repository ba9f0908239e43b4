/*
 * Shows a list of wedding media from the launching intent as a swipeable full-screen pager, with a
 * horizontal strip of thumbnails. onCreate reads the list and the start position, attaches
 * GalleryPagerAdapter, and builds one thumbnail per item through doThumbnail. It then selects and
 * highlights the start item. Each thumbnail's view id equals its list position, and the page
 * listener uses that id to highlight the thumbnail and centre it in the strip. Items of type
 * "video" show that video's still image with a play button; all other items load their media
 * string as an image URL.
 */
package in.codez.badhaaiho.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import in.codez.badhaaiho.R;
import in.codez.badhaaiho.constants.Constants;
import in.codez.badhaaiho.server_response.GallaryMediaList;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends AppCompatActivity
{
    public static final String TAG = "GalleryActivity";
    public static final String EXTRA_NAME = "images";
    // The pager widget, which handles animation and allows swiping horizontally
    @InjectView(R.id.pager)
    ViewPager _pager;

    // The pager adapter, which provides the pages to the view pager widget.
    private GalleryPagerAdapter _adapter;

    // Thumbnail container
    @InjectView(R.id.thumbnails)
    LinearLayout _thumbnails;
    /**
     * Looked up by hand after injection; the page listener and onCreate scroll it so the selected
     * thumbnail is centred.
     */
    HorizontalScrollView horizontalScrollView;

    @InjectView(R.id.btn_close)
    ImageButton _closeButton;

    /**
     * Host view for the no-network message shown by the play and comments buttons.
     */
    CoordinatorLayout coordinatorLayout;

    /**
     * Filled from the "array" extra; the adapter count, every thumbnail and every page read from
     * it by index.
     */
    private List<GallaryMediaList> gallerMediaList;
    Integer current_pos;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallery);

        // Must follow setContentView, since the injected views are found in the inflated layout.
        ButterKnife.inject(this);
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.thumb_scroll);


        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_gallery_activity);

        Intent intent = getIntent();

        // The intent must carry this list, since the thumbnail loop below calls size() on it.
        gallerMediaList = intent.getParcelableArrayListExtra("array");
        // Defaults to the first item when the caller gives no position.
        current_pos = intent.getIntExtra("current_pos", 0);

        // Set up gallery pager
        _adapter = new GalleryPagerAdapter(this);

        _pager.setAdapter(_adapter);
        // Keeps up to six pages on each side of the current one attached, so nearby pages are not
        // rebuilt, and their images not reloaded, when swiping back and forth.
        _pager.setOffscreenPageLimit(6);
        _pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {


                // doThumbnail set each thumbnail's id to its position, so the page position is
                // also the id of its thumbnail.
                ImageView newImage = (ImageView) findViewById(position);
                // Clears the highlight from every thumbnail before marking the new one, so only
                // one stays highlighted.
                for(int id : idList)
                {
                    ImageView oldImage = (ImageView) findViewById(id);
                    oldImage.setBackgroundColor(Color.TRANSPARENT);
                }

                newImage.setBackgroundResource(R.drawable.highlight);

                horizontalScrollView.smoothScrollTo(newImage.getLeft(), newImage.getRight());


                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);

                int screenWidth = metrics.widthPixels;

                // Centres the thumbnail on screen. For example, a 1080 px screen with the
                // thumbnail's left edge at 600 and width 200 gives 600 - 540 + 100 = 160, which
                // moves the thumbnail's centre from 700 to 540, the middle of the screen.
                int scroll = newImage.getLeft() - (screenWidth / 2) + (newImage.getWidth() / 2);

                horizontalScrollView.smoothScrollTo(scroll, 0);
                newImage.requestFocus();
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });



        _closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Log.d(TAG, "Close clicked");
                finish();
            }
        });


        // Add thumbnails to gallery
        for (int i = 0; i < gallerMediaList.size(); i++)
        {
            // Runs after the listener is set but before the first setCurrentItem, so the ids the
            // listener looks up already exist.
            doThumbnail(i);
        }

        // When current_pos is 0, the pager is already on that page and reports no change, so the
        // start thumbnail is also highlighted directly below.
        _pager.setCurrentItem(current_pos);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        final int screenWidth = metrics.widthPixels;

        final ImageView newImage = (ImageView) findViewById(current_pos);

        newImage.setBackgroundResource(R.drawable.highlight);

        // The strip has no positions until it is laid out, so the scroll waits for that.
        horizontalScrollView.post(new Runnable() {
            public void run() {
                int scroll = newImage.getLeft() - (screenWidth / 2) + (newImage.getWidth() / 2);
                horizontalScrollView.smoothScrollTo(scroll, 0);
            }
        });
        newImage.requestFocus();
    }

    List<Integer> idList = new ArrayList<>();

    void doThumbnail(final int position)
    {

        // X & Y dimensions in dips
        int width = 100, height = LinearLayout.LayoutParams.MATCH_PARENT;
        _thumbnails.getPaddingTop();


        // Density is pixels per dip. At 2.0 the width below is 100 * 2.0 + 0.5 = 200.5, cast down
        // to 200 px; adding 0.5 rounds to the nearest pixel instead of truncating.
        final float scale = getResources().getDisplayMetrics().density;
        // get the pixels value of the 100dip width
        int width_px = (int) (width * scale + 0.5f);

        // Thumbnail parameters
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width_px, height);
        // setMargins takes pixels, so this 25 px left gap is not scaled by density the way the
        // width and padding are.
        params.setMargins(25, 0, 0, 0);

        // Thumbnail view
        final ImageView thumbView = new ImageView(this);
        // CENTER_CROP fills the fixed-width thumbnail and trims the overflow, leaving no empty
        // bands.
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);


        final float scale1 = getResources().getDisplayMetrics().density;
        // get the pixels value of the 10dip padding
        int padding_px = (int) (10 * scale1 + 0.5f);

        // For example, at density 1.5 the padding is 10 * 1.5 + 0.5 = 15.5, cast to 15 px on each
        // side. The highlight background set by the page listener shows through this padded
        // border.
        thumbView.setPadding(padding_px, padding_px, padding_px, padding_px);

        // Set image parameters
        thumbView.setLayoutParams(params);
        // The id is the lookup key for onPageSelected and onCreate, and idList keeps every id so
        // the listener can clear all highlights.
        thumbView.setId(position);
        idList.add(position);

        // Add click listener
        thumbView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Log.d(TAG, "Thumbnail clicked");
                // Only moves the pager; the highlight and strip scrolling follow from
                // onPageSelected.
                _pager.setCurrentItem(position);
            }
        });
        // Add thumbnail view
        _thumbnails.addView(thumbView);

        final String url;


        // For videos the media string is a video id, which is turned into the address of that
        // video's still image. Any other type is used directly as an image URL.
        if (gallerMediaList.get(position).getWeddingMediaType().equals("video"))
        {
            String video_id = gallerMediaList.get(position).getGallaryMedia();
            url = "https://img.youtube.com/vi/" + video_id + "/" + "0" + ".jpg";
        } else
            url = gallerMediaList.get(position).getGallaryMedia();


        // Loads into a SimpleTarget rather than straight into the view. The bitmap is set only
        // when ready, so thumbView stays empty until then and stays empty if the load fails.
        Glide.with(this)
                .load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>()
                {

                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation anim)
                    {
                        thumbView.setImageBitmap(bitmap);

                    }
                });

    }

    // Gallery pager adapter
    class GalleryPagerAdapter extends PagerAdapter
    {
        Context _context;
        LayoutInflater _inflater;

        public GalleryPagerAdapter(Context context)
        {
            this._context = context;
            // The inflater is fetched once and reused for every page built in instantiateItem.
            this._inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount()
        {
            // Reads the activity's list, so the adapter only works after onCreate has filled it.
            return gallerMediaList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj)
        {
            // The page root in pager_gallery_item must be a RelativeLayout, since destroyItem casts
            // the key to one.
            return view == obj;
        }

        /**
         * Builds one page: it inflates the layout into the pager and fills the caption, play
         * button and image for this position. It also wires the comments button, then returns the
         * page view itself as the key that isViewFromObject compares by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position)
        {
            final View itemView = _inflater.inflate(R.layout.pager_gallery_item, container, false);
            // inflate was told not to attach the page, so it is added here; a PagerAdapter must
            // add its own view in instantiateItem.
            container.addView(itemView);

            final ImageView imageViewPlay = (ImageView) itemView.findViewById(R.id.play_youtube_video);
            final TextView caption = (TextView) itemView.findViewById(R.id.pic_caption);
            FloatingActionButton comments = (FloatingActionButton) itemView.findViewById(R.id.commentsButton);

            caption.setText(gallerMediaList.get(position).getCaption());

            // Load image, decode it to Bitmap and return Bitmap to callback
            final SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) itemView.findViewById(R.id.image);
            final String url;

            if (gallerMediaList.get(position).getWeddingMediaType().equals("video"))
            {
                imageViewPlay.setVisibility(View.VISIBLE);

                final String video_id = gallerMediaList.get(position).getGallaryMedia();

                url = "https://img.youtube.com/vi/" + video_id + "/" + "0" + ".jpg";

                imageViewPlay.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Checks connectivity at tap time; without a network the message is shown
                        // in coordinatorLayout instead of opening the player.
                        if (Constants.isNetworkAvailable(GalleryActivity.this))
                        {
                            Intent intent = new Intent(GalleryActivity.this, Video_Gallery.class);
                            intent.putExtra(Constants.VIDEO_ID, video_id);
                            startActivity(intent);
                        } else
                            Constants.showError(getString(R.string.no_internet), GalleryActivity.this, coordinatorLayout);

                    }
                });
            } else
            {
                imageViewPlay.setVisibility(View.GONE);
                url = gallerMediaList.get(position).getGallaryMedia();
            }

            // SubsamplingScaleImageView is not an ImageView, so Glide decodes a Bitmap and the
            // callback hands it over wrapped in an ImageSource.
            Glide.with(_context)
                    .load(url)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>()
                    {

                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation anim)
                        {
                            imageView.setImage(ImageSource.bitmap(bitmap));
                        }
                    });



            comments.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    if (Constants.isNetworkAvailable(_context))
                    {
                        Intent intent = new Intent(GalleryActivity.this, CommentsActivity.class);
                        // CommentsActivity receives only this item's media id, read from the list
                        // when the button is tapped.
                        intent.putExtra("media_id",gallerMediaList.get(position).getMediaId());
                        startActivity(intent);
                        // Called right after startActivity so the given enter and exit animations
                        // apply to this transition.
                        overridePendingTransition(R.anim.slide_in_up, R.anim.stay);

                    } else
                        Constants.showError(getString(R.string.no_internet), GalleryActivity.this, coordinatorLayout);


                }
            });

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Removes the view that instantiateItem added, so pages beyond the offscreen limit
            // leave the pager.
            container.removeView((RelativeLayout) object);
        }
    }
}
