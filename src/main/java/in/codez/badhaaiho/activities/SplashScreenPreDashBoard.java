/*
 * Shows an image whose URL comes from the "image_url" intent extra, loaded into img_pre_splash
 * with Glide. Tapping the skip text opens Dashboard and finishes this screen.
 */
package in.codez.badhaaiho.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import in.codez.badhaaiho.R;

public class SplashScreenPreDashBoard extends AppCompatActivity {

    ImageView img_pre_splash;
    TextView skip;
    private static int SPLASH_TIME_OUT = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_dashboard_splash);
        skip = (TextView) findViewById(R.id.pre_wedding_skip);
        Log.d("image_url", getIntent().getStringExtra("image_url"));

        img_pre_splash = (ImageView) findViewById(R.id.img_pre_splash);

        Glide.with(this).load(getIntent().getStringExtra("image_url")).into(img_pre_splash);

        // finish() drops this screen from the back stack, so Back from Dashboard does not show it
        // again.
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(SplashScreenPreDashBoard.this, Dashboard.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
