package in.codez.badhaaiho.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import in.codez.badhaaiho.R;
import in.codez.badhaaiho.constants.Constants;

import java.util.Collections;

/**
 * Plays the YouTube video whose id is in the Constants.VIDEO_ID extra, in YouTube's embed player
 * inside a WebView.
 */
public class Video_Gallery extends Activity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_gallery);

        webView = (WebView) findViewById(R.id.video_gallery_webview);
        // The embed player runs on JavaScript and needs a chrome client to play video.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());

        // A WebView sends no Referer, and YouTube's embed player refuses to play without one that
        // names the app.
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra(Constants.VIDEO_ID),
                Collections.singletonMap("Referer", "https://" + getPackageName()));
    }

    @Override
    protected void onDestroy() {
        // Stops the video's sound when the screen closes.
        webView.destroy();
        super.onDestroy();
    }
}
