/*
 * Plays a list of videos in one ExoPlayer instance and holds premium items behind a purchase
 * prompt. onCreate reads the tapped video, the list and its metadata from the launching intent.
 * exoplayerView then builds the player, filters the list into localList, maps each URL to an HLS
 * or progressive source, concatenates them and seeks to the tapped entry. The player listener
 * looks up the current window index in localList: on track changes and on reaching READY it either
 * opens the paid dialog or schedules a pause at the partial-play position, and on window changes
 * it refreshes the title, id and coins and decides whether playback continues.
 * contentPurchaseResponse resumes playback after a purchase, and the lifecycle callbacks pause,
 * report the watched percentage and release the player.
 */
package com.jaltanex.ankitadave.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.commonclasses.PPSharedPreference;
import com.jaltanex.ankitadave.commonclasses.SingletonUserInfo;
import com.jaltanex.ankitadave.fragment.FragmentVideos;
import com.jaltanex.ankitadave.interfaces.ContentPurchaseResponse;
import com.jaltanex.ankitadave.models.sqlite.BucketContentsData;
import com.jaltanex.ankitadave.models.sqlite.VideoBucketContentsData;
import com.jaltanex.ankitadave.utils.MoEngageUtil;
import com.jaltanex.ankitadave.utils.Utils;
import com.jaltanex.ankitadave.utils.ViewUtils;
import com.jaltanex.ankitadave.widget.progressbar.CustomProgressBar;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.PlayerMessage;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.ui.TrackSelectionView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.razrcorp.customui.ReadMoreOption;

import java.util.ArrayList;

/**
 * The activity is registered as the player's video debug listener at the end of exoplayerView and
 * is passed as the purchase callback into both paid-video dialogs; its video callbacks do nothing.
 */
public class ExoplayerPlayListView extends RazrActivity implements VideoRendererEventListener, ContentPurchaseResponse {

    public final String TAG = ExoplayerPlayListView.class.getSimpleName();

    /**
     * Holds the latest purchase dialog; pauseVideoForPurchasePrompt dismisses a showing one before
     * replacing it, and contentPurchaseResponse dismisses it after a purchase.
     */
    public Dialog purchaseVideoDialog;
    public SimpleExoPlayerView simpleExoPlayerView;
    /**
     * Kept as a field because getVideoQuality reads its mapped track info to build the quality
     * picker.
     */
    public DefaultTrackSelector trackSelector;
    public SimpleExoPlayer player;
    public ImageView imgRotatePotrait, imgRotateLand,ivQuality;
    public String screenName = "Internal Video PlayList Screen";
    public static boolean isFromExoPlayer = false;
    /**
     * onCreate checks and hides this switch before the player is built, so every listener branch
     * that tests isChecked takes the auto-play path unless the switch is changed elsewhere.
     */
    public SwitchCompat switchAutoPlay;
    /**
     * Raw list from the intent; localList is the filtered copy the player indexes, so the two
     * lists can differ in length and order of indexes.
     */
    public ArrayList<VideoBucketContentsData> VIDEO_LIST;
    public CustomProgressBar main_progress;
    /**
     * videoId, videoName and coins start from the intent and are overwritten on each position
     * discontinuity; the analytics calls in onPositionDiscontinuity and onStop read whatever they
     * hold at that moment.
     */
    public String VIDEO_URL, COVER_IMG, videoId, videoName = "NA", coins;
    /**
     * Starts as an index into VIDEO_LIST and is rewritten in exoplayerView as the matching index
     * into localList.
     */
    public int POSITION = 0;
    public ReadMoreOption readMoreOption;
    public TextView tvVideoName, tvLoading;

    public String BUCKET_TYPE;
    public Context context;
    /**
     * Window index seen at the previous discontinuity; it starts at 0, so the first item never
     * counts as newly loaded.
     */
    public int lastWindowIndex = 0;

    public ConcatenatingMediaSource concatenatedSource;
    public MediaSource mediaSource;
    public DefaultDataSourceFactory dataSourceFactory;
    public DefaultExtractorsFactory extractorsFactory;
    /**
     * Created during field initialisation on the activity's thread; it delivers HLS events, player
     * messages and the delayed resume after a purchase.
     */
    public Handler mainHandler = new Handler();
    public Context appContext;
    public ArrayList<VideoBucketContentsData> localList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // FLAG_SECURE keeps screenshots and screen recording from capturing the video for anyone
        // who is not an internal user.
        if (!SingletonUserInfo.getInstance().isInternalUser()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_exoplayer);

