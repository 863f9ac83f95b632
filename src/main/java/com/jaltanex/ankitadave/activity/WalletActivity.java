/*
 * Shows a two-tab wallet pager and can also show a floating, draggable live-video window over it,
 * logging an analytics action each time a tab is shown. onCreate inflates the layout, sets up the
 * toolbar, builds the pager and wires the video window's close button and touch handling. onResume
 * starts an HLS player only when the launching intent has IS_LIVE set to true, and onPause stops
 * and releases it. The player, the video container and the isLiveStatus flag are shared by the
 * player listener, the close button, the touch handler and the live-ended dialog, and each of
 * these can hide the window or stop the player.
 */
package com.jaltanex.ankitadave.activity;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.commonclasses.PPSharedPreference;
import com.jaltanex.ankitadave.fragment.FragmentDiamonds;
import com.jaltanex.ankitadave.fragment.FragmentLedgerHistory;
import com.jaltanex.ankitadave.fragment.FragmentPurchaseHistoryTwo;
import com.jaltanex.ankitadave.fragment.FragmentUserExp;
import com.jaltanex.ankitadave.fragment.FragmentUserLevel;
import com.jaltanex.ankitadave.utils.MoEngageUtil;
import com.jaltanex.ankitadave.utils.Utils;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.material.tabs.TabLayout;
import com.razrcorp.customui.CustomFontTextView;
import com.razrcorp.customui.CustomViewPager;

import java.util.ArrayList;

/**
 * Hosts the wallet tabs plus an optional floating live-video window whose player lifetime follows
 * onResume and onPause.
 */
public class WalletActivity extends RazrActivity {
    private Context context;
    TabLayout tabLayout;
    CustomViewPager mViewPager;
    private String TAG = WalletActivity.class.getSimpleName();

    SimpleExoPlayer player;
    SimpleExoPlayerView simpleExoPlayerView;
    RelativeLayout relative_container_exoplayer;
    ImageView iv_closeLiveWindow;
    /**
     * Screen size in pixels from the display metrics, used as the right and bottom limits when
     * dragging the video window.
     */
    float rootWidth, rootHeight;
    /**
     * Pixel height of 56dp, used as the top limit so the dragged window cannot cover the toolbar.
     */
    int toolbarHeight;
    /**
     * Offset from the finger's raw position to the view's top-left corner, captured on ACTION_DOWN
     * so the view keeps the same grip point while it moves.
     */
    float dX, dY;
    /**
     * Tells a drag apart from a tap: a tap closes the window and the activity, and a drag snaps
     * the window to a side edge.
     */
    boolean isMoved = false;

    Dialog liveEndDialog;

    /**
     * Converts dp to pixels with the screen density, adding 0.5 so a later int cast rounds to the
     * nearest pixel; for example 56dp at density 2.0 gives 112.5, which becomes 112.
     */
    public static float dp2px(int dp , Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (dp * scale + 0.5f);
    }

