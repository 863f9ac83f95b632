/*
 * Shows one home section's contents in a row, one view per item. onCreateViewHolder picks the
 * portrait or the default layout by the row's orientation; onBindViewHolder fills name and image
 * and shows a lock on paid items not yet bought. A tap goes to ClickItemPositionHome together with
 * notifyItemChanged, so the receiver can redraw that item once something about it changes.
 */
package com.jaltanex.ankitadave.homepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.interfaces.ClickItemPositionHome;
import com.jaltanex.ankitadave.models.sqlite.BucketContentsData;
import com.jaltanex.ankitadave.utils.ImageUtils;
import com.jaltanex.ankitadave.utils.Utils;

import java.util.List;

/**
 * One row of the home feed: its contents side by side, a lock on the paid ones not bought.
 */
public class SecondLevelAdapter extends RecyclerView.Adapter<SecondLevelAdapter.ViewHolder> {
    private final Context context;
    /**
     * 1 selects the portrait item layout; any other value selects the default one.
     */
    private final int imageOrientation;
    private final List<BucketContentsData> contents;
    private final ClickItemPositionHome listener;

    /**
     * Redraws an item, e.g. once it is bought.
     */
    public interface Callback {
        void refresh(int position);
    }

    public SecondLevelAdapter(Context context, int imageOrientation, List<BucketContentsData> contents, ClickItemPositionHome listener) {
        this.context = context;
        this.imageOrientation = imageOrientation;
        this.contents = contents;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // All items of a row share one layout, as the view type is ignored.
        View view = LayoutInflater.from(context).inflate(imageOrientation == 1 ? R.layout.item_second_level_portrait : R.layout.item_second_level, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BucketContentsData item = contents.get(position);
        // Falls back to the caption when the item has no name.
        holder.tvName.setText(item.name != null ? item.name : item.caption);
        ImageUtils.loadImage(holder.ivContent, Utils.getPhotoFromContent(item));
        // Example: coins null, "" or "0" counts as free; "10" counts as paid.
        boolean paid = item.coins != null && !item.coins.equals("0") && !item.coins.isEmpty();
        // The lock shows only on a paid item that Utils.isContentPurchased does not report as
        // bought.
        holder.ivLock.setVisibility(paid && !Utils.isContentPurchased(item._id) ? View.VISIBLE : View.GONE);
        // The position is read at tap time so it stays right after rows move; it can be
        // RecyclerView.NO_POSITION if the item was removed.
        holder.itemView.setOnClickListener(v -> listener.clickOnItem(0, holder.getAdapterPosition(), item, this::notifyItemChanged));
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivContent;
        final ImageView ivLock;
        final TextView tvName;

        ViewHolder(View view) {
            super(view);
            ivContent = view.findViewById(R.id.iv_content);
            ivLock = view.findViewById(R.id.iv_lock);
            tvName = view.findViewById(R.id.tv_name);
        }
    }
}
