/*
 * Shows the home feed in a RecyclerView through HomeAdapter and fills it from the server's home
 * page call. The call runs on creation, on each swipe-to-refresh, and when the adapter's owner
 * calls retryPageLoad. A success replaces all rows with the response list and sends an analytics
 * event; a failure stops the spinner and shows the server's message. onDestroyView stops the
 * adapter's banner timer.
 */
package com.jaltanex.ankitadave.homepage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.fragment.BucketContentsFragment;
import com.jaltanex.ankitadave.commonclasses.Appconstants;
import com.jaltanex.ankitadave.interfaces.PaginationAdapterCallback;
import com.jaltanex.ankitadave.models.BucketDetails;
import com.jaltanex.ankitadave.models.MenuBucket;
import com.jaltanex.ankitadave.retrofit.ApiClient;
import com.jaltanex.ankitadave.retrofit.RestCallBack;
import com.jaltanex.ankitadave.utils.Utils;

import retrofit2.Response;

/**
 * The home feed: banners and a row per content section, from the server.
 */
public class FragmentHome extends Fragment implements PaginationAdapterCallback {
    /**
     * Sent with every analytics event and given to the adapter, so both report under the same
     * screen.
     */
    public final String screenName = "Home Screen";
    /**
     * Public so the adapter's banner timer can be reached in onDestroyView and from outside.
     */
    public HomeAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    public static Fragment getInstance(BucketDetails bucketDetails) {
        return BucketContentsFragment.withBucket(new FragmentHome(), bucketDetails);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        RecyclerView list = view.findViewById(R.id.rcv_home);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new HomeAdapter(this, getActivity(), "Home", "home", screenName);
        adapter.setScreenName(screenName);
        list.setAdapter(adapter);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // Each pull reloads the whole page; there is no paging here.
        swipeRefreshLayout.setOnRefreshListener(this::loadHome);
        loadHome();
        return view;
    }

    private void loadHome() {
        // Shown before the request so the initial load also shows the spinner; both callbacks turn
        // it off.
        swipeRefreshLayout.setRefreshing(true);
        ApiClient.get().getHomePage(Appconstants.AGE_RATE, getString(R.string.artist_id), "android", "1.4.4").enqueue(new RestCallBack<MenuBucket>() {
            @Override
            public void onResponseSuccess(Response<MenuBucket> response) {
                swipeRefreshLayout.setRefreshing(false);
                // Cleared first so a refresh replaces the rows rather than appending a second
                // copy.
                adapter.clear();
                adapter.addAll(response.body().data.list);
                Utils.sendEventGA(screenName, "Home API", "Success");
            }

            @Override
            public void onResponseFailure(int statusCode, String message) {
                swipeRefreshLayout.setRefreshing(false);
                // The answer can arrive after the fragment has left its activity, when getContext
                // no longer has one to give to the toast.
                if (isAdded()) {
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Retry reloads the whole page, the same as a pull to refresh.
     */
    @Override
    public void retryPageLoad() {
        loadHome();
    }

    /** The banner row's auto-scroll stops with the view; a new view's banner row starts it again. */
    @Override
    public void onDestroyView() {
        // The timer exists only once a banner row has started it, so it may still be null here.
        if (adapter.bannerTimer != null) {
            adapter.bannerTimer.cancel();
        }
        super.onDestroyView();
    }
}
