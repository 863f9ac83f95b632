/*
 * Shows a paged, pull-to-refresh list of video items for one bucket named by the fragment
 * arguments. Pages are fetched from the REST API and every received row is also written to local
 * SQLite storage under key 6, which a failed first load reads back instead of showing an error.
 * The scroll listener advances currentPage and sets isLoading, then a runnable posted on the main
 * looper loads that page. Taps go through clickOnItem, which opens a purchase dialog, album,
 * player or image preview; a purchase result returns through contentPurchaseResponse and plays the
 * row from the list saved at tap time.
 */
package com.jaltanex.ankitadave.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ankitadaveofficial.R;
import com.jaltanex.ankitadave.RazrApplication;
import com.jaltanex.ankitadave.activity.AlbumActivity;
import com.jaltanex.ankitadave.activity.ExoplayerPlayListView;
import com.jaltanex.ankitadave.adapter.VideosAdapter;
import com.jaltanex.ankitadave.commonclasses.Appconstants;
import com.jaltanex.ankitadave.commonclasses.PPSharedPreference;
import com.jaltanex.ankitadave.commonclasses.SingletonUserInfo;
import com.jaltanex.ankitadave.interfaces.ClickItemPosition;
import com.jaltanex.ankitadave.interfaces.ContentPurchaseResponse;
import com.jaltanex.ankitadave.interfaces.PaginationAdapterCallback;
import com.jaltanex.ankitadave.models.BucketDetails;
import com.jaltanex.ankitadave.models.BucketInnerContent;
import com.jaltanex.ankitadave.models.MenuBucket;
import com.jaltanex.ankitadave.models.Notification;
import com.jaltanex.ankitadave.models.sqlite.BucketContentsData;
import com.jaltanex.ankitadave.models.sqlite.VideoBucketContentsData;
import com.jaltanex.ankitadave.retrofit.ApiClient;
import com.jaltanex.ankitadave.retrofit.RestCallBack;
import com.jaltanex.ankitadave.utils.NotificationPreviewDialog;
import com.jaltanex.ankitadave.utils.PaginationScrollListener;
import com.jaltanex.ankitadave.utils.SqliteDBHandler;
import com.jaltanex.ankitadave.utils.Utils;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Response;

/**
 * Acts as its own adapter callback for pagination retries and item clicks, and as the
 * purchase-result listener for the paid-content and notification preview dialogs.
 */
