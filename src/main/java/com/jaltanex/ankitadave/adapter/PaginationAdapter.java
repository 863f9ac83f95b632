/*
 * The base for lists loaded in pages. Subclasses supply the item rows, and this class can add one
 * footer row after the last item. The footer shows a spinner or, after updateNoInternet(false), an
 * error layout. Tapping that layout switches back to the spinner and asks the callback to load the
 * page again. Callers add items, show the footer while a page loads and remove it afterwards, and
 * each change redraws the whole list.
 */
package com.jaltanex.ankitadave.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.interfaces.PaginationAdapterCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * A list loaded page by page, with a last row that shows the next page loading, or a retry when
 * it could not be loaded.
 */
public abstract class PaginationAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row view types: positions below items.size() are ITEM, and the single position after them is
     * FOOTER.
     */
    private static final int ITEM = 0, FOOTER = 1;
    protected final Context context;
    private final PaginationAdapterCallback callback;
    protected final ArrayList<T> items = new ArrayList<>();
    /**
     * Whether the footer row is counted. addLoadingFooter sets it, and removeLoadingFooter and
     * clear reset it.
     */
    private boolean footer;
    /**
     * Chooses between the spinner and the error layout in the footer; it starts true, showing the
     * spinner.
     */
    private boolean isInternet = true;

    PaginationAdapter(Context context, PaginationAdapterCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    protected abstract RecyclerView.ViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent);

    protected abstract void bindItem(RecyclerView.ViewHolder holder, int position);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == ITEM) {
            return createItemHolder(inflater, parent);
        }
        View view = inflater.inflate(R.layout.items_progress_layout, parent, false);
        // On a retry tap the footer shows the spinner first, then the callback reloads the page.
        view.findViewById(R.id.loadmore_errorlayout).setOnClickListener(v -> {
            updateNoInternet(true);
            callback.retryPageLoad();
        });
        // The footer needs no fields of its own, so an empty anonymous holder is enough.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == ITEM) {
            bindItem(holder, position);
        } else {
            // Exactly one of the spinner and the error layout is visible at a time.
            holder.itemView.findViewById(R.id.loadmore_progress).setVisibility(isInternet ? View.VISIBLE : View.GONE);
            holder.itemView.findViewById(R.id.loadmore_errorlayout).setVisibility(isInternet ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 items and the footer on, positions 0 to 9 are items and position 10 is the
        // footer.
        return position < items.size() ? ITEM : FOOTER;
    }

    @Override
    public int getItemCount() {
        // For example, 10 items give a count of 10, or 11 while the footer is on.
        return items.size() + (footer ? 1 : 0);
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public void add(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void add(List<T> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void addAll(List<T> newItems) {
        // Behaves exactly like add with a list.
        add(newItems);
    }

    public void clear() {
        items.clear();
        // Clearing also drops the footer, so an emptied list shows no loading row.
        footer = false;
        notifyDataSetChanged();
    }

    public void addLoadingFooter() {
        footer = true;
        notifyDataSetChanged();
    }

    public void removeLoadingFooter() {
        footer = false;
        notifyDataSetChanged();
    }

    public void updateNoInternet(boolean isInternet) {
        this.isInternet = isInternet;
        notifyDataSetChanged();
    }
}