        appContext = getApplicationContext();
        context = this;
        switchAutoPlay = findViewById(R.id.autoPlaySwitchButton);
        // Checked before exoplayerView runs so the listener sees auto-play on from the first
        // callback.
        switchAutoPlay.setChecked(true);
        switchAutoPlay.setVisibility(View.GONE);
        tvVideoName = findViewById(R.id.tvVideoTitle);

        imgRotateLand = findViewById(R.id.imgRotateLand);
        imgRotatePotrait = findViewById(R.id.imgRotatePotrait);
        tvLoading = findViewById(R.id.tvLoading);
        ivQuality = findViewById(R.id.ivQuality);
        if (getIntent() != null) {
            VIDEO_URL = getIntent().getStringExtra("VIDEO_URL");
            COVER_IMG = getIntent().getStringExtra("COVER_IMG");
            // Defaults to 0, the first entry, when the intent carries no position.
            POSITION = getIntent().getIntExtra("POSITION", 0);
            VIDEO_LIST = getIntent().getParcelableArrayListExtra("VIDEO_LIST");
            BUCKET_TYPE = getIntent().getStringExtra("BUCKET_CODE");
            videoName = getIntent().getStringExtra("VIDEO_NAME");
            // The title and read-more truncation are set only for a non-empty name; otherwise the
            // title is left as the layout has it.
            if (videoName != null && videoName.length() > 0) {
                ViewUtils.setText(tvVideoName, videoName);
                readMoreOption = new ReadMoreOption.Builder(getApplicationContext()).build();
                readMoreOption.addReadMoreTo(tvVideoName, videoName);
            }
            videoId = getIntent().getStringExtra("VIDEO_ID");
            coins = getIntent().getStringExtra("COINS");

        }

        // Must run after the extras are read, since it builds the media sources from VIDEO_LIST
        // and POSITION.
        exoplayerView();

        switchAutoPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        imgRotateLand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each rotate button forces one orientation and swaps which of the two buttons is
                // visible, so only the opposite choice is offered.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                imgRotatePotrait.setVisibility(View.VISIBLE);
                imgRotateLand.setVisibility(View.GONE);
            }
        });
        imgRotatePotrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                imgRotateLand.setVisibility(View.VISIBLE);
                imgRotatePotrait.setVisibility(View.GONE);
            }
        });
        ivQuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getVideoQuality();
            }
        });
    }

    private void dismissProgressBar() {
        if (main_progress != null && main_progress.isShowing()) {
            main_progress.dismiss();
        }
    }

    /**
     * Builds the player, sources and listener; the listener's callbacks read localList,
     * lastWindowIndex and the metadata fields that this method and onCreate fill in.
     */
    private void exoplayerView() {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);

        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        LoadControl loadControl = new DefaultLoadControl();
        // Default parameters put no limit on the selected tracks; the quality dialog later
        // overrides them per user choice.
        trackSelector.setParameters(new DefaultTrackSelector.ParametersBuilder().build());

        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);
        simpleExoPlayerView = new SimpleExoPlayerView(this);
        simpleExoPlayerView = findViewById(R.id.player_view);
        simpleExoPlayerView.setUseController(true);
        simpleExoPlayerView.requestFocus();
        simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        simpleExoPlayerView.setPlayer(player);

        simpleExoPlayerView.findViewById(R.id.ivPlayerBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The same bandwidth meter is given to the data source factory and the adaptive track
        // selection, so measured download speed steers the chosen quality.
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getPackageName()), bandwidthMeter);
        extractorsFactory = new DefaultExtractorsFactory();

        // With a null or empty list nothing is prepared, but the listener is still attached and
        // playWhenReady is still set.
        if (VIDEO_LIST != null && VIDEO_LIST.size() > 0) {

            localList = new ArrayList<>();
            for (VideoBucketContentsData obj : VIDEO_LIST) {
                // Entries without an id or URL are dropped. Example: VIDEO_LIST [A, B without URL,
                // C] with POSITION 2 gives localList [A, C], and the loop below moves POSITION to
                // 1.
                if (obj._id != null && !TextUtils.isEmpty(obj.video_url)) {
                    localList.add(obj);
                }
            }
            //Get the size of the data list and create an array of MediaSource that will be used to save the video objects.
            int size = localList.size();
            MediaSource[] mediaSources = new MediaSource[size];
            // Read before POSITION is remapped, so POSITION must still be within VIDEO_LIST; if
            // the tapped entry was filtered out, no id matches and POSITION keeps its raw value.
            String tappedId = VIDEO_LIST.get(POSITION)._id;

            //Go through all data objects and assign a source for each video url
            for (int i = 0; i < size; i++) {
            	//is not null or empty
                if (!TextUtils.isEmpty(localList.get(i).video_url)) {
                    String videoUrl = localList.get(i).video_url;
                    // Takes everything from the last dot to the end: ".../index.m3u8" gives
                    // ".m3u8" and an HLS source, while "clip.m3u8?t=1" gives ".m3u8?t=1" and an
                    // extractor source; a URL with no dot makes substring(-1) throw.
                    String videoExt = videoUrl.substring(videoUrl.lastIndexOf("."));

                    if (videoExt.equals(".m3u8")) {
                        mediaSources[i] = new HlsMediaSource(Uri.parse(videoUrl), dataSourceFactory, mainHandler, null);
                    } else {
                        mediaSources[i] = new ExtractorMediaSource(Uri.parse(videoUrl), dataSourceFactory, extractorsFactory, null, null);
                    }
                    // The loop keeps going after a match, so if ids repeat, the last matching
                    // index wins.
                    if (localList.get(i)._id.equals(tappedId))
                        POSITION = i;
                }
            }
            //set the source in the player
            MediaSource mediaSource;
            // A single source is played directly; any other size, including an empty localList,
            // goes into a ConcatenatingMediaSource.
            if (size == 1) {
                mediaSource = mediaSources[0];
            } else {
                mediaSource = new ConcatenatingMediaSource(mediaSources);
            }
            player.prepare(mediaSource);
            // C.TIME_UNSET starts the chosen window at its default position instead of a fixed
            // offset.
            player.seekTo(POSITION, C.TIME_UNSET);

        }

        player.addListener(new Player.EventListener() {

            private boolean is20percentPlayed(long total, long position) {
                int videoPercentage = (int) ((position / total) * 100);
                return videoPercentage >= 20;
            }

            // Premium means coins parses as a long greater than zero: "5" is premium, while "0",
            // null or "abc" are not, because the parse failure is caught.
            private boolean isPremium(VideoBucketContentsData videoBucketContentsData) {
                try {
                    if (videoBucketContentsData.coins != null && Long.parseLong(videoBucketContentsData.coins) > 0) {
                        return true;
                    }
                } catch (Exception e) {

                }
                return false;

            }

            /**
             * Schedules a pause at the partial-play position of the current video so that
             * unpurchased premium content shows the purchase prompt there
             */
            private void pauseVideoAfterTrial() {
                // Runs on mainHandler when playback reaches the message position. It checks the
                // current item again and opens the prompt only if that item is unpurchased,
                // premium and has a positive preview length; otherwise it gives the controls back.
                PlayerMessage.Target videoPauseTarget = (messageType, payload) -> {
                    // reached the end of the partial-play part
                    VideoBucketContentsData videoBucketContentsData = localList.get(player.getCurrentWindowIndex());
                    if (!Utils.isContentPurchasedNew(videoBucketContentsData._id) && isPremium(videoBucketContentsData)
                            && localList.get(player.getCurrentWindowIndex()).partial_play_duration != null &&
                            localList.get(player.getCurrentWindowIndex()).partial_play_duration.length() > 0 &&
                            Long.parseLong(localList.get(player.getCurrentWindowIndex()).partial_play_duration) > 0) {
                        pauseVideoForPurchasePrompt();
                    } else {
                        simpleExoPlayerView.setUseController(true);
                    }

                };

                long duration = player.getDuration();
                long trialDuration = duration / 5;
                try {


                    // The preview length is used as a position in milliseconds, so "30000" pauses
                    // at 30 s; a null or non-numeric value throws, nothing is scheduled and the
                    // controller is left as it was.
                    long partial_play_duration = Long.parseLong(localList.get(player.getCurrentWindowIndex()).partial_play_duration);
                    if (partial_play_duration > 0 && !Utils.isContentPurchasedNew(localList.get(player.getCurrentWindowIndex())._id)) {
                        // Hiding the controls during a preview keeps the user from seeking past
                        // the pause point.
                        simpleExoPlayerView.setUseController(false);
                    } else {
                        simpleExoPlayerView.setUseController(true);
                    }
                    // Without a window index, setPosition targets the current window. Because
                    // delivery does not delete the message, it fires again whenever playback
                    // crosses the position. Each call from onTracksChanged or READY sends another
                    // message.
                    player.createMessage(videoPauseTarget)
                            .setHandler(mainHandler)
                            .setPosition(partial_play_duration)
                            .setDeleteAfterDelivery(false)
                            .send();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Pauses, then copies the current item into a BucketContentsData for the dialog, with
            // the commercial type worked out by getCommercialType rather than read from the item.
            private void pauseVideoForPurchasePrompt() {
                player.setPlayWhenReady(false);

                BucketContentsData data = new BucketContentsData();
                data._id = localList.get(player.getCurrentWindowIndex())._id;
                data.name = localList.get(player.getCurrentWindowIndex()).name;
                data.caption = localList.get(player.getCurrentWindowIndex()).caption;
                data.coins = localList.get(player.getCurrentWindowIndex()).coins;
                data.type = localList.get(player.getCurrentWindowIndex()).type;
                data.commercial_type = getCommercialType(player.getCurrentWindowIndex());
                data.code = BUCKET_TYPE;

                if (purchaseVideoDialog != null && purchaseVideoDialog.isShowing())
                    purchaseVideoDialog.dismiss();
                purchaseVideoDialog = Utils.showDialogPaidVideo(context, data, ExoplayerPlayListView.this);
            }


            @Override
            public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                // A premium, unpurchased item whose preview length is exactly 0 has no trial, so
                // playback stops and the dialog opens at once; coins go through Integer.parseInt
                // here, so a non-numeric or out-of-int-range value throws instead of reading as
                // free.
                if (localList.get(player.getCurrentWindowIndex()).coins != null && Integer.parseInt(localList.get(player.getCurrentWindowIndex()).coins) > 0
                        && !Utils.isContentPurchasedNew(localList.get(player.getCurrentWindowIndex())._id)
                        && localList.get(player.getCurrentWindowIndex()).partial_play_duration != null &&
                        localList.get(player.getCurrentWindowIndex()).partial_play_duration.length() > 0 &&
                        Long.parseLong(localList.get(player.getCurrentWindowIndex()).partial_play_duration) == 0) {
                    simpleExoPlayerView.setUseController(true);
                    player.setPlayWhenReady(false);
                    showPaidVideoDialog();
                } else if (switchAutoPlay.isChecked()) {
                    // Otherwise, with auto-play on, a pause is scheduled at the preview end; for
                    // items without a preview the parse fails inside pauseVideoAfterTrial and no
                    // message is sent.
                    pauseVideoAfterTrial();
                }
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The spinner is managed only while playback is wanted; any paused state just
                // hides it.
                if (playWhenReady) {
                    switch (playbackState) {
                        case Player.STATE_BUFFERING:
                            showProgressBar();
                            break;
                        case Player.STATE_ENDED:
                            dismissProgressBar();
                            break;
                        case Player.STATE_IDLE:
                            break;
                        case Player.STATE_READY:
                            dismissProgressBar();
                            // Runs on every transition into READY, including after each rebuffer,
                            // so the trial pause is rescheduled and a content view is saved for a
                            // logged-in user each time.
                            pauseVideoAfterTrial();
                            if (SingletonUserInfo.getInstance().isUserLoggedIn())
                                Utils.saveContentViews(localList.get(player.getCurrentWindowIndex())._id, context);
                            break;
                    }
                } else {
                    dismissProgressBar();
                }
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // On any playback error the player is stopped and its play-when-ready flag is set
                // to true.
                player.stop();
                player.setPlayWhenReady(true);
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                int latestWindowIndex = player.getCurrentWindowIndex();
                if (reason == Player.DISCONTINUITY_REASON_PERIOD_TRANSITION) {
                    // A period transition is an automatic advance to the next item.
                    // lastWindowIndex and the metadata fields still describe the finished item
                    // here, so it is reported at 100% before they are updated below.
                    String commercialType = getCommercialType(lastWindowIndex);
                    // Empty coins count as 0; any other value goes through Long.parseLong and
                    // throws if it is not numeric.
                    MoEngageUtil.actionViewVideo(videoId, TextUtils.isEmpty(coins) ? 0 : Long.parseLong(coins), BUCKET_TYPE, videoName, commercialType, 100);
                }
                if (localList != null && localList.size() > 0) {
                    videoName = localList.get(player.getCurrentWindowIndex()).name;
                    // Each concatenated source holds a single period, so the period index and the
                    // window index point to the same localList entry.
                    videoId = localList.get(player.getCurrentPeriodIndex())._id;
                    coins = localList.get(player.getCurrentPeriodIndex()).coins;
                    ViewUtils.setText(tvVideoName, videoName);
                    try {
                        // Any item with a non-zero preview length gets its controls hidden as soon
                        // as it becomes current.
                        if (localList.get(player.getCurrentWindowIndex()).partial_play_duration != null &&
                                localList.get(player.getCurrentWindowIndex()).partial_play_duration.length() > 0
                                && Integer.parseInt(localList.get(player.getCurrentWindowIndex()).partial_play_duration) != 0) {

                            simpleExoPlayerView.setUseController(false);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A different window is a newly loaded item. It is first paused, then a logged-in
                // owner of the item gets a loading label and playback resumes after 1500 ms;
                // everyone else goes through the preview and purchase checks below.
                if (latestWindowIndex != lastWindowIndex) {
                    //newly loaded
                    lastWindowIndex = latestWindowIndex;
                    if (!switchAutoPlay.isChecked()) {
                        player.setPlayWhenReady(false);
                    } else {
                        percentWatched();
                        player.setPlayWhenReady(false);
                        if (SingletonUserInfo.getInstance().isUserLoggedIn() && Utils.isContentPurchasedNew(videoId)) {
                            tvLoading.setVisibility(View.VISIBLE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tvLoading.setVisibility(View.GONE);
                                    player.setPlayWhenReady(true);
                                }
                            }, 1500);

                        } else {
                            try {
                                player.setPlayWhenReady(false);
                                // A preview item plays with hidden controls, and the message
                                // scheduled by pauseVideoAfterTrial stops it at the preview end.
                                if (isVideoPartialPaid()) {
                                    player.setPlayWhenReady(true);
                                    simpleExoPlayerView.setUseController(false);
                                } else {
                                    if (isPremium(localList.get(player.getCurrentWindowIndex())) &&
                                            Utils.isContentPurchasedNew(videoId)) {
                                        player.setPlayWhenReady(true);
                                    } else if (reason == 1 || reason == 2) {
                                        if (!isVideoPartialPaid()
                                                && isPremium(localList.get(player.getCurrentWindowIndex()))
                                                && !Utils.isContentPurchasedNew(videoId)) {
                                            player.setPlayWhenReady(false);
                                        } else {
                                            player.setPlayWhenReady(true);
                                        }
                                    } else {
                                        player.setPlayWhenReady(false);
                                    }
                                    simpleExoPlayerView.setUseController(true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (isPremium(localList.get(player.getCurrentWindowIndex())) &&
                        Utils.isContentPurchasedNew(videoId)) {
                    player.setPlayWhenReady(true);
                } else if (reason == 1 || reason == 2) { //seek or seek adjustment
                    if (!isVideoPartialPaid()
                            && isPremium(localList.get(player.getCurrentWindowIndex()))
                            && !Utils.isContentPurchasedNew(videoId)) {
                        player.setPlayWhenReady(false);
                    } else {
                        player.setPlayWhenReady(true);
                    }
                } else {
                    player.setPlayWhenReady(false);
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
            }

            @Override
            public void onSeekProcessed() {
            }
        });
        player.setPlayWhenReady(true);
        player.setVideoDebugListener(ExoplayerPlayListView.this);
    }

    /**
     * coins "10" with preview "30000" gives "partial_play", coins "10" with preview "0" gives
     * "paid", and coins "0" gives "free" without parsing the preview. Any parse failure on a value
     * that does get parsed, including null coins, gives "unknown".
     */
    private String getCommercialType(int windowIndex) {
        VideoBucketContentsData videoBucketContentsData = localList.get(windowIndex);
        String commercialType = "unknown";
        try {
            commercialType = Long.parseLong(videoBucketContentsData.coins) > 0 ? Long.parseLong(videoBucketContentsData.partial_play_duration) > 0 ? "partial_play" : "paid" : "free";
        } catch (Exception ex) {
            commercialType = "unknown";
            System.out.print(ex.getLocalizedMessage());
        }
        return commercialType;
    }

    /**
     * Does nothing until the player has mapped tracks, that is, until media is prepared; it lists
     * renderer index 0 and turns off the disable and adaptive options so the user picks one fixed
     * track.
     */
    private void getVideoQuality() {
        if (trackSelector.getCurrentMappedTrackInfo() != null) {
            Pair<AlertDialog, TrackSelectionView> dialogPair =
                    TrackSelectionView.getDialog(this, "Video Quality", trackSelector, 0);
            dialogPair.second.setShowDisableOption(false);
            dialogPair.second.setAllowAdaptiveSelections(false);
            dialogPair.first.show();
        }
    }

    private int percentWatched() {
        // The float cast avoids integer division: 30000 ms of 120000 ms gives 0.25, then 25. While
        // the duration is unknown, C.TIME_UNSET is negative and so is the result.
        return (int) (((float) player.getCurrentPosition() / player.getDuration()) * 100);
    }

    /**
     * Builds the same dialog data as pauseVideoForPurchasePrompt, but takes commercial_type
     * straight from the item.
     */
    private void showPaidVideoDialog() {
        BucketContentsData data = new BucketContentsData();
        data._id = localList.get(player.getCurrentWindowIndex())._id;
        data.name = localList.get(player.getCurrentWindowIndex()).name;
        data.caption = localList.get(player.getCurrentWindowIndex()).caption;
        data.coins = localList.get(player.getCurrentWindowIndex()).coins;
        data.type = localList.get(player.getCurrentWindowIndex()).type;
        data.commercial_type = localList.get(player.getCurrentWindowIndex()).commercial_type;
        data.code = BUCKET_TYPE;

        purchaseVideoDialog = Utils.showDialogPaidVideo(context, data, this);
    }


    private void showProgressBar() {
        // Created once on first buffering and reused by every later show and dismiss.
        if (main_progress == null)
            main_progress = new CustomProgressBar(context, "Loading...");
        main_progress.show();
    }

    @Override
    public void contentPurchaseResponse(boolean isPurchased, int coins) {
        if (isPurchased) {
            try {
                FragmentVideos.isContentListChanged = true;
                PPSharedPreference.getInstance().addToRecentPurchases(localList.get(player.getCurrentWindowIndex())._id);

                purchaseVideoDialog.dismiss();
                mainHandler.postDelayed(() -> {
                    player.setPlayWhenReady(true);
                    simpleExoPlayerView.setUseController(true);
                }, 1000);
            } catch (Exception e) {
            }
        }
    }

    public boolean isVideoPartialPaid() {
        // True for any non-zero preview length; a non-numeric value makes Integer.parseInt throw,
        // so callers wrap it in a try.
        if (localList.get(player.getCurrentWindowIndex()).partial_play_duration != null && localList.get(player.getCurrentWindowIndex()).partial_play_duration.length() > 0
                && Integer.parseInt(localList.get(player.getCurrentWindowIndex()).partial_play_duration) != 0) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // The player is released before the activity finishes and is not recreated here; a screen
        // closed otherwise releases it in onDestroy.
        if (player != null) {
            player.stop();
            player.release();
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (player != null) {
            // A position of 0 means nothing has played yet, so no watched percentage is sent; in
            // either case playback is paused.
            if (player.getCurrentPosition() != 0) {
                float percentWatched = percentWatched();
                Utils.sendEventGA(screenName, "Video : " + videoName, "Watched : " + (int) percentWatched + "%");
            }
            player.setPlayWhenReady(false);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.setFirebaseAndGA(screenName);
        // Sent on every resume, including returns from the background, not just the first start.
        Utils.sendEventGA(screenName, "Video : " + videoName, "Played");
        if (player != null) {
            if (localList != null && localList.size() > 0) {
                // A guest on a premium item is asked to log in each time the screen resumes.
                if (!TextUtils.isEmpty(localList.get(player.getCurrentWindowIndex()).coins) && Integer.parseInt(localList.get(player.getCurrentWindowIndex()).coins) > 0) {
                    if (!SingletonUserInfo.getInstance().isUserLoggedIn())
                        Utils.showNotLoggedInDialog(context);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The view event carries the current item's metadata and watched percentage, and is
        // skipped when playback never moved off 0.
        if (player.getCurrentPosition() != 0) {
            String commercialType = getCommercialType(player.getCurrentWindowIndex());
            float percentWatched = percentWatched();
            MoEngageUtil.actionViewVideo(videoId, TextUtils.isEmpty(coins) ? 0 : Long.parseLong(coins), BUCKET_TYPE, videoName, commercialType, percentWatched);
        }
    }

    /**
     * The VideoRendererEventListener callbacks from here down are left empty, so registering the
     * activity as the video debug listener has no effect.
     */
    @Override
    public void onVideoEnabled(DecoderCounters counters) {
    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
    }

    @Override
    public void onVideoInputFormatChanged(Format format) {
    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    @Override
    public void onRenderedFirstFrame(Surface surface) {
    }

    @Override
    public void onVideoDisabled(DecoderCounters counters) {
    }
}
