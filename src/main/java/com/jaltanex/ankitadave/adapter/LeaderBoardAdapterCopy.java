/*
 * Binds TopFansLeaderboard entries to item_leaderboard rows in a RecyclerView. The rank shown
 * comes from list order, so the list must already be sorted best first. Pictures and badges are
 * loaded through ImageUtils.
 */
package com.jaltanex.ankitadave.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.models.sqlite.TopFansLeaderboard;
import com.jaltanex.ankitadave.utils.ImageUtils;

import java.util.List;

/**
 * The leaderboard: rank, picture, name and badge of each fan.
 */
public class LeaderBoardAdapterCopy extends RecyclerView.Adapter<LeaderBoardAdapterCopy.ViewHolder> {
    private final Context context;
    private final List<TopFansLeaderboard> fans;

    public LeaderBoardAdapterCopy(Context context, List<TopFansLeaderboard> fans) {
        this.context = context;
        this.fans = fans;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_leaderboard, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TopFansLeaderboard fan = fans.get(position);
        // Position 0 shows rank 1, position 9 shows rank 10.
        holder.tvRank.setText(String.valueOf(position + 1));
        // First and last name are joined by one space.
        holder.tvName.setText(fan.first_name + " " + fan.last_name);
        ImageUtils.loadImage(holder.ivPicture, fan.picture);
        // A fan without an icon gets the badge view hidden instead of loaded.
        if (fan.icon != null) {
            ImageUtils.loadImage(holder.ivBadge, fan.icon);
        } else {
            holder.ivBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return fans.size();
    }

    /**
     * Finds the four views once per row, so binding does not search the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvRank;
        final TextView tvName;
        final ImageView ivPicture;
        final ImageView ivBadge;

        ViewHolder(View view) {
            super(view);
            tvRank = view.findViewById(R.id.tv_rank);
            tvName = view.findViewById(R.id.tv_fan_name);
            ivPicture = view.findViewById(R.id.iv_fan_picture);
            ivBadge = view.findViewById(R.id.iv_badge);
        }
    }
}
