/*
 * Builds a tabbed pager from the bucket list held by SingletonUserInfo: it drops a few bucket
 * codes, maps each remaining code to a child fragment, and gives every tab a custom view with the
 * bucket's name and thumbnail. menuArrayList and fragmentsList are read by index across the tabs,
 * the pages and the page-change listener, so their order must match. On creation it may also show
 * a low-balance banner and a web-link button, both driven by remote config values. On each resume
 * it fetches upcoming video call events page by page and binds them to a horizontal strip that is
 * visible only on the first tab. Tapping a private event checks the schedule and permissions,
 * requests call keys, reports the join, and then opens VideoCallActivity.
 */
package com.jaltanex.ankitadave.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.viewpager.widget.ViewPager;

import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.RazrApplication;
import com.jaltanex.ankitadave.activity.ActivityPurchaseCoins;
import com.jaltanex.ankitadave.activity.WalletActivity;
import com.jaltanex.ankitadave.activity.WebLinkActivity;
import com.jaltanex.ankitadave.adapter.BucketMenuAdapter;
import com.jaltanex.ankitadave.commonclasses.SingletonUserInfo;
import com.jaltanex.ankitadave.homepage.FragmentHome;
import com.jaltanex.ankitadave.interfaces.ClickItemPosition;
import com.jaltanex.ankitadave.models.BucketDetails;
import com.jaltanex.ankitadave.models.ContentDetailsPojo;
import com.jaltanex.ankitadave.models.LoginModel;
import com.jaltanex.ankitadave.models.LoginResponse;
import com.jaltanex.ankitadave.models.Photo;
import com.jaltanex.ankitadave.models.agoramodel.AgoraData;
import com.jaltanex.ankitadave.models.agoramodel.AgoraMain;
import com.jaltanex.ankitadave.retrofit.PostApiClient;
import com.jaltanex.ankitadave.retrofit.RestCallBack;
import com.jaltanex.ankitadave.test.TestUtil;
import com.jaltanex.ankitadave.utils.MoEngageUtil;
import com.jaltanex.ankitadave.utils.TabSelector;
import com.jaltanex.ankitadave.utils.Utils;
import com.jaltanex.ankitadave.utils.ViewUtils;
import com.jaltanex.ankitadave.videocall.SnapHelperOneByOne;
import com.jaltanex.ankitadave.videocall.VideoCallActivity;
import com.jaltanex.ankitadave.videocall.VideoCallEventsAdapter;
import com.jaltanex.ankitadave.wardrobe.FragmentWardrobeNew;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

@SuppressLint("ValidFragment")
public class FragmentCustomViewPager extends Fragment {
    /**
     * Also used as the category name for the analytics events sent after each events-page
     * response.
     */
    public static final String TAG = "FragmentCustomViewPager";

    public Context mContext;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public TabSelector tabSelector;
    public BucketMenuAdapter mBucketMenuAdapter;
    public ArrayList<BucketDetails> menuArrayList;
    /**
     * Index of the tab last selected, written by the tab listener in setAdapter.
     */
    public int position;
    public ArrayList<Fragment> fragmentsList;
    public int tab_position;
    public RelativeLayout layoutBalanceAlert;
    public ImageButton ibClose;
    public TextView tvRecharge;
    public TextView tvMsgTitle;
    public ImageView ivEcommerce;
    public RecyclerView rvVideoCall;
    /**
     * Collects events across all fetched pages; it is emptied only when a response for page 1
     * arrives.
     */
    public ArrayList<ContentDetailsPojo> videoCallEventsList = new ArrayList<>();

    /**
     * The page the next request asks for; loadVideoCallEventsList increments it while more pages
     * remain.
     */
    public int videoCallEventsCurrentPage = 1;

