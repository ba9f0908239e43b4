package in.codez.badhaaiho.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import in.codez.badhaaiho.constants.Constants;

/**
 * Hands the place given by the "lat" and "lon" extras to the device's maps app, then closes.
 */
public class Map extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The callers put the coordinates as strings; get() reads them as they were put, so a
        // number would be written the same way.
        Object lat = getIntent().getExtras().get(Constants.LAT);
        Object lon = getIntent().getExtras().get(Constants.LON);

        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon)));
        finish();
    }
}
