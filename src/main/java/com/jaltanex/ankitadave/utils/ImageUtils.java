/*
 * Every loader ends in one of two Glide paths: loadImage with only the placeholder resource, or
 * the four-argument loadImageUrl, which also shows a progress bar until loading ends either way.
 * The video helpers first pick the picture address through videoImage. Glide takes its request
 * lifecycle from the view's context.
 */
package com.jaltanex.ankitadave.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jaltanex.ankitadave.R;

/**
 * Loads pictures from the server into views, with the app's placeholder meanwhile.
 */
public class ImageUtils {

    public static void loadDrawableImage(ImageView view, int drawable) {
        // A null view is ignored here.
        if (view != null) {
            view.setImageResource(drawable);
        }
    }

    public static void loadImage(ImageView view, String url) {
        Glide.with(view.getContext()).load(url).placeholder(R.drawable.placeholder).into(view);
    }

    public static void loadImageUrl(ImageView view, String url) {
        loadImage(view, url);
    }

    public static void loadImageUrl(ImageView view, String url, ProgressBar progressBar, Drawable placeholder) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        Glide.with(view.getContext()).load(url)
                .placeholder(placeholder != null ? placeholder : view.getContext().getDrawable(R.drawable.placeholder))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        hide(progressBar);
                        // Returning false lets Glide go on to handle the failure itself; the
                        // listener only hides the bar.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        hide(progressBar);
                        // Returning false lets Glide still set the image into the view.
                        return false;
                    }
                }).into(view);
    }

    /**
     * The progress bar is optional, and null is accepted wherever it is passed.
     */
    private static void hide(ProgressBar progressBar) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public static void loadImage2(ImageView view, String url, ProgressBar progressBar) {
        loadImageUrl(view, url, progressBar, null);
    }

    /**
     * Loads exactly as loadImage2, with no transformation applied.
     */
    public static void loadBlurImage2(ImageView view, String url, ProgressBar progressBar) {
        loadImageUrl(view, url, progressBar, null);
    }

    /**
     * A video's cover, or for a YouTube video without one, YouTube's picture of it.
     */
    private static String videoImage(String playerType, String cover, String embedCode) {
        // Example: a player type of YOUTUBE with no cover and an embed code builds YouTube's
        // picture address from that code, since the check ignores case; a non-null cover is
        // returned as given, even for YouTube.
        if (cover == null && "youtube".equalsIgnoreCase(playerType) && embedCode != null) {
            return "https://img.youtube.com/vi/" + embedCode + "/hqdefault.jpg";
        }
        return cover;
    }

    public static void loadYouTubeVideoImage(ImageView view, String playerType, String cover, String embedCode) {
        loadImage(view, videoImage(playerType, cover, embedCode));
    }

    public static void loadYouTubeVideoImageCopy(ImageView view, String playerType, String cover, String embedCode, ProgressBar progressBar) {
        loadImageUrl(view, videoImage(playerType, cover, embedCode), progressBar, null);
    }

    /**
     * Identical to loadYouTubeVideoImage; no blur is applied.
     */
    public static void loadYouTubeVideoBlurImage(ImageView view, String playerType, String cover, String embedCode) {
        loadImage(view, videoImage(playerType, cover, embedCode));
    }
}
