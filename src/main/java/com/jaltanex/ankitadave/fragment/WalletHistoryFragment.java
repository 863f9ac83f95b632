/*
 * Lists one type of wallet entry, page by page, as text lines built from each entry's title, coins
 * and date. onCreateView builds the list and loads page 1. Reaching the end of the list asks for
 * the next page until the server's last page is reached. The page field doubles as a busy flag:
 * load sets it to 0, the response sets it back, and the scroll check skips while it is 0.
 * Subclasses supply only the type sent to the server.
 */
package com.jaltanex.ankitadave.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.commonclasses.SingletonUserInfo;
import com.jaltanex.ankitadave.models.coinpackages.WalletHistory;
import com.jaltanex.ankitadave.retrofit.PostApiClient;
import com.jaltanex.ankitadave.retrofit.RestCallBack;

import retrofit2.Response;

/**
 * A page of the wallet's entries of one type, from the server, newest first; more load at the
 * end of the list.
 */
public abstract class WalletHistoryFragment extends Fragment {
    /**
     * Holds every loaded page in order; cleared only when page 1 comes back.
     */
    private ArrayAdapter<String> adapter;
    private TextView tvEmpty;
    /**
     * Last page loaded; 0 while a request is running or before the first success.
     */
    private int page;
    /**
     * The server's last_page from the latest success; page numbers past it are never requested.
     */
    private int lastPage;

    /** purchase, spending, reward, or all. */
    protected abstract String type();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet_history, container, false);
        ListView list = view.findViewById(R.id.lv_history);
        tvEmpty = view.findViewById(R.id.tv_empty);
        adapter = new ArrayAdapter<>(requireContext(), R.layout.item_wallet_history, R.id.tv_history);
        list.setAdapter(adapter);
        // Only onScroll matters; it fires often, so the page guard keeps it to one request at a
        // time.
        list.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(android.widget.AbsListView view, int first, int visible, int total) {
                // Example: 20 rows, 8 visible from row 12, page 2 of 5: 12+8>=20, 2<5 and 2>0, so
                // page 3 is asked for. The page > 0 test fails while that request runs, so later
                // scroll events send nothing.
                if (total > 0 && first + visible >= total && page < lastPage && page > 0) {
                    load(page + 1);
                }
            }
        });
        loadFirstPage();
        return view;
    }

    /**
     * Public so the host can reload; the old rows stay until the new page 1 arrives.
     */
    public void loadFirstPage() {
        load(1);
    }

    private void load(int next) {
        // Marks a request as running; see the scroll check.
        page = 0;
        PostApiClient.get().getWalletHistory(SingletonUserInfo.getInstance().getUserToken(), type(), next, "1.4.4").enqueue(new RestCallBack<WalletHistory>() {
            @Override
            public void onResponseSuccess(Response<WalletHistory> response) {
                // Only page 1 replaces the list; later pages are appended after it.
                if (next == 1) {
                    adapter.clear();
                }
                for (WalletHistory.Entry entry : response.body().data.list) {
                    adapter.add(getString(R.string.str_history_entry, entry.title, entry.coins, entry.created_at));
                }
                // Set after the rows are added, so the scroll check sees the new page number with
                // the new rows.
                page = next;
                lastPage = response.body().data.paginate_data.last_page;
                // The empty message shows only when no row exists at all after this page.
                tvEmpty.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onResponseFailure(int statusCode, String message) {
                // Rolls the page back: a failed page 3 leaves page 2, so scrolling retries page 3;
                // a failed page 1 leaves 0, and nothing loads until loadFirstPage runs again.
                page = next - 1;
                tvEmpty.setText(message);
                tvEmpty.setVisibility(View.VISIBLE);
            }
        });
    }
}
