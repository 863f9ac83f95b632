/*
 * Shows one notification's content in a full-screen dialog: a cover image or video thumbnail, its
 * caption, and like and comment counts. onCreate inflates the layout and calls initialiseViews,
 * which binds the views and makes this dialog the listener for every tappable view. It then calls
 * initContentInfo, which picks the photo or video path from data.type and data.coins. Paid content
 * stays blurred or locked under relativePaidLock until it is bought. Tapping the lock opens the
 * paid-content dialog with this dialog as its callback, and that callback reloads the cover and
 * forwards the result to the caller's own callback. The static isShown and tvCommentCount are set
 * while a dialog is shown and cleared in onStop, so other code can check visibility and push
 * comment-count updates.
 */
package com.jaltanex.ankitadave.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.RazrApplication;
import com.jaltanex.ankitadave.activity.CommentsActivity;
import com.jaltanex.ankitadave.activity.ExoplayerPlayListView;
import com.jaltanex.ankitadave.activity.YouTubeActivity;
import com.razrcorp.customui.ReadMoreOption;
import com.jaltanex.ankitadave.commonclasses.SingletonUserInfo;
import com.jaltanex.ankitadave.interfaces.ContentPurchaseResponse;
import com.jaltanex.ankitadave.models.sqlite.BucketContentsData;
import com.jaltanex.ankitadave.models.sqlite.PurchaseContent;
import com.jaltanex.ankitadave.models.sqlite.VideoBucketContentsData;
import com.razrcorp.customui.TouchImageView;

import java.util.ArrayList;

public class NotificationPreviewDialog extends Dialog implements View.OnClickListener, ContentPurchaseResponse {

    /**
     * Static so that updateCommentCount can reach it from outside. It holds the view of the most
     * recently initialised dialog until a dialog is dismissed.
     */
    public static TextView tvCommentCount;
    /**
     * Label for analytics and screen tracking; the three-argument constructor appends the content
     * id, so an id "abc" gives "Notification View Screen : abc".
     */
    public String screenName = "Notification View Screen";
    /**
     * True from onStart until onStop and read through isShown(); because it is shared by all
     * instances, the most recent onStart or onStop decides its value.
     */
    public static boolean isShown;
    /**
     * Set only by the three-argument constructor; a successful purchase is forwarded to it.
     */
    public ContentPurchaseResponse contentPurchaseResponse;
    public Context context;
    /**
     * The item being previewed. The show* methods write its locked field ("true" or "false"), and
     * because this is the caller's own reference, the caller sees that change.
     */
    public BucketContentsData data;
    public TouchImageView imageView;
    public ProgressBar main_progress;
    public ReadMoreOption readMoreOption;
    public RelativeLayout relativePaidLock;
    public LinearLayout linearContentCost;
    public TextView tvLikeCount, tvOption;
    public ImageView ivPlay, ivLock, ivAlbum;
    public TextView tvDetailsPreview, tvContentCost, tvUnlockBtn, tv_duration;

    /**
     * Reads data._id at once to build screenName, so data must not be null here.
     */
    public NotificationPreviewDialog(@NonNull Context context, BucketContentsData data, ContentPurchaseResponse contentPurchaseResponse) {
        super(context);
        this.context = context;
        this.data = data;
        this.contentPurchaseResponse = contentPurchaseResponse;
        this.screenName = "Notification View Screen" + " : " + data._id;
    }