    /**
     * Set true whenever the player reports a loading change, and false after a player error or
     * when the live-ended dialog is confirmed.
     */
    public boolean isLiveStatus = true;
    private boolean isLiveEnd=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context must be set before initialiseExoPlayerLayout, which passes it to dp2px.
        this.context = this;
        Utils.setStatusBarColor(this);
        // The layout must be inflated before the setup calls below, since each of them looks up
        // views with findViewById.
        setContentView(R.layout.activity_wallet);
        this.context = this;
        setupToolbar();
        init();
        initialiseExoPlayerLayout();

    }

    @Override
    public void onResume() {
        super.onResume();
        // A player is built only for intents carrying IS_LIVE true; onPause releases it, so a new
        // one is created on each resume.
        if(getIntent() != null && getIntent().getBooleanExtra("IS_LIVE", false)) {
            exoPlayerview();
        }
        // Reports the screen with screenName, which is declared further down but is already set by
        // the time any lifecycle method runs.
        Utils.setFirebaseAndGA(screenName);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Release resources we no longer need.
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    /**
     * Records the screen bounds, then wires the close button and the drag, snap and tap behaviour
     * of the video container.
     */
    private void initialiseExoPlayerLayout() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        rootHeight = metrics.heightPixels;
        rootWidth = metrics.widthPixels;
        // Top drag limit in pixels; the cast truncates the rounded value from dp2px.
        toolbarHeight = (int) dp2px(56, context);
        relative_container_exoplayer = findViewById(R.id.relative_container_exoplayer);
        iv_closeLiveWindow = findViewById(R.id.iv_closeLiveWindow);
        iv_closeLiveWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relative_container_exoplayer.setVisibility(View.GONE);
                if(player != null) {
                    player.stop();
                    player.release();
                }
            }
        });
        // Dragging moves the container with zero-duration animations so it follows the finger, and
        // keeps it within the screen below the toolbar.
        relative_container_exoplayer.setOnTouchListener(new View.OnTouchListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        isMoved = false;
                        // Example: a view at x=100 touched at rawX=150 gives dX=-50, so a later
                        // rawX of 300 puts the view at x=250.
                        dX = v.getX() - event.getRawX();
                        dY = v.getY() - event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        isMoved = true;
                        // The fully-in-bounds case is tested first; the four corner cases come
                        // next and pin both axes, and only after those do the single-edge cases
                        // pin one axis, so a corner overshoot is never handled as a single edge.
                        if (event.getRawX() + dX > 0
                                && event.getRawY() + dY > toolbarHeight
                                && event.getRawX() + dX + v.getWidth() < rootWidth
                                && event.getRawY() + dY + v.getHeight() < rootHeight){
                            v.animate().x(event.getRawX() + dX)
                                    .y(event.getRawY() + dY)
                                    .setDuration(0)
                                    .start();
                        }

                        else if (event.getRawX() + dX <= 0 && event.getRawY() + dY <= toolbarHeight){
                            // Overshot the left edge and the toolbar line together: pin to the
                            // top-left corner below the toolbar.
                            v.animate().x(0)
                                    .y(toolbarHeight)
                                    .setDuration(0)
                                    .start();
                        }
                        else if (event.getRawX() + dX <= 0 && event.getRawY() + dY + v.getHeight() >= rootHeight){
                            // Overshot the left and bottom edges: pin to the bottom-left corner.
                            v.animate().x(0)
                                    .y(rootHeight - v.getHeight())
                                    .setDuration(0)
                                    .start();
                        }
                        else if (event.getRawX() + dX + v.getWidth() >= rootWidth && event.getRawY() + dY + v.getHeight() >= rootHeight){
                            // Overshot the right and bottom edges: pin to the bottom-right corner.
                            v.animate().x(rootWidth - v.getWidth())
                                    .y(rootHeight - v.getHeight())
                                    .setDuration(0)
                                    .start();
                        }
                        else if (event.getRawX() + dX + v.getWidth() >= rootWidth && event.getRawY() + dY <= toolbarHeight){
                            // Overshot the right edge and the toolbar line: pin to the top-right
                            // corner below the toolbar.
                            v.animate().x(rootWidth - v.getWidth())
                                    .y(toolbarHeight)
                                    .setDuration(0)
                                    .start();
                        }
                        else if (event.getRawX() + dX <= 0){
                            // Only the left edge is crossed: x is fixed at 0 while y follows the
                            // finger.
                            v.animate().x(0)
                                    .y(event.getRawY() + dY)
                                    .setDuration(0)
                                    .start();
                        }
                        else if (event.getRawY() + dY <= toolbarHeight){
                            // Only the toolbar line is crossed: y is held at toolbarHeight while x
                            // follows the finger.
                            v.animate().x(event.getRawX() + dX)
                                    .y(toolbarHeight)
                                    .setDuration(0)
                                    .start();
                        }
                        else if (event.getRawX() + dX + v.getWidth() >= rootWidth){
                            // Only the right edge is crossed. Example: rootWidth 1080, width 300
                            // and a candidate x of 900 gives 1200 >= 1080, so x becomes 780.
                            v.animate().x(rootWidth - v.getWidth())
                                    .y(event.getRawY() + dY)
                                    .setDuration(0)
                                    .start();
                        }
                        else if (event.getRawY() + dY + v.getHeight() >= rootHeight){
                            // Only the bottom edge is crossed: y is held so the view's bottom
                            // meets the screen bottom.
                            v.animate().x(event.getRawX() + dX)
                                    .y(rootHeight - v.getHeight())
                                    .setDuration(0)
                                    .start();
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // After a drag the window snaps to whichever side its centre is nearer.
                        // Example: x=200 and width 300 give a centre of 350, which is below 540 on
                        // a 1080-pixel screen, so it slides to x=0 over 200 ms.
                        if(isMoved){
                            if(v.getX() + (v.getWidth()/2) < rootWidth/2) {
                                v.animate().x(0)
                                        .setDuration(200)
                                        .start();
                            }else {
                                v.animate().x(rootWidth - v.getWidth())
                                        .setDuration(200)
                                        .start();
                            }
                        }else {
                            // A touch with no movement counts as a tap: it hides the window, stops
                            // and releases the player, and finishes the activity.
                            relative_container_exoplayer.setVisibility(View.GONE);
                            if(player != null) {
                                player.stop();
                                player.release();
                            }
                            finish();
                        }
                        break;
                    default:
                        // Other actions are not consumed; the three handled ones return true so
                        // the view keeps receiving the gesture.
                        return false;
                }
                return true;

            }
        });
    }


    /**
     * Builds an adaptive-bitrate player, binds it to the layout's player view and plays the stored
     * HLS stream URL on a loop.
     */
    private void exoPlayerview() {
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);

        TrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);

        LoadControl loadControl = new DefaultLoadControl();

        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);

        simpleExoPlayerView = new SimpleExoPlayerView(this);
        // The player view used for playback is the one from the layout, which replaces the
        // instance created on the line above.
        simpleExoPlayerView = findViewById(R.id.player_view);

        simpleExoPlayerView.setUseController(false);
        simpleExoPlayerView.setResizeMode(3);
        simpleExoPlayerView.setPlayer(player);
        // The stream address comes from shared preferences under pref_live_stream_url, read fresh
        // on each call.
        Uri videosUri = Uri.parse(PPSharedPreference.getInstance().getSharedPreferences().getString("pref_live_stream_url",""));
        BandwidthMeter bandwidthMeter1 = new DefaultBandwidthMeter();
        // Produces DataSource instances through which media data is loaded.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, "exoplayer2example"), bandwidthMeter1);
        // This is the MediaSource representing the media to be played.
        HlsMediaSource videoSource;
        videoSource = new HlsMediaSource(videosUri, dataSourceFactory, 1, null, null);

        // Wrapping the HLS source in LoopingMediaSource replays the stream from the start when it
        // ends.
        final LoopingMediaSource loopingSource = new LoopingMediaSource(videoSource);

        // Prepare the player with the source.
        player.prepare(loopingSource);
        player.addListener(new ExoPlayer.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object o, int reason) {
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                            // Any loading change, whether starting or stopping, makes the window
                            // visible and marks the stream as live.
                            relative_container_exoplayer.setVisibility(View.VISIBLE);
                            isLiveStatus=true;

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            }

            @Override
            public void onRepeatModeChanged(int i) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException e) {
                // On error the same looping source is prepared again and played, while the window
                // is hidden and the stream marked not live; a later loading change shows it again.
                player.stop();
                player.prepare(loopingSource);
                player.setPlayWhenReady(true);
                relative_container_exoplayer.setVisibility(View.GONE);
                isLiveStatus = false;
            }

            @Override
            public void onPositionDiscontinuity(int i) {
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }
        });

        // Playback starts automatically once enough media is buffered.
        player.setPlayWhenReady(true); //run file/link when ready to play.
        player.setVideoDebugListener(new VideoRendererEventListener() {
            @Override public void onVideoEnabled(DecoderCounters counters) {
                // do nothing
            }
            @Override public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                // do nothing
            }
            @Override
            public void onVideoInputFormatChanged(Format format) {
                // do nothing
            }
            @Override
            public void onVideoDisabled(DecoderCounters counters) {
                // do nothing
            }
            @Override
            public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
                // do nothing
            }
            @Override
            public void onDroppedFrames(int count, long elapsedMs) {
                // do nothing
            }
            @Override
            public void onRenderedFirstFrame(Surface surface) {
                // do nothing
            }
        });
    }


    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Sets the toolbar title to "Wallet" with a navigation icon.
        Utils.setupToolbar(context, toolbar, true, "Wallet");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The keyboard is hidden before going back.
                Utils.hideKeyboard(WalletActivity.this);
                onBackPressed();


            }
        });
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    ArrayList<Fragment> fragmentsList;
    FragmentDiamonds diamondsFragment;
    FragmentPurchaseHistoryTwo purchaseHistoryFragment;
    PagerAdapter mPagerAdapter;

    /**
     * Builds the two wallet pages, links the tabs to the pager and logs an analytics action for
     * the first tab and for each page selected later.
     */
    private void init() {

        tabLayout = findViewById(R.id.tabLayout);
        mViewPager = findViewById(R.id.viewPager);

        fragmentsList = new ArrayList<>();

        diamondsFragment = new FragmentDiamonds();
        fragmentsList.add(diamondsFragment);

        purchaseHistoryFragment = new FragmentPurchaseHistoryTwo();
        fragmentsList.add(purchaseHistoryFragment);

        mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), fragmentsList);
        mViewPager.setAdapter(mPagerAdapter);
        // An offscreen limit equal to the page count keeps both fragments alive while the user
        // switches tabs.
        mViewPager.setOffscreenPageLimit(fragmentsList.size());
        tabLayout.setupWithViewPager(mViewPager);
        // Position 0 holds a FragmentDiamonds, so the first action logged is
        // "Wallet_Page_Coins_Tab".
        String actionName = "Wallet_Page_" + mPagerAdapter.getPageTitle(0).toString() + "_Tab";
        MoEngageUtil.actionClicked(actionName);

       mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            public void onPageScrollStateChanged(int state) {
            }
            public void onPageSelected(int position) {
                // Each selected page logs an action built from its tab title, in the same format
                // as the first tab's action.
                String actionName = "Wallet_Page_" + mPagerAdapter.getPageTitle(position).toString() + "_Tab";
                MoEngageUtil.actionClicked(actionName);
            }
        });
    }

    /**
     * Serves fragments from a list fixed at construction, so the page count and order match that
     * list.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> mFragmentsList;

        public PagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentsList) {
            super(fm);
            mFragmentsList = fragmentsList;
        }
        @Override
        public int getCount() {
            return mFragmentsList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentsList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Titles come from the activity's fragmentsList, which is the same list passed to the
            // constructor in init; the type checks run in order and the first match wins.
            if(fragmentsList.get(position) instanceof FragmentDiamonds)
                return "Coins";

            if(fragmentsList.get(position) instanceof FragmentUserLevel)
                return "Level";

            if(fragmentsList.get(position) instanceof FragmentUserExp)
                return "Xp";

            if(fragmentsList.get(position) instanceof FragmentPurchaseHistoryTwo)
                return "History";

            if(fragmentsList.get(position) instanceof FragmentLedgerHistory)
                return "Passbook";

            // A fragment of any other type gets an empty tab title.
            return "";
        }
    }

    //MoEngage Screen Analytics
    private String screenName = "Wallet Screen";

    /**
     * Builds and shows a non-cancelable dialog saying the live stream has ended; only its OK
     * button closes it.
     */
    private void showLiveEndDialog() {

        liveEndDialog = new Dialog(this);
        liveEndDialog.setCancelable(false);
        liveEndDialog.setContentView(R.layout.dialog_not_live);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(liveEndDialog.getWindow().getAttributes());
        // The dialog is stretched to full width while its height wraps the content.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        liveEndDialog.getWindow().setAttributes(params);

        Button btn_ok= liveEndDialog.findViewById(R.id.btn_ok);
        CustomFontTextView txt_alert_dialog= liveEndDialog.findViewById(R.id.txt_alert_dialog);
          txt_alert_dialog.setText("Live has Ended");

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK clears both live flags, stops and releases the player if there is one, closes
                // the dialog and hides the video window.
                isLiveEnd=false;
                if(player != null) {
                    player.stop();
                    player.release();
                }
                isLiveStatus=false;
                liveEndDialog.dismiss();
                relative_container_exoplayer.setVisibility(View.GONE);

            }
        });

        // An exception from showing the dialog is printed, not rethrown, so the activity carries
        // on without it.
        try {
            liveEndDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
