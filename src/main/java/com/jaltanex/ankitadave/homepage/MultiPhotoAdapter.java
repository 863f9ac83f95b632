/*
 * Pages the home feed's banners in a ViewPager, one ImageView each. instantiateItem builds a
 * center-cropped image, shows the placeholder, loads the banner's photo if it has one, and reports
 * taps through ClickItemPosition. The ImageView itself is the page key: isViewFromObject compares
 * identity and destroyItem removes that same view.
 */
package com.jaltanex.ankitadave.homepage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.interfaces.ClickItemPosition;
import com.jaltanex.ankitadave.models.sqlite.BucketContentsData;
import com.jaltanex.ankitadave.utils.ImageUtils;
import com.jaltanex.ankitadave.utils.Utils;

import java.util.List;

/**
 * The home feed's banners, one page each.
 */
public class MultiPhotoAdapter extends PagerAdapter {
    private final Context context;
    private final List<BucketContentsData> banners;
    private final ClickItemPosition listener;

    /**
     * The list is kept as given; changes to it need notifyDataSetChanged before the pager sees
     * them.
     */
    public MultiPhotoAdapter(Context context, List<BucketContentsData> banners, ClickItemPosition listener) {
        this.context = context;
        this.banners = banners;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setContentDescription(banners.get(position).name);
        // The placeholder stays when no photo URL exists, or until the load finishes.
        image.setImageResource(R.drawable.placeholder);
        String url = Utils.getPhotoFromContent(banners.get(position));
        // getPhotoFromContent must not return null here; an empty string means no photo.
        if (!url.isEmpty()) {
            ImageUtils.loadImage(image, url);
        }
        // The parent position is always 0 here, since the pager has one level.
        image.setOnClickListener(v -> listener.clickOnItem(0, position, banners.get(position)));
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
