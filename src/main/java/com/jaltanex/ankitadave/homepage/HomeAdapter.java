/*
 * Shows the home page as a vertical list of three row kinds: a banner pager, titled horizontal
 * content rows and a trailing loading footer. All rows live in the contents list of
 * BucketInnerContent, and an item whose type is null is the footer. getItemViewType and
 * onBindViewHolder both branch on each item's type, so the holder created for a position matches
 * the cast made when binding it. For logged-in users, taps on a banner or an inner row item either
 * call HomeScreen methods or go through callDetailApi. That method shows a progress dialog,
 * fetches the item's details and opens a video, a photo preview or a paid-content dialog.
 * refreshCallback and refreshPos carry a tapped inner item from its click to the purchase dialog's
 * callback.
 */
package com.jaltanex.ankitadave.homepage;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.activity.HomeScreen;
import com.jaltanex.ankitadave.commonclasses.SingletonUserInfo;
import com.jaltanex.ankitadave.interfaces.ClickItemPosition;
import com.jaltanex.ankitadave.interfaces.ClickItemPositionHome;
import com.jaltanex.ankitadave.interfaces.PaginationAdapterCallback;
import com.jaltanex.ankitadave.models.BucketDetails;
import com.jaltanex.ankitadave.models.BucketInnerContent;
import com.jaltanex.ankitadave.models.Notification;
import com.jaltanex.ankitadave.models.sqlite.BucketContentsData;
import com.jaltanex.ankitadave.models.sqlite.VideoBucketContentsData;
import com.jaltanex.ankitadave.retrofit.ApiClient;
import com.jaltanex.ankitadave.retrofit.RestCallBack;
import com.jaltanex.ankitadave.utils.NotificationPreviewDialog;
import com.jaltanex.ankitadave.utils.Utils;
import com.razrcorp.customui.pagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Callers add rows with add, addAll and addLoadingFooter, remove them with remove,
 * removeLoadingFooter and clear, and switch the footer between spinner and retry with
 * updateNoInternet.
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "HomeAdapter";

    /**
     * View type codes returned by getItemViewType; onCreateViewHolder maps any code it does not
     * list to a content row.
     */
    public final int BANNERS = 0, CONTENT = 1, PROGRESS_LAYOUT = 4;
    /**
     * Values of BucketInnerContent.type. Binding handles only CASE_BANNER and CASE_CONTENT, so a
     * row of any other non-null type gets a ContentViewHolder that onBindViewHolder leaves
     * unbound.
     */
    public final String CASE_ARTIST = "artist", CASE_CONTENT = "content", CASE_BANNER = "banner";
    /**
     * Backing list for every row, including the footer marker, which is recognised by its null
     * type.
     */
    public List<BucketInnerContent> contents;
    public Context mContext;
    /**
     * Picks between the spinner and the retry layout when the footer is bound; changed through
     * updateNoInternet.
     */
    public boolean isInternet = true;
    public String screenName;
    public PaginationAdapterCallback mCallback;
    /**
     * Set by a click inside an inner row and read after the paid-content dialog reports back;
     * refreshPos is -1 when no refresh is pending.
     */
    public SecondLevelAdapter.Callback refreshCallback;
    public int refreshPos = -1;
    /**
     * Created lazily by showProgress and reused for every detail request.
     */
    public ProgressDialog progressDialog;
    /**
     * bucketCode and bucketName are passed to Utils.getBucketWiseDataObject for every banner and
     * row item; sourceCode is passed only to getVideoBucketDataObject in openVideo.
     */
    public String bucketName, bucketCode, sourceCode;
    /**
     * One timer serves the whole adapter, and each banner bind replaces it; bannerPosition is the
     * next pager page the auto-scroll moves to.
     */
    public Timer bannerTimer;
    public int bannerPosition = 0;

    public HomeAdapter(PaginationAdapterCallback mCallback, Context mContext, String bucketName, String bucketCode, String screenName) {
        this.mContext = mContext;
        this.contents = new ArrayList<>();
        this.mCallback = mCallback;
        this.bucketCode = bucketCode;
        this.bucketName = bucketName;
        this.screenName = screenName;
        // The stable ids are the positions themselves (see getItemId), so an item's id changes
        // when rows are inserted or removed before it.
        setHasStableIds(true);
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case BANNERS:
                View viewBanner = inflater.inflate(R.layout.items_banner_view, parent, false);
                viewHolder = new BannerViewHolder(viewBanner);
                break;
            case CONTENT:
                View viewContent = inflater.inflate(R.layout.items_hotcontent_items, parent, false);
                viewHolder = new ContentViewHolder(viewContent);
                break;
            case PROGRESS_LAYOUT:
                View viewProgress = inflater.inflate(R.layout.items_progress_layout, parent, false);
                viewHolder = new ProgressViewHolder(viewProgress);
                break;
            // Any view type not listed falls back to the content row layout and holder.
            default:
                View v1 = inflater.inflate(R.layout.items_hotcontent_items, parent, false);
                viewHolder = new ContentViewHolder(v1);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        if (contents != null) {

            // A null type marks the loading footer added by addLoadingFooter.
            String sectionName = contents.get(position).type;
            if (sectionName == null) {
                // This cast holds because getItemViewType returned PROGRESS_LAYOUT for the same
                // null type, so a ProgressViewHolder was created.
                displayProgressView((ProgressViewHolder) holder, position);
                return;
            }
            switch (sectionName) {
                case CASE_BANNER:
                    displayBannerViews((BannerViewHolder) holder, position);
                    break;
                case CASE_CONTENT:
                    displayArtistViews((ContentViewHolder) holder, position, CASE_CONTENT);
                    break;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, which suits the setHasStableIds(true) call only while rows keep
        // their positions.
        return position;
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The null check must come first, or equals below would be called on a null type.
        if (contents.get(position).type == null) {
            return PROGRESS_LAYOUT;
        }
        if (contents.get(position).type.equals(CASE_BANNER)) {
            return BANNERS;
        } else {
            return CONTENT;
        }
    }

    /* ..................................................................................
     * Helpers for adding and removing the adapter's items
     * */
    public void add(BucketInnerContent item) {
        contents.add(item);
        // The new item always goes to the end, so its index is size minus one.
        notifyItemInserted(contents.size() - 1);
    }

    /**
     * Each item is inserted and notified on its own, so adding N items sends N notifyItemInserted
     * calls.
     */
    public void addAll(List<BucketInnerContent> newItemsList) {
        for (BucketInnerContent newitem : newItemsList) {
            add(newitem);
        }
    }

    public void remove(BucketInnerContent newitem) {
        // indexOf uses BucketInnerContent.equals and finds only the first match; an item not in
        // the list is ignored.
        int position = contents.indexOf(newitem);
        if (position > -1) {
            contents.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // Removes the head one at a time with its own notification; for three items this sends
        // notifyItemRemoved(0) three times.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public BucketInnerContent getItem(int position) {
        return contents.get(position);
    }

    public void addLoadingFooter() {
        // The footer marker is an empty BucketInnerContent; removeLoadingFooter recognises it by
        // its null _id.
        add(new BucketInnerContent());
    }

    public void removeLoadingFooter() {
        // Only the last item is examined, and it is removed only when its _id is null, so a real
        // last item is left in place.
        int position = contents.size() - 1;
        BucketInnerContent item = getItem(position);
        if (item != null && item._id == null) {
            contents.remove(position);
            notifyItemRemoved(position);
        }
    }

    private void displayBannerViews(BannerViewHolder holder, int position) {

        // Each banner's value replaces the _id that getBucketWiseDataObject set. The click handler
        // below therefore sees that value in _id and uses it as the web view address or as the id
        // for callDetailApi.
        List<BucketContentsData> bannerList = new ArrayList<>();
        for (BucketInnerContent mBannerContent : contents.get(position).banners) {
            BucketContentsData bannerData = Utils.getBucketWiseDataObject(mContext, bucketCode, bucketName, mBannerContent._id, mBannerContent);
            bannerData._id = mBannerContent.value;
            bannerList.add(bannerData);
        }

        // A new pager adapter is built on every bind of the banner row, from that row's banners
        // list.
        holder.vp_multi_photo.setAdapter(new MultiPhotoAdapter(mContext, bannerList, new ClickItemPosition() {
            @Override
            public void clickOnItem(int pos1, int pos2, Object data) {
                try {
                    // Logged-out users get the two-button alert instead of any navigation.
                    if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
                        if (data != null) {
                            BucketContentsData bannerItem = (BucketContentsData) data;

                            if (bannerItem != null && bannerItem.type != null) {

                                // Banner types not listed here are ignored, and so is a banner
                                // with a null type.
                                switch (bannerItem.type) {
                                    case "webview":
                                        if (bannerItem._id != null && bannerItem.name != null) {
                                            Utils.sendEventGA(screenName, "Webview : " + bannerItem._id, "Viewed");
                                            Utils.openWebView(mContext, bannerItem._id, bannerItem.name);
                                        }
                                        break;
                                    case "private-video-call":
                                    // Both spellings lead to the same video call page.
                                    case "private_video_call":
                                        ((HomeScreen) mContext).showVideoCallPage();
                                        break;
                                    case "greeting":
                                        ((HomeScreen) mContext).showShoutoutsPage();
                                        break;
                                    case "video":
                                        if (bannerItem._id != null) {
                                            Utils.sendEventGA(screenName, "View Video: " + bannerItem._id, "Viewed");
                                            callDetailApi(bannerItem);
                                        }
                                        break;
                                    case "photo":
                                        if (bannerItem._id != null) {
                                            Utils.sendEventGA(screenName, "View Photo: " + bannerItem._id, "Viewed");
                                            callDetailApi(bannerItem);
                                        }
                                        break;
                                    case "directline":
                                        final BucketDetails bucketDetails = new BucketDetails();
                                        // type is non-null and equals "directline" in this case,
                                        // so code is always "directline"; only name can differ,
                                        // falling back to "directline" when the banner has none.
                                        bucketDetails.code = bannerItem.type != null ? bannerItem.type : "directline";
                                        bucketDetails.name = bannerItem.name != null ? bannerItem.name : "directline";
                                        ((HomeScreen) mContext).clickOnItem(0, 0, bucketDetails);
                                        break;
                                    case "live":
                                        ((HomeScreen) mContext).getUpComingEvents();
                                        break;
                                }
                            }
                        }
                    } else {
                        Utils.AlertDialogTwoButton(mContext);
                    }
                } catch (Exception e) {
                    // Any exception raised while handling a tap, including a failed cast, is
                    // printed and the tap is dropped.
                    e.printStackTrace();
                }
            }
        }));

        // Links the page indicator to the pager that just received its adapter.
        holder.cpi_multi_photo.setViewPager(holder.vp_multi_photo);

        // Auto-scrolls the banner pager, wrapping back to the first page
        final Handler handler = new Handler();
        // The Handler is created during binding, so Update runs on the binding thread even though
        // the Timer fires on its own thread. For three banners the pages go 0, 1, 2; when
        // bannerPosition reaches 3 it resets to 0, and the post-increment then moves it to 1.
        final Runnable Update = () -> {
            if (contents.size() != 0) {
                if (bannerPosition == bannerList.size()) {
                    bannerPosition = 0;
                }
                holder.vp_multi_photo.setCurrentItem(bannerPosition++, true);
            }
        };

        // The earlier timer is cancelled and purged so that only one timer drives the pager.
        // bannerPosition is not reset, so scrolling goes on from where it was.
        if (bannerTimer != null) {
            bannerTimer.cancel();
            bannerTimer.purge();
        }
        bannerTimer = new Timer();
        // The first tick comes after 1000 ms, then one every 5000 ms, and each tick posts Update
        // to the handler.
        bannerTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 1000, 5000);
    }

    private void displayArtistViews(ContentViewHolder holder, int position, String type) {
        // Each bind gives the inner list a new horizontal layout manager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        holder.recycler_hotcontest.setLayoutManager(layoutManager);
        holder.txt_title.setText(contents.get(position).name);

        List<BucketContentsData> bucketArrayList = new ArrayList<>();
        // Converts the row's own item list into the data the inner SecondLevelAdapter shows.
        for (BucketInnerContent mBannerContent : contents.get(position).contents) {
            BucketContentsData bannerData = Utils.getBucketWiseDataObject(mContext, bucketCode, bucketName, mBannerContent._id, mBannerContent);
            bucketArrayList.add(bannerData);
        }

        // A row without a bucket returns here, so it gets neither the View All setup nor an inner
        // adapter, nor keeps those of a row its holder showed before.
        if (contents.get(position).bucket == null) {
            holder.txt_view_all.setVisibility(View.GONE);
            holder.recycler_hotcontest.setAdapter(null);
            return;
        }

        // View All is shown only when SingletonUserInfo reports that the row's bucket code exists.
        if (SingletonUserInfo.getInstance().bucketExists(contents.get(position).bucket.code)) {
            holder.txt_view_all.setVisibility(View.VISIBLE);
            holder.txt_view_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // contents is read at click time at the row's current position.
                    BucketDetails bucketDetails = new BucketDetails();
                    bucketDetails.code = contents.get(holder.getAdapterPosition()).bucket.code;
                    bucketDetails._id = contents.get(holder.getAdapterPosition()).bucket._id;
                    bucketDetails.name = contents.get(holder.getAdapterPosition()).bucket.name;
                    ((HomeScreen) mContext).clickOnItem(0, 0, bucketDetails);
                }
            });
        } else {
            holder.txt_view_all.setVisibility(View.GONE);
        }

        // Rows of the "photos" bucket get orientation 1 and all others get 0, and
        // SecondLevelAdapter receives that value.
        int imageOrientation = getImageOrientation(contents.get(position));
        SecondLevelAdapter adapter = new SecondLevelAdapter(mContext, imageOrientation, bucketArrayList, new ClickItemPositionHome() {
            @Override
            public void clickOnItem(int pos1, int pos2, BucketContentsData bean, SecondLevelAdapter.Callback refreshCallback) {
                if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
                    if (bean != null) {
                        // Remembers which inner adapter and item to refresh if the paid-content
                        // dialog later reports back.
                        HomeAdapter.this.refreshCallback = refreshCallback;
                        refreshPos = pos2;
                        callDetailApi(bean);
                    }
                } else {
                    Utils.AlertDialogTwoButton(mContext);
                }
            }
        });
        holder.recycler_hotcontest.setAdapter(adapter);
        // Called right after setAdapter on a new adapter, so it redraws the inner list in full.
        adapter.notifyDataSetChanged();
    }

    private int getImageOrientation(BucketInnerContent innerContent) {
        // The match ignores case, so "Photos" also gives 1, while a null bucket or code gives 0.
        if (innerContent.bucket != null && innerContent.bucket.code != null && innerContent.bucket.code.equalsIgnoreCase("photos")) {
            return 1;
        }

        return 0;
    }

    private void displayProgressView(ProgressViewHolder holder, int position) {
        // Only one of the two footer views is made visible, based on isInternet.
        if (isInternet) {
            holder.loadmore_errorlayout.setVisibility(View.GONE);
            holder.loadmore_progress.setVisibility(View.VISIBLE);
        } else {
            holder.loadmore_progress.setVisibility(View.GONE);
            holder.loadmore_errorlayout.setVisibility(View.VISIBLE);
        }
    }

    public void updateNoInternet(boolean isInternet) {
        this.isInternet = isInternet;
        // Rebinds the visible rows, so the footer switches layouts, and a visible banner row also
        // restarts its timer.
        notifyDataSetChanged();
    }

    private void callDetailApi(BucketContentsData bean) {
        // The progress dialog is shown before the request and dismissed first thing in both
        // callbacks.
        showProgress();
        // The item's _id, whether from a banner value or an inner row item, selects the detail
        // record.
        Call<Notification> call = ApiClient.get().getNotificationDetailV1(bean._id, "ARTIST_ID_PLACEHOLDER", "android", "1.4.4");
        call.enqueue(new RestCallBack<Notification>() {
            @Override
            public void onResponseFailure(int responseCode, String error) {
                dismissProgress();
                Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponseSuccess(Response<Notification> response) {
                dismissProgress();

                if (response.body() != null) {
                    // status_code is the status field inside the response body, checked after the
                    // HTTP call has already succeeded.
                    if (response.body().status_code == 200) {
                        if (response.body().data != null) {

                            if (response.body().data.content != null) {
                                BucketContentsData bucketData = Utils.getBucketDataObject(mContext, bean.code, "", response.body().data.content);
                                // Content whose coins field does not parse counts as free;
                                // coinCounts of 0 or less takes the free branch below.
                                int coinCounts = getCoinAmt(bucketData.coins);

                                if (coinCounts > 0) {
                                    // Paid content the user has already bought opens directly, the
                                    // same way free content does.
                                    if (Utils.isContentPurchasedNew(bucketData._id)) {
                                        if ("video".equalsIgnoreCase(bucketData.type)) {
                                            openVideo(response, bucketData);
                                        } else if ("photo".equalsIgnoreCase(bucketData.type)) {
                                            // The preview gets an object built separately from the
                                            // same response content, not bucketData.
                                            new NotificationPreviewDialog(mContext, Utils.getBucketDataObject(null, bucketData.code, "1", response.body().data.content), (dialog, pos) -> {
                                            }).show();
                                        }
                                    } else {
                                        // After the dialog's callback runs, the remembered inner
                                        // item is refreshed once and the pending state is cleared,
                                        // so a later callback does not refresh it again.
                                        Utils.showPaidContentDialog(mContext, bucketData, 0, (dialog, pos) -> {
                                            if (refreshCallback != null && refreshPos != -1) {
                                                refreshCallback.refresh(refreshPos);
                                                refreshCallback = null;
                                                refreshPos = -1;
                                            }
                                        });
                                    }
                                } else {

                                    // Free content opens by type; types other than video and photo
                                    // do nothing.
                                    if ("video".equalsIgnoreCase(bucketData.type)) {
                                        openVideo(response, bucketData);
                                    } else if ("photo".equalsIgnoreCase(bucketData.type)) {
                                        new NotificationPreviewDialog(mContext, Utils.getBucketDataObject(null, bucketData.code, "1", response.body().data.content), (dialog, pos) -> {
                                        }).show();
                                    }
                                }
                            } else {
                                // If the body, its data or its content is missing, or the body's
                                // status is not 200, the server's message is shown.
                                Toast.makeText(mContext, response.body().message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext, response.body().message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, response.body().message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A null body falls back to the HTTP response message.
                    Toast.makeText(mContext, response.message(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Parses coins as an int, for example "25" gives 25. A null, empty or non-numeric string
     * throws NumberFormatException, which is caught here, so the method returns 0.
     */
    private int getCoinAmt(String coins) {
        int coinAmt = 0;
        try {
            coinAmt = Integer.parseInt(coins);
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
        return coinAmt;
    }

    /**
     * Wraps the fetched content in a one-item video list, setting partial_play_duration to "0",
     * and opens it at index 0.
     */
    private void openVideo(Response<Notification> response, BucketContentsData bean) {
        Notification notificationResponse = response.body();
        if (notificationResponse != null && notificationResponse.data != null && notificationResponse.data.content != null) {
            VideoBucketContentsData videoBucketContentsData = Utils.getVideoBucketDataObject(notificationResponse.data.content, sourceCode, mContext);
            videoBucketContentsData.partial_play_duration = "0";
            ArrayList<VideoBucketContentsData> videoBucketContentsDataList = new ArrayList<>();
            videoBucketContentsDataList.add(videoBucketContentsData);
            Utils.openifVideoContent(mContext, bean, videoBucketContentsDataList, 0);
        }
    }


    private void showProgress() {
        // The dialog can be cancelled by the user, but that does not cancel the request, whose
        // callbacks still dismiss it and go on.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setCancelable(true);
            progressDialog.setMessage(mContext.getString(R.string.str_please_wait));
        }
        // Overlapping requests share one dialog, and whichever response comes first dismisses it.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        // Safe to call before showProgress or twice in a row, since it checks for a dialog that is
        // showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Footer holder: both views start hidden until displayProgressView shows one, and tapping the
     * retry layout asks the pagination callback to load the page again.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout loadmore_errorlayout;
        public ProgressBar loadmore_progress;

        public ProgressViewHolder(View itemView) {
            super(itemView);

            loadmore_errorlayout = itemView.findViewById(com.ankitadaveofficial.R.id.loadmore_errorlayout);
            loadmore_errorlayout.setVisibility(View.GONE);

            loadmore_progress = itemView.findViewById(com.ankitadaveofficial.R.id.loadmore_progress);
            loadmore_progress.setVisibility(View.GONE);

            loadmore_errorlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.retryPageLoad();
                }
            });
        }

    }

    /**
     * Holds the title, the View All link and the inner horizontal list for one content row.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {

        public TextView txt_title, txt_view_all;
        public RecyclerView recycler_hotcontest;
        public View mSpace;
        public CardView linear_row_parent;

        public ContentViewHolder(@NonNull View view) {
            super(view);

            txt_title = view.findViewById(R.id.txt_title);
            txt_view_all = view.findViewById(R.id.txt_view_all);
            recycler_hotcontest = view.findViewById(R.id.recycler_content);
            linear_row_parent = view.findViewById(R.id.linear_row_parent);
            mSpace = view.findViewById(R.id.mSpace);
        }
    }

    /**
     * Holds the banner ViewPager and its CirclePageIndicator, which displayBannerViews links
     * together.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder {

        public ViewPager vp_multi_photo;
        public CirclePageIndicator cpi_multi_photo;

        public BannerViewHolder(@NonNull View view) {
            super(view);

            vp_multi_photo = view.findViewById(R.id.vp_multi_photo);
            cpi_multi_photo = view.findViewById(R.id.cpi_multi_photo);
        }
    }
}
