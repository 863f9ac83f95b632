/*
 * Shows each private call order as one row of the paginated list, with its scheduled time, its
 * length in minutes and its status; PaginationAdapter owns the items and calls the two hooks
 * below.
 */
package com.jaltanex.ankitadave.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.interfaces.PaginationAdapterCallback;
import com.jaltanex.ankitadave.models.ContentDetailsPojo;

/**
 * The user's private call orders: when, how long, and where each stands.
 */
public class PrivateCallListAdapter extends PaginationAdapter<ContentDetailsPojo> {

    public PrivateCallListAdapter(Context context, PaginationAdapterCallback callback) {
        super(context, callback);
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent) {
        // An anonymous holder is enough, because bindItem looks up the row's views by id on every
        // bind.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_private_call, parent, false)) {
        };
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        // Only the duration is formatted, through the str_minutes string resource; the date and
        // the status are shown exactly as the server sent them.
        ContentDetailsPojo order = getItem(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_call_date)).setText(order.scheduled_at);
        ((TextView) holder.itemView.findViewById(R.id.tv_call_duration)).setText(context.getString(R.string.str_minutes, order.duration));
        ((TextView) holder.itemView.findViewById(R.id.tv_call_status)).setText(order.status);
    }
}
