/*
 * Shows a fixed set of eight slides, six bundled images and two videos, in a pager with previous
 * and next arrows. onCreate builds the PagerItem list and hands it to CustomPagerAdapter. It then
 * wires each arrow to move one page with a smooth scroll.
 */
package in.codez.badhaaiho.activities;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import in.codez.badhaaiho.R;
import in.codez.badhaaiho.adapters.CustomPagerAdapter;
import in.codez.badhaaiho.items.PagerItem;

import java.util.ArrayList;
import java.util.List;

public class ImageSlide extends AppCompatActivity {


    ImageView prev, next;
    CoordinatorLayout coordinatorLayout;
    ViewPager customViewPager;
    CustomPagerAdapter customPagerAdapter;
    List<PagerItem> pagerItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_slide);

        customViewPager = (ViewPager) findViewById(R.id.pager);

        prev = (ImageView) findViewById(R.id.prev);
        next = (ImageView) findViewById(R.id.next);

        pagerItems = new ArrayList<>();

        // Image items pair the type "img" with a drawable resource id, while the video items below
        // pair "video" with a video id string, so the two kinds use different PagerItem
        // constructors.
        pagerItems.add(new PagerItem("img", R.drawable.first));
        pagerItems.add(new PagerItem("img", R.drawable.second));
        pagerItems.add(new PagerItem("img", R.drawable.third));
        pagerItems.add(new PagerItem("img", R.drawable.fourth));
        pagerItems.add(new PagerItem("img", R.drawable.fifth));
        pagerItems.add(new PagerItem("img", R.drawable.sixth));
        pagerItems.add(new PagerItem("video", "Hn8PXF1h2D4"));
        pagerItems.add(new PagerItem("video", "_H2qL0LQrj4"));

        customPagerAdapter = new CustomPagerAdapter(this, ImageSlide.this, pagerItems);

        customViewPager.setAdapter(customPagerAdapter);

        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first page this asks for index -1; ViewPager clamps the index, so the tap
                // changes nothing.
                customViewPager.setCurrentItem(customViewPager.getCurrentItem() - 1, true);
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last of the eight pages the index is clamped to that page, so further
                // taps do nothing.
                customViewPager.setCurrentItem(customViewPager.getCurrentItem() + 1, true);
            }
        });
    }
}
