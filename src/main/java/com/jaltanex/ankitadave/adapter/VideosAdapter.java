/*
 * Lists a bucket's videos with each one's name or caption, a cover image and a lock icon, and
 * reports taps to the listener along with the whole item list. PaginationAdapter holds the items
 * and calls the two hooks below. The screen name set here tags the analytics event sent on each
 * tap.
 */
package com.jaltanex.ankitadave.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.interfaces.ClickItemPosition;
import com.jaltanex.ankitadave.interfaces.PaginationAdapterCallback;
import com.jaltanex.ankitadave.models.sqlite.VideoBucketContentsData;
import com.jaltanex.ankitadave.utils.ImageUtils;
import com.jaltanex.ankitadave.utils.Utils;

import java.util.ArrayList;

/**
 * The videos of a bucket, a lock on the paid ones not bought.
 */
public class VideosAdapter extends PaginationAdapter<VideoBucketContentsData> {
    private final ClickItemPosition listener;
    /**
     * Used as the analytics screen name when a row is tapped; it stays null unless setScreenName
     * is called first.
     */
    private String screenName;

    public VideosAdapter(PaginationAdapterCallback callback, Context context, ClickItemPosition listener, String bucketType, String bucketId) {
        super(context, callback);
        this.listener = listener;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Returns the adapter's own list, not a copy, so changes the caller makes show up in the
     * adapter.
     */
    public ArrayList<VideoBucketContentsData> getContentsList() {
        return items;
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent) {
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_video, parent, false)) {
        };
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        VideoBucketContentsData video = getItem(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(video.name != null ? video.name : video.caption);
        ImageUtils.loadYouTubeVideoImage(holder.itemView.findViewById(R.id.iv_content), video.player_type, video.video_cover, video.embed_code);
        // A video is locked only when the server marks it with the string "true" and
        // Utils.isContentPurchased reports it as not bought; any other value, including null,
        // shows no lock.
        boolean locked = "true".equals(video.locked) && !Utils.isContentPurchased(video._id);
        ((ImageView) holder.itemView.findViewById(R.id.iv_lock)).setVisibility(locked ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            Utils.sendEventGA(screenName, "Video : " + video._id, "Clicked");
            // Reads the holder's position when the tap happens, not the bound position, because
            // rows can move after binding.
            listener.clickOnItem(0, holder.getAdapterPosition(), items);
        });
    }
}
