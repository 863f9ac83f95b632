/*
 * Shows one bucket's contents in a two-column grid, fetched from the server ten items per page.
 * The bucket comes from the "data" argument that withBucket sets. onCreateView reads that
 * argument, builds the adapter over the shared contents list and loads page 1. Scrolling near the
 * end loads the next page, and pull-to-refresh reloads page 1, which replaces the list. Tapping an
 * item prompts a signed-out user to log in; otherwise it opens a preview dialog and redraws the
 * row once the item is bought.
 */
package com.jaltanex.ankitadave.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.commonclasses.Appconstants;
import com.jaltanex.ankitadave.commonclasses.SingletonUserInfo;
import com.jaltanex.ankitadave.homepage.SecondLevelAdapter;
import com.jaltanex.ankitadave.models.BucketDetails;
import com.jaltanex.ankitadave.models.BucketInnerContent;
import com.jaltanex.ankitadave.models.MenuBucket;
import com.jaltanex.ankitadave.models.sqlite.BucketContentsData;
import com.jaltanex.ankitadave.retrofit.ApiClient;
import com.jaltanex.ankitadave.retrofit.RestCallBack;
import com.jaltanex.ankitadave.utils.NotificationPreviewDialog;
import com.jaltanex.ankitadave.utils.PaginationGridScrollListener;
import com.jaltanex.ankitadave.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * A bucket's page: its contents from the server, page by page, in a grid. An item opens in the
 * content preview, which keeps paid items locked until they are bought.
 */
public class BucketContentsFragment extends Fragment {
    protected BucketDetails bucket;
    /**
     * The adapter reads this same list, so the list is changed in place and the adapter is then
     * notified.
     */
    private final List<BucketContentsData> contents = new ArrayList<>();
    private SecondLevelAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The last page loaded and the server's last page; once currentPage reaches lastPage, further
     * loading stops.
     */
    private int currentPage = 1;
    private int lastPage = 1;
    /**
     * Set only by scroll-triggered loads, so a refresh alone never blocks paging; both callbacks
     * clear it.
     */
    private boolean loading;

    /** The page with its bucket as its "data" argument, as every bucket page reads it. */
    public static <T extends Fragment> T withBucket(T fragment, BucketDetails bucket) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("data", bucket);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bucket = requireArguments().getParcelable("data");
        View view = inflater.inflate(R.layout.fragment_bucket_contents, container, false);
        RecyclerView list = view.findViewById(R.id.rcv_list);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        list.setLayoutManager(layoutManager);
        adapter = new SecondLevelAdapter(getContext(), 1, contents, (section, position, item, refresh) -> open(item, position, refresh));
        list.setAdapter(adapter);
        list.addOnScrollListener(new PaginationGridScrollListener(layoutManager) {
            @Override
            public void loadNextPage() {
                // Marked before the request so the listener does not ask for the same page twice
                // while one is in flight.
                loading = true;
                load(currentPage + 1);
            }

            @Override
            public int getTotalPageCount() {
                return lastPage;
            }

            @Override
            public boolean isLastPage() {
                return currentPage >= lastPage;
            }

            @Override
            public boolean isLoading() {
                return loading;
            }
        });
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(() -> load(1));
        // Loads page 1 on every view creation, so returning to the page fetches again from the
        // start.
        load(1);
        return view;
    }

    private void load(int page) {
        swipeRefreshLayout.setRefreshing(true);
        ApiClient.get().getBucketContentsV1(Appconstants.AGE_RATE, getString(R.string.artist_id), "android", bucket._id, page, 10, "1.4.4").enqueue(new RestCallBack<MenuBucket>() {
            @Override
            public void onResponseSuccess(Response<MenuBucket> response) {
                loading = false;
                swipeRefreshLayout.setRefreshing(false);
                // The page counters move only on success, so a failed next-page load is retried at
                // the same page number.
                currentPage = page;
                lastPage = response.body().data.paginate_data.last_page;
                // Page 1 replaces the list, for example after a pull-to-refresh; later pages
                // append, so items 1–10 and then 11–20 build up in order.
                if (page == 1) {
                    contents.clear();
                }
                for (BucketInnerContent item : response.body().data.list) {
                    contents.add(Utils.getBucketDataObject(getContext(), bucket.code, "", item));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onResponseFailure(int statusCode, String message) {
                loading = false;
                swipeRefreshLayout.setRefreshing(false);
                // The toast needs an attached fragment; the refresh spinner is reset in either
                // case.
                if (isAdded()) {
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void open(BucketContentsData item, int position, SecondLevelAdapter.Callback refresh) {
        // A signed-out user only sees the login prompt, and the dialog never opens.
        if (!SingletonUserInfo.getInstance().isUserLoggedIn()) {
            Utils.showNotLoggedInDialog(getContext());
            return;
        }
        new NotificationPreviewDialog(getContext(), item, (bought, pos) -> {
            // Only a purchase redraws the row. It uses the position captured at tap time, not the
            // one the dialog passes back.
            if (bought) {
                refresh.refresh(position);
            }
        }).show();
    }
}
