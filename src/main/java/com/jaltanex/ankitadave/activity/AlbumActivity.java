/*
 * Shows one album's contents in a two-column grid. The title, bucket code, bucket id and parent id
 * arrive as intent extras. The album endpoint's items are converted by Utils.getBucketDataObject
 * into the list the adapter already holds. Tapping an item opens a NotificationPreviewDialog,
 * whose callback redraws that cell.
 */
package com.jaltanex.ankitadave.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.commonclasses.Appconstants;
import com.jaltanex.ankitadave.homepage.SecondLevelAdapter;
import com.jaltanex.ankitadave.models.BucketInnerContent;
import com.jaltanex.ankitadave.models.MenuBucket;
import com.jaltanex.ankitadave.models.sqlite.BucketContentsData;
import com.jaltanex.ankitadave.retrofit.ApiClient;
import com.jaltanex.ankitadave.retrofit.RestCallBack;
import com.jaltanex.ankitadave.utils.NotificationPreviewDialog;
import com.jaltanex.ankitadave.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * An album's items; each opens in the content preview.
 */
public class AlbumActivity extends RazrActivity {
    /**
     * Shared by reference with the adapter and filled in place before notifyDataSetChanged, so the
     * list object must never be replaced.
     */
    private final List<BucketContentsData> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        Utils.setupToolbar(this, findViewById(R.id.toolbar), true, getIntent().getStringExtra("TITLE_ALBUM"));
        String bucketCode = getIntent().getStringExtra("BUCKET_CODE");
        RecyclerView list = findViewById(R.id.rcv_list);
        list.setLayoutManager(new GridLayoutManager(this, 2));
        // The dialog's callback ignores its own arguments and refreshes the tapped position; for
        // example, tapping item 3 redraws item 3 whatever the dialog reports.
        SecondLevelAdapter adapter = new SecondLevelAdapter(this, 1, items, (section, position, item, refresh) ->
                new NotificationPreviewDialog(this, item, (bought, pos) -> refresh.refresh(position)).show());
        list.setAdapter(adapter);
        ApiClient.get().getAlbumContents(Appconstants.AGE_RATE, getString(R.string.artist_id), "android", getIntent().getStringExtra("BUCKET_ID"),
                getIntent().getStringExtra("PARENT_ID"), "1.4.4").enqueue(new RestCallBack<MenuBucket>() {
            @Override
            public void onResponseSuccess(Response<MenuBucket> response) {
                for (BucketInnerContent item : response.body().data.list) {
                    // The bucket code from the intent is applied to every item, and the empty
                    // string fills the other argument.
                    items.add(Utils.getBucketDataObject(AlbumActivity.this, bucketCode, "", item));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onResponseFailure(int statusCode, String message) {
                // On failure the grid stays empty, and only a toast is shown.
                Toast.makeText(AlbumActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