    /**
     * Leaves data and the callback null, so initContentInfo skips all content setup for a dialog
     * built this way.
     */
    public NotificationPreviewDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Opens a player only when video_url is set and player_type is "youtube" or "internal"; any
     * other type does nothing. The YouTube path sends embed_code under both extras, and the
     * internal path sends a one-item playlist.
     */
    private void clickVideoContent() {

        if (data.video_url != null) {
            if (data.player_type != null) {
                switch (data.player_type) {
                    case "youtube":
                        if (data.embed_code != null) {
                            Intent intent = new Intent(context, YouTubeActivity.class);
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when context
                            // is not an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("video_url", data.embed_code);
                            intent.putExtra("embed", data.embed_code);
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, "Currently this video is not available.", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case "internal":
                        if (data.video_url != null && data.video_url.length() > 0) {
                            Intent intent = new Intent(context, ExoplayerPlayListView.class)
                                    .putExtra("BUCKET_CODE", data.code);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("VIDEO_URL", data.video_url);
                            intent.putExtra("COVER_IMG", data.video_cover != null ? data.video_cover : "");

                            // The title falls back from name to caption to an empty string; the
                            // playlist entry below uses the same order, so both always carry the
                            // same title.
                            if (data.name != null && data.name.length() > 0) {
                                intent.putExtra("VIDEO_NAME", data.name);
                            } else if (data.caption != null && data.caption.length() > 0) {
                                intent.putExtra("VIDEO_NAME", data.caption);
                            } else {
                                intent.putExtra("VIDEO_NAME", "");
                            }

                            intent.putExtra("VIDEO_ID", data._id != null ? data._id : "");
                            intent.putExtra("COINS", data.coins != null ? data.coins : "");
                            intent.putExtra("POSITION", data);

                            // Copies the fields the player needs into a single-entry list, so a
                            // lone notification item can be played as a playlist.
                            ArrayList<VideoBucketContentsData> videoList = new ArrayList<>();
                            VideoBucketContentsData videoData = new VideoBucketContentsData();
                            videoData._id = data._id;
                            videoData.video_cover = data.video_cover;
                            videoData.video_url = data.video_url;
                            videoData.embed_code = data.embed_code;
                            videoData.player_type = data.player_type;
                            if (data.name != null && data.name.length() > 0) {
                                videoData.name = data.name;
                            } else if (data.caption != null && data.caption.length() > 0) {
                                videoData.name = data.caption;
                            } else {
                                videoData.name = "";
                            }
                            videoData.coins=data.coins;
                            videoData.partial_play_duration = data.partial_play_duration;
                            videoData.type = data.type;
                            videoList.add(videoData);
                            intent.putParcelableArrayListExtra("VIDEO_LIST", videoList);
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }

            }
        }
    }

    /**
     * Ignores a rapid second tap, then opens comments only when the network is up. Any exception
     * is printed and swallowed, so a failed launch leaves the dialog unchanged.
     */
    private void contentActionComment() {
        try {
            if (!Utils.isDoubleClick()) {
                if (Utils.isNetworkAvailable(context)) {
                    CommentsActivity.launch(context, data._id, data.code, data.bucket_id, -1, "");
                } else {
                    Toast.makeText(context, context.getString(R.string.msg_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the network before the double-tap guard, then shows the login prompt to guests. For a
     * logged-in user it raises the shown count and sets the liked icon before the request is sent,
     * so the screen updates at once. The success analytics event fires only from the request
     * callback.
     */
    private void contentActionLike() {

        if (Utils.isNetworkAvailable(context)) {
            if (!Utils.isDoubleClick()) {
                if (!SingletonUserInfo.getInstance().isUserLoggedIn()) {
                    Utils.sendEventGA(screenName, "Like : " + data._id, "Not Logged In");
                    Utils.showNotLoggedInDialog(context);
                } else {
                    // A null or non-numeric like_count, such as "1.2K", counts as 0, so the count
                    // shown after the tap is 1.
                    Long likeCount = 0L;
                    if (data.like_count != null)
                        if (data.like_count.matches("\\d+"))
                            likeCount = Long.parseLong(data.like_count);

                    likeCount = likeCount + 1;
                    String like;
                    // Example: like_count "41" becomes 42 and is formatted by Utils.format; a
                    // starting count of 0 or none gives the plain "1".
                    if (likeCount > 1) {
                        like = "" + Utils.format(likeCount);
                    } else
                        like = "1";

                    tvLikeCount.setText(like);
                    tvLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_feed_white, 0, 0, 0);

                    Utils.saveLikeId(data._id);
                    Utils.createLike(data._id, screenName, true, new Utils.Callback() {
                        @Override
                        public void onTaskCompleted() {
                            Utils.sendEventGA(screenName, "Like : " + data._id, "Success");
                        }
                    });
                }
            }
        } else {

            // The analytics label uses the name when there is one, and otherwise the id.
            if (data.name != null && data.name.length() > 0)
                Utils.sendEventGA(screenName, "Like : " + data.name, "No Internet");
            else
                Utils.sendEventGA(screenName, "Like : " + data._id, "No Internet");
            Toast.makeText(context, context.getString(R.string.msg_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the text, icons and counts from data, then dispatches on type. Photo and poll go
     * through setPhotoContentNew, video goes through setVideoContent, and any other type hides
     * both the play and album icons. It does nothing when data is null.
     */
    private void initContentInfo() {

        if (data != null) {

            ViewUtils.setText(tvDetailsPreview, data.name != null ? data.name : "");
            if (data.name != null) {
                readMoreOption.addReadMoreTo(tvDetailsPreview, data.name);
            }

            if (data.type != null) {
                switch (data.type) {
                    case "photo":
                    case "poll":
                        ivPlay.setVisibility(View.GONE);
                        if (data.is_album != null && data.is_album.equalsIgnoreCase("true")) {
                            ivAlbum.setVisibility(View.GONE);
                        }else {
                            ivAlbum.setVisibility(View.GONE);
                        }
                        setPhotoContentNew();
                        break;
                    case "video":
                        ivPlay.setVisibility(View.VISIBLE);
                        ivAlbum.setVisibility(View.GONE);
                        setVideoContent();
                        break;
                    default:
                        ivAlbum.setVisibility(View.GONE);
                        ivPlay.setVisibility(View.GONE);
                        break;
                }

            }

            // The liked-icon lookup sits in its own try, so a failure there still lets the counts
            // below be set.
            try {
                if (Utils.isContentLiked(data._id))
                    tvLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_feed_white, 0, 0, 0);
                else
                    tvLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_unlike_feed_white, 0, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A like_count of digits is formatted; one already abbreviated, such as "1.2K", is
            // shown as it is. A non-empty comment_count must be numeric here, or Long.parseLong
            // throws, and this is outside any try.
            if (data.like_count != null && data.like_count.length() > 0)
                ViewUtils.setText(tvLikeCount, data.like_count.matches("\\d+") ? "" + Utils.format(Long.parseLong(data.like_count)) : data.like_count);
            if (data.comment_count != null && data.comment_count.length() > 0)
                ViewUtils.setText(tvCommentCount, "" + Utils.format(Long.parseLong(String.valueOf(data.comment_count))));

            // Only an explicit "false", in any case, hides the comment count; null or empty leaves
            // it visible. INVISIBLE keeps its space in the layout, so the other views don't shift.
            if (data.is_commentbox_enable != null && data.is_commentbox_enable.length() > 0 && data.is_commentbox_enable.equalsIgnoreCase("false"))
                tvCommentCount.setVisibility(View.INVISIBLE);
            else
                tvCommentCount.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Must run after setContentView, because findViewById only searches the inflated layout.
     * Listeners are attached before the content is filled in.
     */
    private void initialiseViews() {

        tvOption = findViewById(R.id.tv_option);
        readMoreOption = new ReadMoreOption.Builder(context).build();
        imageView = findViewById(R.id.iv_preview);
        tvLikeCount = findViewById(R.id.tvLikeCount);
        tvCommentCount = findViewById(R.id.tvCommentCount);
        ivPlay = findViewById(R.id.ivPlayVideo);
        ivAlbum = findViewById(R.id.iv_album_icon);

        tvDetailsPreview = findViewById(R.id.tv_details_preview);

        main_progress = findViewById(R.id.pb_preview);
        relativePaidLock = findViewById(R.id.relative_paid_lock);
        linearContentCost = findViewById(R.id.linear_content_cost);
        tvContentCost = findViewById(R.id.tv_content_cost);
        tvUnlockBtn = findViewById(R.id.tv_unlock_btn);
        ivLock = findViewById(R.id.iv_lock);
        tv_duration = findViewById(com.ankitadaveofficial.R.id.tv_duration);
        setListeners();
        initContentInfo();
    }

    /**
     * Returns the shared flag, which reflects only the latest onStart or onStop across all
     * instances.
     */
    public static boolean isShown() {
        return isShown;
    }

    /**
     * Used for photos with no coin cost: hides the lock and loads the full photo, with
     * main_progress shown while it loads.
     */
    private void loadFreeImageCover() {
        relativePaidLock.setVisibility(View.GONE);
        ImageUtils.loadImage2(imageView, Utils.getPhotoFromContent(data), main_progress);
    }

    /**
     * Loads the thumbnail chosen by player_type without a progress bar, then hides both the lock
     * overlay and the cost text.
     */
    private void loadFreeVideoCover() {
        ImageUtils.loadYouTubeVideoImage(imageView, data.player_type, data.video_cover != null ? data.video_cover : "",
                data.embed_code != null ? data.embed_code : "");

        relativePaidLock.setVisibility(View.GONE);
        tvContentCost.setVisibility(View.GONE);
    }

    /**
     * Every listener routes to onClick, which dispatches on the view id.
     */
    private void setListeners() {
        findViewById(com.ankitadaveofficial.R.id.iv_back).setOnClickListener(this);
        tvCommentCount.setOnClickListener(this);
        tvLikeCount.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        imageView.setOnClickListener(this);
        relativePaidLock.setOnClickListener(this);
        tvOption.setOnClickListener(this);
    }

    /**
     * Picks the unlocked or locked cover from the coin cost and Utils.isContentPurchased.
     */
    private void setPhotoContent() {

        if (data.coins != null && Integer.parseInt(data.coins) > 0) {
            if (Utils.isContentPurchased(data._id)) {
                showUnlockedImageCover();
            } else {
                showLockedImageCover();
            }
        } else {
            loadFreeImageCover();
        }
    }

    private void setPhotoContentNew() {

        // A coins value of null or "0" means free content, which shows the report option and the
        // full photo.
        if (data.coins != null && Integer.parseInt(data.coins) > 0) {

            // A purchased photo shows full only when its local purchase record holds a portrait or
            // regular thumbnail; otherwise it stays blurred. The report option is hidden only
            // while the photo is unpaid.
            if (Utils.isContentPurchasedNew(data._id)) {
                tvOption.setVisibility(View.VISIBLE);
                PurchaseContent purchaseContent = SqliteDBHandler.getInstance().getContentPurchaseDataById(data._id);
                if (purchaseContent != null && !TextUtils.isEmpty(purchaseContent.portrait_photo_thumb))
                    showPurchasedImageCover();
                else if (purchaseContent != null && !TextUtils.isEmpty(purchaseContent.photo_thumb)) {
                    showPurchasedImageCover();
                } else
                    showBlurImageCover();
            } else {
                tvOption.setVisibility(View.INVISIBLE);
                showBlurImageCover();
            }
        } else {
            tvOption.setVisibility(View.VISIBLE);
            loadFreeImageCover();
        }
    }

    /**
     * Shows the duration badge when a duration is set, then picks the cover from the coin cost and
     * purchase state, as the photo path does.
     */
    private void setVideoContent() {
        if (data.duration != null && data.duration.length() > 0) {
            tv_duration.setVisibility(View.VISIBLE);
            ViewUtils.setText(tv_duration, data.duration);
        } else {
            if (data.caption != null && data.caption.length() > 0) {
                tv_duration.setVisibility(View.GONE);
            }
        }

        if (data.coins != null && Integer.parseInt(data.coins) > 0) {

            if (Utils.isContentPurchasedNew(data._id)) {
                tvOption.setVisibility(View.VISIBLE);
                showUnlockedVideoCover();
            } else {
                tvOption.setVisibility(View.INVISIBLE);
                showLockedVideoCover();
            }
        } else {
            tvOption.setVisibility(View.VISIBLE);
            loadFreeVideoCover();
        }
    }

    /**
     * Loads a separately supplied blurred photo URL, whereas showLockedImageCover blurs the full
     * photo while loading it.
     */
    private void showBlurImageCover() {
        relativePaidLock.setVisibility(View.VISIBLE);
        //changing content cost text
        tvContentCost.setText("Unlock premium content for " + data.coins + " coins.");
        // Written into the shared data object, so any later reader of data sees the item as
        // locked.
        data.locked = "true";
        ImageUtils.loadImage2(imageView, Utils.getBlurPhotoFromContent(data), main_progress);
    }

    private void showLockedImageCover() {
        relativePaidLock.setVisibility(View.VISIBLE);
        //changing content cost text
        tvContentCost.setText("Unlock premium content for " + data.coins + " coins.");
        data.locked = "true";
        ImageUtils.loadBlurImage2(imageView, Utils.getPhotoFromContent(data), main_progress);
    }

    /**
     * A nonzero partial_play_duration shows a clear cover with the lock overlay hidden; otherwise
     * the cover is blurred and the lock shown. Example: "30" gives the clear cover, while "0" or
     * an empty value gives the blurred one. The cost text is set in both cases.
     */
    private void showLockedVideoCover() {
        data.locked = "true";

        if (data.partial_play_duration != null && data.partial_play_duration.length() > 0 && Long.parseLong(data.partial_play_duration) != 0L) {
            ImageUtils.loadYouTubeVideoImageCopy(imageView, data.player_type, data.video_cover != null ? data.video_cover : "",
                    data.embed_code != null ? data.embed_code : "", main_progress);
            relativePaidLock.setVisibility(View.GONE);
            //changing content cost text
            tvContentCost.setText("Unlock premium content for " + data.coins + " coins.");
        } else {
            ImageUtils.loadYouTubeVideoBlurImage(imageView, data.player_type, data.video_cover != null ? data.video_cover : "",
                    data.embed_code != null ? data.embed_code : "");
            relativePaidLock.setVisibility(View.VISIBLE);
            //changing content cost text
            tvContentCost.setText("Unlock premium content for " + data.coins + " coins.");
        }

    }

    /**
     * Same effect as showUnlockedImageCover; this is the path taken when a purchase record holds a
     * thumbnail.
     */
    private void showPurchasedImageCover() {
        relativePaidLock.setVisibility(View.GONE);
        data.locked = "false";
        ImageUtils.loadImage2(imageView, Utils.getPhotoFromContent(data), main_progress);
    }

    private void showUnlockedImageCover() {
        relativePaidLock.setVisibility(View.GONE);
        data.locked = "false";
        ImageUtils.loadImage2(imageView, Utils.getPhotoFromContent(data), main_progress);
    }

    private void showUnlockedVideoCover() {
        data.locked = "false";

        ImageUtils.loadYouTubeVideoImage(imageView, data.player_type, data.video_cover != null ? data.video_cover : "",
                data.embed_code != null ? data.embed_code : "");

        relativePaidLock.setVisibility(View.GONE);
    }

    /**
     * Does nothing when no dialog's view is held or when the count is null. A non-null
     * commentCount must be all digits for Long.parseLong to accept it.
     */
    public static void updateCommentCount(String commentCount) {

        if (tvCommentCount != null && commentCount != null)
            ViewUtils.setText(tvCommentCount, "" + Utils.format(Long.parseLong(String.valueOf(commentCount))));
    }

    /**
     * Runs when the paid-content dialog finishes. On success it reloads the cover, hides the lock,
     * forwards pos to the caller, and may ask for mobile verification. A recorded photo purchase
     * loads its stored photo_small. An unrecorded photo loads the blurred image, and other types
     * load video_cover or photo_cover. The email-verification prompt after the if runs whatever
     * the flag is.
     */
    @Override
    public void contentPurchaseResponse(boolean flag, int pos) {

        if (flag) {
            if (Utils.isContentPurchasedNew(data._id) && !TextUtils.isEmpty(data.type) && data.type.equals("photo")) {
                PurchaseContent pct = SqliteDBHandler.getInstance().getContentPurchaseDataById(data._id);
                if (pct != null) {
                    if (pct.type.equals("photo")) {
                        if (!TextUtils.isEmpty(pct.photo_small)) {
                            String url = pct.photo_small;
                            ImageUtils.loadImage2(imageView, url, main_progress);
                        }
                    }
                }
            } else if (!TextUtils.isEmpty(data.type) && data.type.equals("photo")) {

                ImageUtils.loadImage2(imageView, Utils.getBlurPhotoFromContent(data), main_progress);

            } else {
                // video_cover is checked last, so it wins when both covers are set; when neither
                // is set, the current image stays.
                String url = "";
                if (data.photo_cover != null && !data.photo_cover.isEmpty())
                    url = data.photo_cover;

                if (data.video_cover != null && !data.video_cover.isEmpty())
                    url = data.video_cover;

                if (url.length() > 0) {
                    ImageUtils.loadImage2(imageView, url, main_progress);
                }
            }

            relativePaidLock.setVisibility(View.GONE);
            // Passes back the same pos the paid dialog received, which onClick sets to 0.
            contentPurchaseResponse.contentPurchaseResponse(true, pos);

            // Only EPU customers whose mobile is unverified see this dialog. When it completes, a
            // toast shows its message and a "balanceUpdated" broadcast is sent.
            if (SingletonUserInfo.getInstance().isCustomerEPU()) {
                if (!SingletonUserInfo.getInstance().getIsMobileVerified()) {
                    Dialog dialog = new Dialog(context, R.style.DialogSlideAnimTwo);
                    Utils.showMobileVerifyDialog(context, dialog, false, false, new Utils.CallbackWithMsg() {
                        @Override
                        public void onTaskCompleted(String mobileVerifyMsg) {
                            Utils.showCustomToast(context, mobileVerifyMsg);
                            context.sendBroadcast(new Intent("balanceUpdated"));
                        }
                    });
                }
            }
        }

        // Shown only when the email is unverified and the remote-config flag is on; any exception
        // is printed and ignored.
        try {
            if (!Utils.isEmailVerified) {
                if (RazrApplication.mFirebaseRemoteConfig != null && RazrApplication.mFirebaseRemoteConfig.getBoolean("showEmailAddressVerifyPopup")) {
                    Utils.showEmailVerifyDialog(context, false, new Utils.Callback() {
                        @Override
                        public void onTaskCompleted() {
                            Utils.showCustomToast(context, context.getResources().getString(R.string.str_email_address_verified));
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Dispatches on the tapped view's id. The preview image has this listener but no case here, so
     * a tap on it does nothing.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case com.ankitadaveofficial.R.id.iv_back:
                dismiss();
                break;

            case R.id.tvCommentCount:
                contentActionComment();
                break;

            case R.id.tvLikeCount:
                contentActionLike();
                break;

            case R.id.ivPlayVideo:
                clickVideoContent();
                break;

            case R.id.relative_paid_lock:

                // Passes 0 as the position and this dialog as the callback, so the result comes
                // back to contentPurchaseResponse above.
                Utils.showDialogPaidContentCopy(context, data, 0, this);
                break;

            case R.id.tv_option:

                Utils.showReportingDialog(context, data._id, "Report an issue", view);

                break;
        }
    }

    /**
     * The no-title feature must be requested before setContentView, and initialiseViews needs the
     * inflated layout. The transparent background and MATCH_PARENT size make the dialog fill the
     * screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.setStatusBarColor(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_preview_notification);

        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        initialiseViews();
    }

    @Override
    public void onStart() {
        isShown = true;
        super.onStart();
    }

    @Override
    public void onStop() {
        // Clears the shared view so updateCommentCount stops writing to a view that is no longer
        // shown.
        isShown = false;
        tvCommentCount = null;
        super.onStop();
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first show, so the screen is logged after the dialog
        // is built.
        super.show();
        Utils.setFirebaseAndGA(screenName);
    }

}