    /**
     * The four request codes are consecutive: 22 for audio, 23 for camera, 24 for read and 25 for
     * write.
     */
    public int PERMISSION_REQ_ID_RECORD_AUDIO = 22;
    public int PERMISSION_REQ_ID_CAMERA = PERMISSION_REQ_ID_RECORD_AUDIO + 1;
    public int PERMISSION_REQ_ID_READ = PERMISSION_REQ_ID_RECORD_AUDIO + 2;
    public int PERMISSION_REQ_ID_WRITE = PERMISSION_REQ_ID_RECORD_AUDIO + 3;
    /**
     * The whole array is requested at once whenever any one of these permissions is missing, so a
     * single prompt can cover all four.
     */
    public String[] REQUESTED_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Returns true only if the given permission is already granted; otherwise it requests all of
     * REQUESTED_PERMISSIONS under requestCode and returns false, so the caller stops in this pass.
     */
    private boolean checkSelfPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), REQUESTED_PERMISSIONS, requestCode);
            return false;
        }
        return true;
    }

    public FragmentCustomViewPager() {}

    /**
     * tab_position is the page selected when the adapter is first set. mContext is replaced by the
     * host activity in onCreate and onCreateView.
     */
    public FragmentCustomViewPager(Context context, int tab) {
        this.tab_position = tab;
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true); // keep this fragment across activity re-creation
        // The Context passed to the constructor is replaced by the attached activity as soon as
        // one exists.
        mContext = getActivity();

        menuArrayList = new ArrayList<>();
        // A retained instance keeps its existing list object here; its contents are cleared again
        // in onCreateView.
        if (fragmentsList == null) {
            fragmentsList = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_view_pager, container, false);
        // A retained or returning fragment builds its view again without onCreate: the host is
        // the current activity, and the tabs and pages are built afresh.
        mContext = getActivity();
        // Both lists are appended to by createMenuList and setMenuTab, so without clearing them a
        // rebuilt view would get each tab and page twice.
        menuArrayList.clear();
        fragmentsList.clear();
        initViews(view);
        createMenuList();
        setMenuTab();
        setListener();
        TestUtil.run(() -> {});
        return view;
    }

    private void initViews(View rootView) {
        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.frag_pager);
        layoutBalanceAlert = rootView.findViewById(R.id.layoutBalanceAlert);
        ibClose = rootView.findViewById(R.id.ibClose);
        tvRecharge = rootView.findViewById(R.id.tvRecharge);
        tvMsgTitle = rootView.findViewById(R.id.tvMsgTitle);
        ivEcommerce = rootView.findViewById(R.id.ivEcommerce);
        rvVideoCall = rootView.findViewById(R.id.rv_video_call);
    }

    // create menuList
    public void createMenuList() {
        if (SingletonUserInfo.getInstance().getBucketDataList() != null) {
            if (SingletonUserInfo.getInstance().getBucketDataList().size() > 0) {
                for (int i = 0; i <= SingletonUserInfo.getInstance().getBucketDataList().size() - 1; i++) {
                    // The empty branch is the skip case; only buckets in the else branch become
                    // tabs.
                    if (SingletonUserInfo.getInstance().getBucketDataList().get(i).code.equals("ask")
                            || SingletonUserInfo.getInstance().getBucketDataList().get(i).code.equals("top-fans")
                            || SingletonUserInfo.getInstance().getBucketDataList().get(i).code.equals("music")
                            || SingletonUserInfo.getInstance().getBucketDataList().get(i).code.equals("favourite")) {
                    } else {
                        menuArrayList.add(SingletonUserInfo.getInstance().getBucketDataList().get(i));
                    }
                }
            }
        }
    }

    // create ViewPager tab, when click on tab it displays list of item that related to tab
    private void setMenuTab() {
        if (menuArrayList != null) {
            if (menuArrayList.size() > 0) {
                for (int i = 0; i <= menuArrayList.size() - 1; i++) {
                    // Gson leaves null fields out of its JSON by default, so the has("code") check
                    // below is false when a bucket's code is null and the switch is never given a
                    // null string.
                    Gson gson = new Gson();
                    String json = gson.toJson(menuArrayList.get(i));
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonObject != null && jsonObject.has("code")) {
                        // Most content codes share FragmentShutterUp, while social-life, videos,
                        // shoutout, home, directline, private-video-call and wardrobe have their
                        // own page types. A code not listed here gets no page.
                        switch (menuArrayList.get(i).code) {
                            case "fitness-studio":
                                fragmentsList.add(new FragmentShutterUp().getInstance(menuArrayList.get(i)));
                                break;
                            case "events":
                                fragmentsList.add(new FragmentShutterUp().getInstance(menuArrayList.get(i)));
                                break;
                            case "bodyholic":
                                fragmentsList.add(new FragmentShutterUp().getInstance(menuArrayList.get(i)));
                                break;
                            case "behind-the-scenes":
                                fragmentsList.add(new FragmentShutterUp().getInstance(menuArrayList.get(i)));
                                break;
                            case "travel":
                                fragmentsList.add(new FragmentShutterUp().getInstance(menuArrayList.get(i)));
                                break;
                            case "shutter-up":
                                fragmentsList.add(new FragmentShutterUp().getInstance(menuArrayList.get(i)));
                                break;
                            case "photos":
                                fragmentsList.add(new FragmentShutterUp().getInstance(menuArrayList.get(i)));

                                break;
                            case "foodgasm":
                                fragmentsList.add(new FragmentShutterUp().getInstance(menuArrayList.get(i)));

                                break;
                            case "social-life":
                                fragmentsList.add(new FragmentSocialFeeds().getInstance(menuArrayList.get(i)));
                                break;
                            case "exclusive":
                                fragmentsList.add(new FragmentShutterUp().getInstance(menuArrayList.get(i)));
                                break;
                            case "shows":
                                fragmentsList.add(new FragmentShutterUp().getInstance(menuArrayList.get(i)));
                                break;
                            case "polestar":
                                fragmentsList.add(new FragmentShutterUp().getInstance(menuArrayList.get(i)));
                                break;
                            case "videos":
                                fragmentsList.add(new FragmentVideos().getInstance(menuArrayList.get(i)));
                                break;
                            case "shoutout":
                                fragmentsList.add(FragmentCelebyte.getInstance(menuArrayList.get(i)));
                                break;
                            case "home":
                                // The home page is created with a null argument instead of the
                                // bucket.
                                fragmentsList.add(FragmentHome.getInstance(null));
                                break;
                            case "directline":
                                fragmentsList.add(FragmentDirectLine.getInstance(menuArrayList.get(i)));
                                break;
                            case "private-video-call":
                                fragmentsList.add(FragmentPrivateCall.getInstance(menuArrayList.get(i)));
                                break;
                            case "wardrobe":
                                fragmentsList.add(FragmentWardrobeNew.getInstance(menuArrayList.get(i)));
                                break;
                        }
                    }
                }
                setAdapter();
            }
        }
    }

    // set adapter
    private void setAdapter() {
        //create instance of BucketMenuAdapter class and add values
        try {
            // The adapter gets the child fragment manager, so the page fragments belong to this
            // fragment and not to the activity.
            mBucketMenuAdapter = new BucketMenuAdapter(getChildFragmentManager(), fragmentsList, 1);
            // Keeps one page on each side of the current page alive while scrolling.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(mBucketMenuAdapter);
            // The start page is set before setupWithViewPager, which syncs the selected tab to the
            // pager's current item.
            viewPager.setCurrentItem(tab_position);
            // The tabs are created from the adapter here, so setTabs must run after this line to
            // find them by index.
            tabLayout.setupWithViewPager(viewPager);
            setTabs(tabLayout);

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    position = tab.getPosition();
                    View customTabView = tabLayout.getTabAt(position).getCustomView();
                    selectTab(customTabView);
                    Log.e("tabPosition", String.valueOf(position));
                    // The video call strip belongs to the first tab; any other tab hides it and
                    // removes its space.
                    if (position == 0) {
                        rvVideoCall.setVisibility(View.VISIBLE);
                    } else {
                        rvVideoCall.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    int customViewIndex = tab.getPosition();
                    View customTabView = tabLayout.getTabAt(customViewIndex).getCustomView();
                    deselectTab(customTabView);

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

        } catch (Exception e) {
            // Any failure while setting up the pager and tabs is only logged; the balance alert
            // below still runs.
            e.printStackTrace();
        }

        showBalanceAlert();
    }

    @SuppressLint("ResourceType")
    private void setCustomizedTab(int position, String photoUrl, String tabName) {
        View customTabView = LayoutInflater.from(getContext()).inflate(R.layout.item_custom_tab, null);
        ImageView ivIcon = customTabView.findViewById(R.id.iv_tab_icon);
        Glide.with(getContext()).load(photoUrl).into(ivIcon);
        TextView title = customTabView.findViewById(R.id.tv_tab_name);
        title.setText(tabName);
        tabLayout.getTabAt(position).setCustomView(customTabView);
    }

    @SuppressLint("ResourceType")
    private void selectTab(View tabView) {
        ImageView ivIcon = tabView.findViewById(R.id.iv_tab_icon);
        TextView title = tabView.findViewById(R.id.tv_tab_name);
    }

    @SuppressLint("ResourceType")
    private void deselectTab(View tabView) {
        ImageView ivIcon = tabView.findViewById(R.id.iv_tab_icon);
        TextView title = tabView.findViewById(R.id.tv_tab_name);
    }

    // create tab
    @SuppressLint("ResourceType")
    private View getCustomizedTab(int photoId, String tabName) {
        View customTabView = LayoutInflater.from(getContext()).inflate(R.layout.item_custom_tab, null);
        ImageView ivIcon = customTabView.findViewById(R.id.iv_tab_icon);
        TextView title = customTabView.findViewById(R.id.tv_tab_name);
        ivIcon.setImageResource(photoId);
        title.setText(tabName);

        return customTabView;
    }

    // set tab
    private void setTabs(TabLayout tabLayout) {
        //set the tabs with their images and names
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            String tabName = menuArrayList.get(i).name;
            Photo photo = menuArrayList.get(i).photo;
            // An empty URL is passed to Glide when the bucket has no photo or no thumbnail.
            String photoUrl = "";
            if (photo != null && menuArrayList.get(i).photo.thumb != null) {
                photoUrl = menuArrayList.get(i).photo.thumb;
            }
            setCustomizedTab(i, photoUrl, tabName);
        }
    }

    /**
     * Wires the banner close and recharge buttons and the page-change listener; it needs initViews
     * to have run first.
     */
    private void setListener() {
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutBalanceAlert.setVisibility(View.GONE);
            }
        });

        tvRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutBalanceAlert.setVisibility(View.GONE);
                // A boolean resource picks the screen: WalletActivity when it is true,
                // ActivityPurchaseCoins otherwise. Both paths hide the banner first.
                if (mContext.getResources().getBoolean(R.bool.paytm_build)) {
                    mContext.startActivity(new Intent(mContext, WalletActivity.class));
                } else {
                    startActivity(new Intent(mContext, ActivityPurchaseCoins.class));
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each selected page reports its menu name as a clicked action.
                MoEngageUtil.actionClicked(menuArrayList.get(position).name);

                // The keyboard is hidden when the page next to the selected one is directline.
                // With menu home, directline, videos: page 0 sees next directline and hides it,
                // page 2 sees previous directline and hides it, and page 1 (directline itself)
                // does not.
                if (position >= 1 && position < (menuArrayList.size() - 1)) {
                    String previousCode = menuArrayList.get(position - 1).code;
                    String nextCode = menuArrayList.get(position + 1).code;
                    if (previousCode.equals("directline") || nextCode.equals("directline")) {
                        Utils.hideSoftKeyboard(FragmentCustomViewPager.this, true);
                    }
                } else {
                    // The first and last pages have only one neighbour each, so each is checked on
                    // its own side.
                    if (position == 0 && menuArrayList.get(position + 1).code.equals("directline")) {
                        Utils.hideSoftKeyboard(FragmentCustomViewPager.this, true);
                    }
                    if (position == (menuArrayList.size() - 1) && menuArrayList.get(position - 1).code.equals("directline")) {
                        Utils.hideSoftKeyboard(FragmentCustomViewPager.this, true);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public ArrayList<Fragment> getFragmentList() {
        return fragmentsList;
    }

    public ImageButton getIbClose() {
        return ibClose;
    }

    /**
     * Does nothing until the pager has an adapter. Posting the change defers it until the pager's
     * pending work on the UI thread has run.
     */
    public void setCurrentPage(int currentPage) {
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(currentPage);
                }
            });
        }
    }

    /**
     * Runs only when the user token is not empty. The message text is replaced only when the
     * remote value is not empty, and the banner visibility is changed only when the threshold key
     * is not empty.
     */
    private void showBalanceAlert() {
        if (SingletonUserInfo.getInstance().getUserToken().length() > 0) {
            if (RazrApplication.mFirebaseRemoteConfig.getString("low_balance_alert_msg").length() > 0) {
                ViewUtils.setText(tvMsgTitle, RazrApplication.mFirebaseRemoteConfig.getString("low_balance_alert_msg"));
            }

            String balanceAlertKey = RazrApplication.mFirebaseRemoteConfig.getString("low_balance_alert_key");
            if (balanceAlertKey.length() > 0) {
                // Both values are parsed as whole numbers: a balance of "40" against a key of "50"
                // shows the banner, while "50" against "50" hides it. A null balance also hides
                // it.
                if (SingletonUserInfo.getInstance().getWalletBalance() != null
                        && Long.parseLong(SingletonUserInfo.getInstance().getWalletBalance()) < Long.parseLong(balanceAlertKey)) {
                    layoutBalanceAlert.setVisibility(View.VISIBLE);
                } else {
                    layoutBalanceAlert.setVisibility(View.GONE);
                }
            }
            showEcommerceOption();
        }
    }

    /**
     * Shows the web button only when the remote flag is on; the URL is read on each click, and a
     * click does nothing while the URL is empty.
     */
    private void showEcommerceOption() {
        if (RazrApplication.mFirebaseRemoteConfig.getBoolean("isWebEnabled")) {
            if (ivEcommerce != null) {
                ivEcommerce.setVisibility(View.VISIBLE);
                ivEcommerce.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (RazrApplication.mFirebaseRemoteConfig.getString("web_url").length() > 0) {
                            // The flags clear any existing WebLinkActivity above it in the task,
                            // and NEW_TASK allows the launch from the stored context.
                            startActivity(new Intent(mContext, WebLinkActivity.class)
                                    .putExtra("webURL", RazrApplication.mFirebaseRemoteConfig.getString("web_url"))
                                    .putExtra("webTITLE", RazrApplication.mFirebaseRemoteConfig.getString("web_label"))
                                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            );
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, from the first page.
        manageVideoCallEventListPage(1);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Detaches the adapter before the fragment goes away.
        viewPager.setAdapter(null);
        super.onDestroy();
    }

    /**
     * Requests one page of upcoming events for the current page number. On success it appends the
     * page, and then either asks for the next page or, on the last page, binds the whole list to
     * the strip.
     */
    private void loadVideoCallEventsList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(videoCallEventsCurrentPage));
        params.put("status", "upcoming");

        PostApiClient.get().getVideoCallEvents(SingletonUserInfo.getInstance().getUserToken(), params).enqueue(new RestCallBack<LoginResponse>() {
            @Override
            public void onResponseSuccess(Response<LoginResponse> response) {
                // A page-1 response starts a new list, so a resume does not duplicate events from
                // the last load.
                if (videoCallEventsCurrentPage == 1) videoCallEventsList.clear();
                if (response.body().getData() != null) {
                    if (response.body().getData().getList() != null && !response.body().getData().getList().isEmpty()) {
                        videoCallEventsList.addAll(response.body().getData().getList());
                        // Pages are fetched one after another: with last_page 3 the requests go
                        // for pages 1, 2 and 3, and the strip is bound only after page 3 has been
                        // appended.
                        if (videoCallEventsCurrentPage < response.body().getData().getPaginate().last_page) {
                            videoCallEventsCurrentPage++;
                            manageVideoCallEventListPage(videoCallEventsCurrentPage);
                        } else {
                            // The layout manager, one-by-one snap helper and adapter are built
                            // only when the final page arrives. A page that comes back empty ends
                            // the chain without binding.
                            rvVideoCall.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                            SnapHelper snapHelper = new SnapHelperOneByOne();
                            snapHelper.attachToRecyclerView(rvVideoCall);
                            VideoCallEventsAdapter adapter = new VideoCallEventsAdapter(mContext, videoCallEventsList, new ClickItemPosition() {
                                @Override
                                public void clickOnItem(int parentPos, int position, Object item) {
                                    if (item instanceof ContentDetailsPojo) {
                                        ContentDetailsPojo contentDetailsPojo = (ContentDetailsPojo) item;
                                        // Event taps go to handleRedirection with this fragment's
                                        // current context.
                                        handleRedirection(mContext, contentDetailsPojo);
                                    }
                                }
                            });

                            rvVideoCall.setAdapter(adapter);
                        }
                        Utils.sendEventGA(TAG, "Upcoming Events Pagination Number $videoCallEventsCurrentPage", "Success");
                    } else {
                        Utils.sendEventGA(TAG, "Upcoming Events Pagination Number $videoCallEventsCurrentPage", "No data found");
                    }
                } else {
                    // The server's message is shown when it has one; otherwise a generic error
                    // string is shown.
                    String msg = (!TextUtils.isEmpty(response.body().getMessage())) ? response.body().getMessage() : getResources().getString(R.string.str_something_wrong);
                    Utils.showToastMsg(mContext, msg, Toast.LENGTH_SHORT);
                    Utils.sendEventGA(TAG, "Upcoming Events Pagination Number $videoCallEventsCurrentPage", "Error : Null or not 200");
                }
            }
            @Override
            public void onResponseFailure(int errorCode, String errorMsg) {
                // A failed page-1 request still empties the list, though the strip keeps whatever
                // adapter it already has.
                if (videoCallEventsCurrentPage == 1) videoCallEventsList.clear();
                Utils.sendEventGA(TAG, "Upcoming Events Pagination Number $videoCallEventsCurrentPage", errorMsg);
                Utils.showToastMsg(mContext, errorMsg, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Sets the page to request and starts the fetch; onResume passes 1 and the success callback
     * passes each following page.
     */
    public void manageVideoCallEventListPage(int page) {
        this.videoCallEventsCurrentPage = page;
        loadVideoCallEventsList();
    }

    /**
     * Does nothing unless the network is available and the event type is private. The event must
     * pass the date and time checks and have every permission granted before the call-key request
     * is made.
     */
    private void handleRedirection(Context mContext, ContentDetailsPojo model) {
        if (Utils.isNetworkAvailable(mContext)) {
            if ("private".equals(model.type)) {
                try {
                    SimpleDateFormat sdfCurrentDateObj = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    Date currentDate = Calendar.getInstance().getTime();
                    // The scheduled date is parsed as midnight of that day, so any moment on the
                    // scheduled day or later passes this check, and only an earlier day stops it.
                    Date scheduledDate = sdfCurrentDateObj.parse(model.date);
                    if (currentDate.before(scheduledDate)) {
                        Utils.showToastMsg(this.mContext, "You can join video call 5 min before the schedule time", Toast.LENGTH_SHORT);
                        return;
                    }

                    // Both sides go through "hh:mm a", so only the time of day is compared. At
                    // 10:20 AM the shifted time is 10:25 AM, which is before a 10:30 AM slot and
                    // so is refused; at 10:26 AM it becomes 10:31 AM and the call may go ahead.
                    SimpleDateFormat sdfObj = new SimpleDateFormat("hh:mm a", Locale.US);
                    Date d1 = sdfObj.parse(sdfObj.format(currentDate));
                    // Adds 300000 ms, which is five minutes, so joining opens five minutes before
                    // the slot.
                    d1.setTime(d1.getTime() + 300000);
                    Calendar cal1 = Calendar.getInstance();
                    cal1.setTime(d1);
                    Date d2 = sdfObj.parse(model.time);
                    Calendar cal2 = Calendar.getInstance();
                    cal2.setTime(d2);
                    if (cal1.before(cal2)) {
                        Utils.showToastMsg(this.mContext, "You can join video call 5 min before the schedule time", Toast.LENGTH_SHORT);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An unparseable date or time ends the tap silently, with no message.
                    return;
                }

                // The && chain stops at the first missing permission, so at most one permission
                // request is made per tap.
                if (checkSelfPermission(Manifest.permission.RECORD_AUDIO, PERMISSION_REQ_ID_RECORD_AUDIO) &&
                        checkSelfPermission(Manifest.permission.CAMERA, PERMISSION_REQ_ID_CAMERA) &&
                        checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE, PERMISSION_REQ_ID_READ) &&
                        checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_REQ_ID_WRITE)) {
                    getAgoraKeysForVc(model);
                }
            }
        } else {
            Utils.showToastMsg(mContext, getString(R.string.error_msg_no_internet), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Asks the server for call keys for this event, customer and artist. Only a successful,
     * error-free response with data moves on to customerJoinedChannel; every other case shows the
     * first server message or a generic one.
     */
    private void getAgoraKeysForVc(ContentDetailsPojo model) {
        PostApiClient.get().getDynamicKeys(SingletonUserInfo.getInstance().getUserToken(),
                model._id, model.customer_id, model.artist_id, "android",
                "1.4.4").enqueue(new RestCallBack<AgoraMain>() {
            @Override
            public void onResponseSuccess(Response<AgoraMain> response) {
                // A server-side error is shown in a one-button dialog and stops the flow before
                // the data check.
                if (response.body().error) {
                    String msg = null;
                    if (response.body().error_messages != null && response.body().error_messages.length != 0) {
                        msg = response.body().error_messages[0];
                    } else {
                        msg = getResources().getString(R.string.str_something_wrong);
                    }
                    Utils.singleBtnMsgDialog(mContext, "", msg, "OK");
                    return;
                }

                // The key data is handed on together with the event, so the join report and the
                // launch use the same event.
                if (response.body() != null && response.body().data != null) {
                    customerJoinedChannel(response.body().data, model);
                } else {
                    String msg = null;
                    if (response.body().error_messages != null && response.body().error_messages.length != 0) {
                        msg = response.body().error_messages[0];
                    } else {
                        msg = getResources().getString(R.string.str_something_wrong);
                    }
                    Utils.showToastMsg(mContext, msg, Toast.LENGTH_SHORT);
                    Utils.sendEventGA("Vc Adapter", "Agora Dynamic Keys API : ", "Failure : jsonObject null");
                }
            }

            @Override
            public void onResponseFailure(int errorCode, String errorMsg) {
                Utils.showToastMsg(mContext, errorMsg, Toast.LENGTH_SHORT);
                Utils.sendEventGA("FragmentCustomViewPager", "Agora Dynamic Keys API : ", "Failure : ${msg}");
            }
        });
    }

    /**
     * Reports to the server that the customer joined the event's call. Only a non-error reply
     * launches VideoCallActivity, using the app id, token, channel and uid from the key response.
     */
    private void customerJoinedChannel(final AgoraData data, final ContentDetailsPojo itemContentDetailsPojo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("video_id", itemContentDetailsPojo._id);
        params.put("join_by", "customer");
        params.put("v", "1.4.4");
        params.put("platform", "android");
        params.put("product", "apm");

        Call<LoginModel> call = PostApiClient.get().customerJoinedVc(SingletonUserInfo.getInstance().getUserToken(),
                "1.4.4", params);
        call.enqueue(new RestCallBack<LoginModel>() {
            @Override
            public void onResponseSuccess(Response<LoginModel> response) {
                if (response.body() != null) {
                    if (response.body().error) {
                        String msg = "";
                        if (response.body().error_messages != null) {
                            // With no message array the dialog text stays empty; with an empty
                            // array the generic error string is used.
                            msg = response.body().error_messages.length > 0 ? response.body().error_messages[0] : getResources().getString(R.string.str_something_wrong);
                        }
                        Utils.singleBtnMsgDialog(mContext, "", msg, "OK");
                        return;
                    } else {
                        VideoCallActivity.launch(mContext, data.agora_app_id, data.access_token,
                                data.channel, data.customer_uid, itemContentDetailsPojo);
                    }
                }

            }
            @Override
            public void onResponseFailure(int errorCode, String errorMsg) {
            }
        });
    }
}
