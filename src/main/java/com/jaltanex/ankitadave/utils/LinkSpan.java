/*
 * A clickable text span that opens its URL in the in-app web screen and is drawn in a chosen
 * color.
 */
package com.jaltanex.ankitadave.utils;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * A link that opens in the app's web screen.
 */
public class LinkSpan extends ClickableSpan {
    private final Context context;
    private final String url;
    /**
     * A color resource id, resolved each time the span is drawn.
     */
    private final int linkColor;

    public LinkSpan(Context context, String url, int linkColor) {
        this.context = context;
        this.url = url;
        this.linkColor = linkColor;
    }

    @Override
    public void onClick(View widget) {
        // The URL doubles as the screen's title.
        Utils.openWebView(context, url, url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super keeps the default link styling, such as the underline; only the color is replaced.
        super.updateDrawState(ds);
        ds.setColor(ContextCompat.getColor(context, linkColor));
    }
}
