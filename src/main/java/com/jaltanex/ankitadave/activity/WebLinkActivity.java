/*
 * Shows the page at the EXTRA_URL intent extra in a WebView. EXTRA_TITLE is the header text, and
 * the back icon acts like the system back.
 */
package com.jaltanex.ankitadave.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jaltanex.ankitadave.R;

/**
 * A web page under a title.
 */
public class WebLinkActivity extends RazrActivity {
    /**
     * The keys callers use for the intent extras; sharing these constants keeps the launching code
     * and this screen in step.
     */
    public static final String EXTRA_URL = "webURL";
    public static final String EXTRA_TITLE = "webTITLE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_link);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        WebView webView = findViewById(R.id.web_view);
        // A plain WebViewClient keeps tapped links inside this WebView instead of handing them to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