public class FragmentVideos extends Fragment implements PaginationAdapterCallback,
        ClickItemPosition, ContentPurchaseResponse {
    public final String TAG = "FragmentVideos";
    public VideosAdapter adapter;
    public LinearLayoutManager layoutManager;
    public SwipeRefreshLayout mSwipeRefreshLayout;
    public LinearLayout layoutNoInternet;
    public Button btnRetry;
    public View view;
    /**
     * Set true by the scroll listener before a next page is requested and reported back to it
     * through isLoading(). It is cleared when any next-page response arrives, or when a first page
     * with items succeeds.
     */
    public boolean isLoading = false;
    /**
     * Becomes true once currentPage reaches the server's last_page. It is reset to false on a
     * refresh that replaces existing rows, and also when loadNextPage finds no network.
     */
    public boolean isLastPage = false;
    /**
     * Starts at 5 and is replaced by paginate_data.last_page on each successful first-page
     * response; the scroll listener reads it as the total page count.
     */
    public int lastPageIndex = 5;
    public int ITEMS_PER_PAGE = 5;
    /**
     * One-based page number sent with every request. The scroll listener increments it before the
     * delayed load, so during a next-page request it already names the page being fetched: after
     * page 1, a scroll moves it to 2 and page 2 is requested.
     */
    public int currentPage = 1;
    public RecyclerView rcv_list;
    public String screenName = "Home Videos Screen";
    /**
     * Nothing in this class sets it true; onStart reads it, clears it and then redraws recently
     * purchased rows.
     */
    public static boolean isContentListChanged = false;
    /**
     * Holds this fragment so that code inside anonymous callbacks, where this names the callback,
     * can pass the fragment as the purchase listener.
     */
    public ContentPurchaseResponse contentPurchaseResponse = this;
    public ShimmerFrameLayout mShimmerViewContainer;
    public ProgressBar errorProgressBar;
    public Context mContext;
    public String BUCKET_ID,BUCKET_TYPE;
    public List<VideoBucketContentsData> contentsDataList = null;
    /**
     * Holds the list captured at the last tap, so that a later purchase result can index the same
     * positions in playVideoIntent.
     */
    public ArrayList<VideoBucketContentsData> videoList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are required here, because a fragment created without getInstance has no
        // bundle and getString would throw on the null result.
        BUCKET_ID = getArguments().getString("BUCKET_ID");
        BUCKET_TYPE = getArguments().getString("BUCKET_TYPE");
        // With a bucket code of "videos", the screen name becomes "Home videos Screen"; it is used
        // for analytics events and is handed to the adapter.
        screenName = "Home "+BUCKET_TYPE+" Screen";
        //check whether view is null and prevent it to inflate multiple times.
        if (view == null) {
            view = inflater.inflate(com.jaltanex.ankitadave.R.layout.layout_recycleview_video, container, false);
            // Setup runs only on first inflation, so the first load, the listeners and the pending
            // notification check happen once per fragment instance, even when the view is
            // requested again.
            intializeView(view);
        }
        return view;
    }

    /**
     * Creates a new fragment and copies the bucket's _id and code into the two argument keys that
     * onCreateView reads back.
     */
    public Fragment getInstance(BucketDetails bucketDetails) {
        Fragment fragmentVideos = new FragmentVideos();
        Bundle bundle = new Bundle();
        bundle.putString("BUCKET_ID", bucketDetails._id);
        bundle.putString("BUCKET_TYPE", bucketDetails.code);
        fragmentVideos.setArguments(bundle);
        return fragmentVideos;
    }
    /**
     * init Views
     *
     * @param view
     */
    private void intializeView(View view) {
        mShimmerViewContainer = view.findViewById(R.id.shimmer_view_container);
        btnRetry = view.findViewById(R.id.btn_error_retry);
        errorProgressBar = view.findViewById(R.id.errorProgressBar);
        layoutNoInternet = view.findViewById(R.id.layoutNoInternet);
        layoutNoInternet.setVisibility(View.GONE);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(com.jaltanex.ankitadave.R.color.primary_text));
        rcv_list = view.findViewById(com.jaltanex.ankitadave.R.id.rcv_list);
        rcv_list.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(mContext);
        rcv_list.setLayoutManager(layoutManager);
        if (adapter == null)
            adapter = new VideosAdapter(FragmentVideos.this, mContext, this,BUCKET_TYPE,BUCKET_ID);

        rcv_list.setAdapter(adapter);
        setListener();
        // Only while no page beyond the first has been requested does the shimmer placeholder
        // start and the first load run.
        if (currentPage == 1) {
            mShimmerViewContainer.setAutoStart(true);
            mShimmerViewContainer.startShimmerAnimation();
            mShimmerViewContainer.setAngle(ShimmerFrameLayout.MaskAngle.CW_180);
            mShimmerViewContainer.setTilt(180f);
            mShimmerViewContainer.setMaskShape(ShimmerFrameLayout.MaskShape.LINEAR);
            loadFirstPage();
        }
        // Open the notification preview for a pending field id
        if (Appconstants.Field_Id != "NA" && !Appconstants.Field_Id.equalsIgnoreCase("NA")) {
            // The pending id is set back to "NA" only when online, so while offline it stays
            // pending for the next setup. Any non-null detail response also clears it.
            if (Utils.isNetworkAvailable(mContext)) {
                callNotificationDetail(Appconstants.Field_Id);
                Appconstants.Field_Id = "NA";
            }
        }
    }
    private boolean isBalanceGreaterThanContentPrice(Long contentPrice){
        if(SingletonUserInfo.getInstance().getWalletBalance() != null && Long.parseLong(SingletonUserInfo.getInstance().getWalletBalance()) >= contentPrice){
            return true;
        }else{
            return false;
        }
    }
    private int currentPage(){
        return currentPage;
    }

    private  void setCurrentPage(int currentPage){
        this.currentPage = currentPage;
    }

    /**
     * API call for getting BucketContents Data
     */
    private void loadFirstPage() {
        // The progress bar and the refresh spinner stay visible until one of the callbacks below
        // hides them.
        errorProgressBar.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setRefreshing(true);
        // Requests page currentPage(), which is 1 on the initial load and after a pull-to-refresh
        // resets it, with ITEMS_PER_PAGE items.
        ApiClient.get().getBucketContentsV1(Appconstants.AGE_RATE, "YOUR_ARTIST_ID", "android", BUCKET_ID, currentPage(), ITEMS_PER_PAGE, "1.4.4").enqueue(new RestCallBack<MenuBucket>() {
            @Override
            public void onResponseSuccess(Response<MenuBucket> response) {
                // Both callbacks first stop the shimmer and the refresh spinner, so neither
                // outcome leaves a placeholder running.
                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
                if (response.body() != null && response.body().status_code == 200) {
                    layoutNoInternet.setVisibility(View.GONE);
                    errorProgressBar.setVisibility(View.GONE);
                    // The total page count is taken from every 200 response, before the list is
                    // checked for items.
                    lastPageIndex = response.body().data.paginate_data.last_page;
                    ArrayList<BucketInnerContent> list = response.body().data.list;

                    if (list.size() > 0) {

                        // Rows are cleared only when some exist, so a refresh replaces the list
                        // rather than appending to it. isLastPage is reset because the check
                        // further down decides it again.
                        if (adapter.getItemCount() > 0) {
                            adapter.clear();
                            adapter.notifyDataSetChanged();
                            isLastPage = false;
                        }
                        isLoading = false;
                        // Stored rows under key 6 are wiped and rewritten from this page, in the
                        // same order as they are added to the adapter; later pages append to them.
                        SqliteDBHandler.getInstance().deleteAllData(6);
                        Iterator<BucketInnerContent> iterator = list.iterator();
                        while (iterator.hasNext()) {
                            BucketInnerContent dataObject = iterator.next();
                            VideoBucketContentsData dataObject1 = Utils.getVideoBucketDataObject(dataObject, BUCKET_TYPE, mContext);
                            adapter.add(dataObject1);
                            SqliteDBHandler.getInstance().insertData(6, dataObject1);
                        }

                        adapter.setScreenName(screenName);
                        // A loading footer is added while more pages remain. With currentPage 1
                        // and last_page 3 a footer appears; with last_page 1, isLastPage becomes
                        // true and no further page is requested.
                        if (currentPage < response.body().data.paginate_data.last_page)
                            adapter.addLoadingFooter();
                        else isLastPage = true;
                        Utils.sendEventGA(screenName, "API Pagination Number " + currentPage(), "Success");
                    } else {
                        Toast.makeText(mContext, "No Data Found", Toast.LENGTH_SHORT).show();
                        Utils.sendEventGA(screenName, "API Pagination Number " + currentPage(), "No Data Found");
                    }
                } else {
                    // A null body or a status other than 200 shows the no-internet layout, whose
                    // retry button is wired in setListener.
                    layoutNoInternet.setVisibility(View.VISIBLE);
                    Utils.sendEventGA(screenName, "API Pagination Number " + currentPage(), "Error : Null or not 200");
                }
            }

            @Override
            public void onResponseFailure(int status, String msg) {
                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
                // On failure the rows saved under key 6 by earlier loads are shown. The error
                // toast and layout appear only when nothing is stored.
                if (SqliteDBHandler.getInstance().readAllData(6) != null && SqliteDBHandler.getInstance().readAllData(6).size() > 0) {
                    adapter.clear();
                    adapter.addAll(SqliteDBHandler.getInstance().readAllData(6));
                    adapter.setScreenName(screenName);
                } else {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    layoutNoInternet.setVisibility(View.VISIBLE);
                }
                Utils.sendEventGA(screenName, "API Pagination Number " + currentPage(), msg);
            }
        });
    }

    /**
     * API call for Pagination Loading
     */
    private void loadNextPage(){
        // Relies on currentPage having already been advanced by the scroll listener; retries call
        // this again without advancing it.
        if (Utils.isNetworkAvailable(mContext)) {
            // The adapter is told true before the request starts, and false when the request fails
            // or the device is offline.
            adapter.updateNoInternet(true);
            layoutNoInternet.setVisibility(View.GONE);
            ApiClient.get().getBucketContentsV1(Appconstants.AGE_RATE, "YOUR_ARTIST_ID", "android", BUCKET_ID, currentPage(), ITEMS_PER_PAGE, "1.4.4").enqueue(new RestCallBack<MenuBucket>() {
                @Override
                public void onResponseSuccess(Response<MenuBucket> response) {
                    // The footer is removed before new rows are appended, so that a fresh footer,
                    // if more pages remain, lands after them. isLoading is cleared on any
                    // response, which lets scrolling trigger the next page.
                    adapter.removeLoadingFooter();
                    isLoading = false;
                    if (response.body() != null && response.body().status_code == 200) {
                        if (response.body().data.list.size() > 0) {
                            Iterator<BucketInnerContent> iterator = response.body().data.list.iterator();
                            while (iterator.hasNext()) {
                                BucketInnerContent dataObject = iterator.next();
                                VideoBucketContentsData dataObject1 = Utils.getVideoBucketDataObject(dataObject, BUCKET_TYPE, mContext);
                                adapter.add(dataObject1);
                                // Appends to the stored rows without deleting, extending what the
                                // first page saved under key 6.
                                SqliteDBHandler.getInstance().insertData(6, dataObject1);
                            }

                            adapter.setScreenName(screenName);
                            // Uses the same check as the first page: page 3 with last_page 3 sets
                            // isLastPage, so no footer is added.
                            if (currentPage < response.body().data.paginate_data.last_page)
                                adapter.addLoadingFooter();
                            else isLastPage = true;
                            Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Success");
                        } else {
                            Toast.makeText(mContext, "No Data Found", Toast.LENGTH_SHORT).show();
                            Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "No Data Found");
                        }
                    } else
                        Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");
                }

                @Override
                public void onResponseFailure(int status, String msg) {
                    // Shows the callback's message. currentPage is not rolled back, so
                    // retryPageLoad asks for the same page again.
                    adapter.updateNoInternet(false);
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, msg);
                }
            });
        } else {
            // Offline, the page stays advanced and isLoading stays set, as after a failure, so
            // scrolling asks for no further page and the retry row asks for this one again.
            adapter.updateNoInternet(false);
            isLastPage = false;
        }
    }

    @Override
    public void retryPageLoad() {
        loadNextPage();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint argument is not used; the screen is reported to analytics only when the
        // fragment is currently visible.
        if (this.isVisible()) {
            Utils.setFirebaseAndGA(screenName);
            RazrApplication.mFirebaseAnalytics.setCurrentScreen(getActivity(), screenName, null);
        }
    }

    /**
     * Posted by the scroll listener with a 100 ms delay. When the user is not logged in, only the
     * login dialog is shown and no request is made.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
                loadNextPage();
            } else Utils.showNotLoggedInDialog(mContext);
        }
    };

    /**
     * Bound to the main looper, so the posted runnable and the adapter changes it causes run on
     * the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * init Listeners
     */
    private void setListener() {
        // A refresh resets to page 1 and reloads only when online; offline it just stops the
        // spinner and keeps the current rows.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Utils.isNetworkAvailable(mContext)) {
                    setCurrentPage(1);
                    loadFirstPage();
                } else mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests currentPage again through the next-page path, without resetting the
                // list.
                loadNextPage();
            }
        });

        // The listener is built on the same layout manager as the list. It queries the three
        // getters below to decide whether to call loadMoreItems.
        rcv_list.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            public void loadMoreItems() {
                // The flag is set before the page is incremented and the load is posted, so repeat
                // scroll events during the 100 ms delay see a load in progress.
                isLoading = true;
                incrementCurrentPage(1);
                handler.postDelayed(runnable, 100L);
            }

            @Override
            public int getTotalPageCount() {
                return lastPageIndex;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });
    }

    /**
     * Adds the given step to the field and returns the new value; the parameter shadows the field
     * name. With a step of 1 and page 1, it returns 2.
     */
    private int incrementCurrentPage(int currentPage) {
        return this.currentPage += currentPage;
    }


    @Override
    public void clickOnItem(int clickedOnSectionNo, int position, Object o) {
        ArrayList<VideoBucketContentsData> contentsDataList = (ArrayList<VideoBucketContentsData>) o;
        // The checks run in a fixed order: the double-tap guard, then login, then network, and
        // only then is the row inspected.
        if (!Utils.isDoubleClick()) {
            if (!SingletonUserInfo.getInstance().isUserLoggedIn()) {
                Utils.showNotLoggedInDialog(mContext);
                return;
            }
            if (Utils.isNetworkAvailable(mContext)) {
                VideoBucketContentsData contentsData = contentsDataList.get(position);
                // Kept so that contentPurchaseResponse, which only receives a position, can play
                // the same row after a purchase.
                this.videoList = contentsDataList;
                // The purchase dialog is chosen only when locked is the string "true" and
                // partial_play_duration parses to exactly 0. A value of "0" opens the dialog,
                // while "30" or an empty value falls to the normal path, and a non-numeric value
                // makes parseLong throw.
                if (contentsData.locked!=null && contentsData.locked.equals("true") && contentsData.partial_play_duration != null && contentsData.partial_play_duration.length() > 0 && Long.parseLong(contentsData.partial_play_duration) == 0L) {
                    // Copies the row's fields into the model the paid-content dialog takes. Its
                    // result returns to contentPurchaseResponse with the same position.
                    BucketContentsData bucketInnerContent = new BucketContentsData();
                    bucketInnerContent._id = contentsData._id;
                    bucketInnerContent.coins  = contentsData.coins;
                    bucketInnerContent.code  = BUCKET_TYPE;
                    bucketInnerContent.name  = contentsData.name;
                    bucketInnerContent.bucket_id = contentsData.bucket_id;
                    bucketInnerContent.type = contentsData.type;
                    bucketInnerContent.caption = contentsData.caption;
                    bucketInnerContent.source = contentsData.source;
                    bucketInnerContent.created_at = contentsData.created_at;
                    bucketInnerContent.updated_at = contentsData.updated_at;
                    bucketInnerContent.date_diff_for_human = contentsData.date_diff_for_human;
                    bucketInnerContent.is_album = contentsData.is_album;
                    bucketInnerContent.commercial_type = contentsData.commercial_type;
                    bucketInnerContent.locked = contentsData.locked;
                    bucketInnerContent.like_count = contentsData.like_count;
                    bucketInnerContent.comment_count = contentsData.comment_count;
                    bucketInnerContent.duration = contentsData.duration;
                    if (SingletonUserInfo.getInstance().isUserLoggedIn())
                        Utils.showDialogPaidContentCopy(mContext, bucketInnerContent, position, this);
                    else Utils.showNotLoggedInDialog(mContext);
                }else {
                    BucketContentsData bucketInnerContent = new BucketContentsData();
                    bucketInnerContent._id = contentsData._id;
                    bucketInnerContent.code = BUCKET_TYPE;
                    bucketInnerContent.video_url = contentsData.video_url;
                    bucketInnerContent.video_cover = contentsData.video_cover;
                    bucketInnerContent.embed_code = contentsData.embed_code;
                    bucketInnerContent.player_type = contentsData.player_type;
                    // The name falls back to the caption, then to an empty string: a name of ""
                    // with a caption of "Live" gives "Live".
                    String name = (contentsData.name != null && contentsData.name.length() > 0) ? contentsData.name : (contentsData.caption != null && contentsData.caption.length() > 0) ? contentsData.caption : "";
                    bucketInnerContent.name = name;
                    bucketInnerContent.coins = contentsData.coins;
                    // Dispatch order: albums open their own screen first, then paid rows without a
                    // login get the login dialog, then rows with a video URL play, and anything
                    // else previews its cover image.
                    if (contentsData.is_album != null && contentsData.is_album.equalsIgnoreCase("true")) {
                        Intent i = new Intent(mContext, AlbumActivity.class);
                        i.putExtra("TITLE_ALBUM", bucketInnerContent.name);
                        i.putExtra("BUCKET_ID", BUCKET_ID);
                        i.putExtra("BUCKET_CODE", BUCKET_TYPE);
                        i.putExtra("PARENT_ID", bucketInnerContent._id);
                        i.putExtra("COINS", bucketInnerContent.coins);
                        startActivity(i);
                    } else if (!TextUtils.isEmpty(bucketInnerContent.coins) && Integer.parseInt(bucketInnerContent.coins) > 0 && !SingletonUserInfo.getInstance().isUserLoggedIn()) {
                        Utils.showNotLoggedInDialog(mContext);
                    } else if (bucketInnerContent.video_url != null) {
                        Utils.openifVideoContent(mContext, bucketInnerContent, contentsDataList, position);
                    } else {
                        Utils.showImagePreview(mContext, bucketInnerContent.video_cover);
                    }
                }
            } else
                Toast.makeText(mContext, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Plays the row at position from videoList. Any exception, such as a position beyond the saved
     * list, is caught and printed, so nothing starts.
     */
    public void playVideoIntent(int position){
        try{
            if(videoList != null){
                if(videoList.get(position).video_url != null && videoList.get(position).video_url.length()>0){
                    Intent intent = new Intent(mContext,ExoplayerPlayListView.class)
                            .putExtra("BUCKET_CODE",videoList.get(position).code);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("VIDEO_URL",videoList.get(position).video_url);
                    intent.putExtra("COVER_IMG", videoList.get(position).video_cover != null ? videoList.get(position).video_cover : "");
                    // The title uses the same fallback as in clickOnItem: the name, else the
                    // caption, else an empty string.
                    intent.putExtra("VIDEO_NAME", videoList.get(position).name != null && videoList.get(position).name.length() >0 ? videoList.get(position).name :
                            videoList.get(position).caption != null && videoList.get(position).caption.length() > 0 ? videoList.get(position).caption : "");
                    intent.putExtra("VIDEO_ID", videoList.get(position)._id != null ? videoList.get(position)._id: "");
                    intent.putExtra("COINS", videoList.get(position).coins != null ? videoList.get(position).coins : "");
                    intent.putExtra("POSITION", position);
                    // The whole saved list and the position go to the player; this works because
                    // the rows are Parcelable.
                    intent.putParcelableArrayListExtra("VIDEO_LIST", videoList);
                    mContext.startActivity(intent);
                }else
                    Toast.makeText(mContext, mContext.getString(com.jaltanex.ankitadave.R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
            }

        }catch (Exception e){
          e.printStackTrace();
        }
    }
    @Override
    public void contentPurchaseResponse(boolean purchaseSuccessful, int position) {
        if (purchaseSuccessful) {
            adapter.getItem(position).locked = "false";
            adapter.notifyDataSetChanged();
        }
        // Customers for whom isCustomerEPU is true and whose mobile number is not verified get the
        // verification dialog. When it completes, a toast shows and a "balanceUpdated" broadcast
        // is sent.
        if (SingletonUserInfo.getInstance().isCustomerEPU()) {
            if(!SingletonUserInfo.getInstance().getIsMobileVerified()){
                Dialog mobileDialog = new Dialog(mContext, com.jaltanex.ankitadave.R.style.DialogSlideAnimTwo);
                Utils.showMobileVerifyDialog(mContext, mobileDialog, false, false, new Utils.CallbackWithMsg() {
                    @Override
                    public void onTaskCompleted(String data) {
                        Utils.showCustomToast(mContext, data);
                        mContext.sendBroadcast(new Intent("balanceUpdated"));
                    }
                });
            }
        }
        playVideoIntent(position);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isContentListChanged) {
            isContentListChanged = false;
            if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
                // The adapter exists by now because it is created during view setup, which runs
                // before onStart.
                ArrayList<VideoBucketContentsData> contentsList = adapter.getContentsList();
                if (contentsList.size() > 0) {
                    for (int i = 0; i < contentsList.size(); i++) {
                        VideoBucketContentsData genericbucketDataModel = contentsList.get(i);
                        if (Utils.isRecentPurchase(genericbucketDataModel._id)) {
                            adapter.notifyItemChanged(i);
                        }
                    }
                    PPSharedPreference.getInstance().clearRecentPurchases();
                }
            }
        }
    }

    /**
     * Fetches one notification's content and, on a 200 response with content, shows it in a
     * preview dialog wired to this fragment's purchase handler.
     */
    private void callNotificationDetail(String fieldId) {
        ApiClient.get().getNotificationDetailV1(fieldId, "YOUR_ARTIST_ID", "android", "1.4.4").enqueue(new RestCallBack<Notification>() {
            @Override
            public void onResponseSuccess(Response<Notification> response) {
                if (response.body() != null) {
                    // Any non-null body clears the pending id and deep link, even when the status
                    // is not 200, so a notification is consumed once.
                    Appconstants.Field_Id = "NA";
                    Appconstants.DeepLink = "";
                    if (response.body().status_code == 200) {
                        if (response.body().data != null) {
                            if (response.body().data.content != null) {
                                // The content is converted with this bucket's type and the literal
                                // "1" into the model the preview dialog takes.
                                BucketContentsData bucketContentsData = Utils.getBucketDataObject(null, BUCKET_TYPE, "1", response.body().data.content);
                                new NotificationPreviewDialog(mContext, bucketContentsData, contentPurchaseResponse).show();
                            }
                        }
                    }
                }
            }

            // Failures are ignored; when online, the caller has already set the pending id to "NA"
            // right after enqueuing, so the notification is not retried.
            @Override
            public void onResponseFailure(int status, String msg) {

            }
        });
    }
}
