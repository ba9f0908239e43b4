/*
 * Shows one image full screen under a toolbar titled with a hashtag. The image URL and the tag
 * come from the "display_src" and "tag" extras, and Glide shows a placeholder until the image
 * arrives.
 */
package in.codez.badhaaiho.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import in.codez.badhaaiho.R;

public class InstaGalleryActivity extends AppCompatActivity{

    String img;
    String tg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insta_gallery);
        Intent i = getIntent();

        img = i.getStringExtra("display_src");
        tg = i.getStringExtra("tag");

        ImageView imgInsta = (ImageView) findViewById(R.id.insta_img);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The "#" is added here, so callers pass the tag without it; a missing extra gives the
        // title "#null".
        toolbar.setTitle("#"+tg);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's back arrow behaves like the system back button.
                onBackPressed();
            }
        });

        // dontAnimate swaps the placeholder for the loaded image at once, without a crossfade.
        Glide.with(getApplicationContext())
                .load(img)
                .placeholder(R.drawable.ic_heart)
                .dontAnimate()
                .into(imgInsta);
    }
}
