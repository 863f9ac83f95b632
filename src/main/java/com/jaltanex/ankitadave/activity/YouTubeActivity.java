/*
 * Plays a video in a full-screen WebView. An embed id is turned into a YouTube embed address;
 * otherwise the video_url extra is loaded as given.
 */
package com.jaltanex.ankitadave.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

/**
 * Plays a YouTube video in YouTube's embedded player.
 */
public class YouTubeActivity extends RazrActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // The embedded player needs JavaScript to run.
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        String embed = getIntent().getStringExtra("embed");
        // A missing or empty embed extra falls back to video_url.
        webView.loadUrl(!TextUtils.isEmpty(embed) ? "https://www.youtube.com/embed/" + embed : getIntent().getStringExtra("video_url"));
    }
}
