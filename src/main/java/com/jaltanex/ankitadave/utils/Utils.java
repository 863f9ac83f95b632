/*
 * Static helpers shared by the app's screens: device and network checks, toolbar and dialog setup,
 * number and date formatting, sharing, opening content, and the local record of likes and
 * purchases. Likes and purchases go to the server through PostApiClient with the signed-in user's
 * token; on success they are mirrored into SqliteDBHandler tables 1, 2 and 3 and into the recent
 * purchases in PPSharedPreference, which isContentLiked and isContentPurchased read back. Several
 * helpers depend on static state: mContext, lastClickTime shared by all screens, and an
 * initialized SqliteDBHandler. Many dialog helpers cast their context to Activity or
 * SettingsActivity.
 */
package com.jaltanex.ankitadave.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.RazrApplication;
import com.jaltanex.ankitadave.activity.DialogActivity;
import com.jaltanex.ankitadave.activity.ExoplayerPlayListView;
import com.jaltanex.ankitadave.activity.LoginActivityNew;
import com.jaltanex.ankitadave.activity.SettingsActivity;
import com.jaltanex.ankitadave.activity.WebLinkActivity;
import com.jaltanex.ankitadave.activity.YouTubeActivity;
import com.jaltanex.ankitadave.commonclasses.Appconstants;
import com.jaltanex.ankitadave.commonclasses.PPSharedPreference;
import com.jaltanex.ankitadave.commonclasses.ParameterFirebase;
import com.jaltanex.ankitadave.commonclasses.SingletonUserInfo;
import com.jaltanex.ankitadave.interfaces.ContentPurchaseResponse;
import com.jaltanex.ankitadave.interfaces.OnActionCompleted;
import com.jaltanex.ankitadave.models.BucketInnerContent;
import com.jaltanex.ankitadave.models.ContentPurchase.PurchaseResponse;
import com.jaltanex.ankitadave.models.Likes;
import com.jaltanex.ankitadave.models.MsgType;
import com.jaltanex.ankitadave.models.agoramodel.AgoraData;
import com.jaltanex.ankitadave.models.sqlite.BucketContentsData;
import com.jaltanex.ankitadave.models.sqlite.PurchaseContent;
import com.jaltanex.ankitadave.models.sqlite.Purchases;
import com.jaltanex.ankitadave.models.sqlite.VideoBucketContentsData;
import com.jaltanex.ankitadave.retrofit.PostApiClient;
import com.jaltanex.ankitadave.retrofit.RestCallBack;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Response;

public class Utils {

    /**
     * Read by getDeviceId and by the failure toast of createLike; it is never assigned in this
     * class, so it must be set before those run or they throw NullPointerException.
     */
    public static Context mContext;
    /**
     * Set to true by showEmailVerifyDialog once the server accepts the request to send the
     * verification link.
     */
    public static boolean isEmailVerified;
    /**
     * Starts at -1000 so the very first isDoubleClick returns false: elapsedRealtime is never
     * negative, so the gap is at least 1000 ms.
     */
    private static long lastClickTime = -1000;

    /**
     * Completion signal with no data, used by createLike, showEmailVerifyDialog and one
     * singleBtnMsgDialog overload.
     */
    public interface Callback {
        void onTaskCompleted();
    }

    /**
     * Carries the server's message to the caller after showMobileVerifyDialog verifies a number.
     */
    public interface CallbackWithMsg {
        void onTaskCompleted(String message);
    }

    public static boolean isDeviceRooted() {
        // Build.TAGS is checked for null first; a build signed with test keys counts as rooted
        // without looking at any file.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        // Only existence is tested; the loop stops at the first path found, and none found gives
        // false.
        String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
                "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static void setStatusBarColor(Context context) {
        // A context that is not an Activity has no window, so nothing changes for it.
        if (context instanceof Activity) {
            ((Activity) context).getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        }
    }

    public static void setupToolbar(Context context, Toolbar toolbar, boolean showBack, String title) {
        toolbar.setTitle(title);
        // The title is always set; the back arrow calls onBackPressed on the context cast to
        // Activity, so showBack with any other context throws ClassCastException when tapped.
        if (showBack) {
            toolbar.setNavigationIcon(R.drawable.ic_back);
            toolbar.setNavigationOnClickListener(v -> ((Activity) context).onBackPressed());
        }
    }

    /**
     * Shows a web page in the app's web screen, under the given title.
     */
    public static void openWebView(Context context, String url, String title) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity, such as
        // the one a LinkSpan holds.
        Intent intent = new Intent(context, WebLinkActivity.class)
                .putExtra(WebLinkActivity.EXTRA_URL, url)
                .putExtra(WebLinkActivity.EXTRA_TITLE, title)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String getDeviceId() {
        // Uses the static mContext rather than a parameter, so it throws NullPointerException
        // while that field is null.
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isValidEmail(String email) {
        return email != null && android.util.Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No ConnectivityManager or no active network both count as offline; a network that exists
        // but is still connecting also gives false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAppInstalled(String packageName, Context context) {
        try {
            // Flags 0 fetch only the basic package info; a package the device doesn't know throws
            // NameNotFoundException, which is the false result.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True for a second tap within a second of the first, which the screens ignore.
     */
    public static boolean isDoubleClick() {
        // elapsedRealtime counts from boot and ignores wall-clock changes, so setting the time can
        // neither reopen nor block taps.
        long now = SystemClock.elapsedRealtime();
        // A rejected tap leaves lastClickTime unchanged, so the window runs from the last accepted
        // tap: taps at 0, 600 and 1100 ms give false, true, false. The field is static, so a tap
        // on one screen also blocks another within that second.
        if (now - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static void hideKeyboard(Activity activity) {
        // With no focused view there is no window token to close the keyboard for, so nothing
        // happens.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftKeyboard(Fragment fragment, boolean hide) {
        // hide false does nothing, and a fragment not attached to an activity is skipped too.
        if (hide && fragment.getActivity() != null) {
            hideKeyboard(fragment.getActivity());
        }
    }

    /**
     * Values every launch starts from: the stored segment, and an unknown age until a date of
     * birth is known.
     */
    public static void setHardCodeInitializeValues(Context context) {
        // Writes the process-wide Appconstants fields; AGE_RATE stays "0" until setAgeDifference
        // replaces it.
        Appconstants.SEGMENT_ID = String.valueOf(ParameterFirebase.getSegmentID(context));
        Appconstants.AGE_RATE = "0";
    }

    /**
     * The year of a date of birth written as yyyy-MM-dd.
     */
    public static int getYear(String dob) {
        // Takes the first four characters after trimming: " 1998-05-14" gives 1998. A shorter
        // string throws StringIndexOutOfBoundsException and non-digits throw
        // NumberFormatException.
        return Integer.parseInt(dob.trim().substring(0, 4));
    }

    public static int ageYearDiffFromCurrent(int year) {
        // Plain calendar-year subtraction: anyone born in 1998 gets 28 on every date of 2026,
        // whether or not the birthday has passed.
        return Calendar.getInstance().get(Calendar.YEAR) - year;
    }

    /**
     * Contents are rated by age: the user's age decides which the server sends.
     */
    public static void setAgeDifference(String dob) {
        // Exceptions from getYear reach the caller, and AGE_RATE then keeps its old value.
        Appconstants.AGE_RATE = String.valueOf(ageYearDiffFromCurrent(getYear(dob)));
    }

    public static int getPercentage(int part, int total) {
        // Integer division truncates, so 1 of 3 gives 33 and 2 of 3 gives 66; a zero total gives 0
        // instead of ArithmeticException, and a part above about 21 million overflows when
        // multiplied by 100.
        return total == 0 ? 0 : part * 100 / total;
    }

    /**
     * A count in few characters: 950 stays "950", 1200 gives "1.2K", 3400000 gives "3.4M".
     */
    public static String format(long value) {
        // Values below 1000, negatives included, come back as plain digits.
        if (value < 1000) {
            return String.valueOf(value);
        }
        String[] units = {"K", "M", "B"};
        double shown = value;
        int unit = -1;
        // Divides by 1000 per step but stops at B, so 5,000,000,000,000 stays at 5000 and prints
        // "5000B".
        while (shown >= 1000 && unit < units.length - 1) {
            shown /= 1000;
            unit++;
        }
        // Truncated to one decimal before formatting, so 999,999 becomes 999.9 and prints "999.9K"
        // rather than rounding up to "1000.0K"; Locale.US keeps the point as decimal mark.
        String text = String.format(Locale.US, "%.1f", Math.floor(shown * 10) / 10);
        // A trailing ".0" is cut: 2,000 gives "2K" and 7,050,000 gives "7M".
        return (text.endsWith(".0") ? text.substring(0, text.length() - 2) : text) + units[unit];
    }

    /**
     * "12th Dec 2026, 10:00 AM" gives "12 Dec 2026, 10:00 AM".
     */
    public static String removeOrdinals(String date) {
        // A suffix is removed only right after a digit, so "August" is untouched while "1st" and
        // "22nd" lose theirs; $1 puts the digit back.
        return date.replaceAll("(\\d)(st|nd|rd|th)", "$1");
    }

    public static String formatDateString(String value, String inPattern, String outPattern) throws ParseException {
        // Both formats use Locale.US, so English month and AM/PM names parse and print whatever
        // the device language; an unparseable value throws ParseException.
        return new SimpleDateFormat(outPattern, Locale.US).format(new SimpleDateFormat(inPattern, Locale.US).parse(value));
    }

    /**
     * The order differs from formatDateString: patterns first, value last. An unparseable or null
     * value, or a null pattern, yields an empty string.
     */
    public static String formatDateFromDateString(String inPattern, String outPattern, String value) {
        try {
            return formatDateString(value, inPattern, outPattern);
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }

    public static String setUpAgoraUrlNew(AgoraData agoraData) {
        // Joins agora_app_id and channel with a single slash; a null field appears as "null".
        return agoraData.agora_app_id + "/" + agoraData.channel;
    }

    public static void setFirebaseAndGA(String screenName) {
        Bundle bundle = new Bundle();
        // Logged to Firebase Analytics under "screen_view" with the name in screen_name;
        // RazrApplication.mFirebaseAnalytics must already exist.
        bundle.putString("screen_name", screenName);
        RazrApplication.mFirebaseAnalytics.logEvent("screen_view", bundle);
    }

    public static void sendEventGA(String category, String action, String label) {
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putString("action", action);
        bundle.putString("label", label);
        // Every call logs the same event name, "ga_event", with category, action and label as its
        // parameters.
        RazrApplication.mFirebaseAnalytics.logEvent("ga_event", bundle);
    }

    // ------------------------------------------------------------------ toasts and dialogs

    public static void showToastMsg(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void showCustomToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showMessageInToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void displayErrorMessageToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void displayErrorToast(Context context, List<String> messages, int duration) {
        // Shows only the first message; a null or empty list falls back to the generic error
        // string.
        String message = messages != null && !messages.isEmpty() ? messages.get(0) : context.getString(R.string.str_something_wrong);
        Toast.makeText(context, message, duration).show();
    }

    public static void singleBtnMsgDialog(Context context, String message) {
        // Empty title, an "OK" button and no listener, so the button only closes the dialog.
        singleBtnMsgDialog(context, "", message, "OK", null);
    }

    public static void singleBtnMsgDialog(Context context, String message, Callback callback) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", (dialog, which) -> {
                    // The callback is optional; with null the button only closes the dialog.
                    if (callback != null) {
                        callback.onTaskCompleted();
                    }
                })
                .show();
    }

    public static void singleBtnMsgDialog(Context context, String title, String message, String button) {
        singleBtnMsgDialog(context, title, message, button, null);
    }

    public static void singleBtnMsgDialog(Context context, String title, String message, String button, OnActionCompleted onActionCompleted) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, (dialog, which) -> {
                    if (onActionCompleted != null) {
                        // The listener receives MsgType.INFO together with the text that was
                        // shown.
                        onActionCompleted.actionCompleted(MsgType.INFO, message);
                    }
                })
                .show();
    }

    public static void singleDialog(Context context, String message) {
        singleBtnMsgDialog(context, message);
    }

    public static void DialogOneButton(Context context, String title, String message, boolean cancelable) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton("OK", null)
                .show();
    }

    public static void showMessageInAlertDialog(String tag, Context context, String title, String message, boolean cancelable, boolean showOk) {
        // With showOk false the dialog has no buttons, so if it is also not cancelable the user
        // cannot close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable);
        if (showOk) {
            builder.setPositiveButton("OK", null);
        }
        builder.show();
    }

    public static void SingleButtonDialogWithFinish(final Activity activity, String title, String message, boolean cancelable) {
        // OK finishes the activity, so the screen closes along with the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton("OK", (dialog, which) -> activity.finish())
                .show();
    }

    public static void showMaintenanceErrorDialog(Context context, String message) {
        // Not cancelable, and OK finishes the context cast to Activity, so a maintenance message
        // always closes its screen.
        new AlertDialog.Builder(context)
                .setTitle("Under Maintenance")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> ((Activity) context).finish())
                .show();
    }

    /**
     * The login gate: a signed-out user is offered the login screen.
     */
    public static void showNotLoggedInDialog(Context context) {
        // Login opens LoginActivityNew on top of the current screen; Cancel only closes the
        // dialog.
        new AlertDialog.Builder(context)
                .setTitle(R.string.str_login_required)
                .setMessage(R.string.str_login_to_continue)
                .setPositiveButton(R.string.tx_title_login, (dialog, which) -> context.startActivity(new Intent(context, LoginActivityNew.class)))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public static void AlertDialogTwoButton(Context context) {
        // Same dialog as showNotLoggedInDialog.
        showNotLoggedInDialog(context);
    }

    public static void AlertDialogLogOut(Context context, String message) {
        // The logout button casts the context to SettingsActivity, so this dialog only works from
        // that screen.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.str_logout, (dialog, which) -> ((SettingsActivity) context).callLogOutAPI(context))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public static void showDialogDeactivateAccount(Context context) {
        // Deactivation is sent only from the dialog's button; on success it is recorded for
        // analytics and the user is logged out through SettingsActivity, on failure the server's
        // message is shown.
        new AlertDialog.Builder(context)
                .setTitle(R.string.str_deactivate_account)
                .setMessage(R.string.str_deactivate_account_msg)
                .setPositiveButton(R.string.str_deactivate, (dialog, which) ->
                        PostApiClient.get().deactivateAccount(SingletonUserInfo.getInstance().getUserToken(), "1.4.4").enqueue(new RestCallBack<Likes>() {
                            @Override
                            public void onResponseSuccess(Response<Likes> response) {
                                MoEngageUtil.deActivateAccount(context, true);
                                ((SettingsActivity) context).callLogOutAPI(context);
                            }

                            @Override
                            public void onResponseFailure(int statusCode, String message) {
                                showCustomToast(context, message);
                            }
                        }))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    // ------------------------------------------------------------------ support and sharing

    public static void emailSupportAction(Context context) {
        // A mailto: URI with the address from resources; the chooser lets the user pick a mail
        // app.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.support_email)));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.str_email_support)));
    }

    public static void callSupportAction(Context context) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + context.getString(R.string.support_phone))));
    }

    public static void shareFanOfTheMonth(File image, Context context) {
        // The authority is the package name plus ".fileprovider" and must match the provider
        // declared in the manifest; a file outside the paths that provider exposes makes
        // getUriForFile throw IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", image);
        // FLAG_GRANT_READ_URI_PERMISSION lets the chosen app open the content URI of the image.
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .putExtra(Intent.EXTRA_TEXT, context.getString(R.string.str_share_top_fan))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.str_share)));
    }

    /**
     * A dynamic link to the content, for the chosen app; "copy_link" puts it on the clipboard.
     */
    public static void shareLongDynamicLink(Context context, String bucketCode, String contentId, String description, String imageUrl, String platform) {
        // bucket_code and content_id go in as query parameters, which the Uri builder
        // percent-encodes.
        Uri deepLink = Uri.parse(context.getString(R.string.deep_link_url)).buildUpon()
                .appendQueryParameter("bucket_code", bucketCode)
                .appendQueryParameter("content_id", contentId)
                .build();
        // The whole deep link becomes the link parameter of the dynamic link domain, encoded a
        // second time, with st and si as the preview title and image.
        String link = Uri.parse(context.getString(R.string.dynamic_link_domain)).buildUpon()
                .appendQueryParameter("link", deepLink.toString())
                .appendQueryParameter("st", description)
                .appendQueryParameter("si", imageUrl)
                .build().toString();
        // The description also becomes the label of the shared text and of the clipboard entry.
        shareText(context, description, link, platform);
    }

    /**
     * Sends a text to one app (whatsapp, facebook, twitter, instagram), to the app the user picks
     * (system_share), or to the clipboard (copy_link).
     */
    static void shareText(Context context, String label, String text, String platform) {
        // copy_link skips every intent: only the link goes on the clipboard, with the label as its
        // clip label, and a toast confirms.
        if ("copy_link".equals(platform)) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
            showMessageInToast(context, context.getString(R.string.str_link_copied));
            return;
        }
        // A null label sends the text alone; otherwise the label comes first, then a newline and
        // the text.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, label == null ? text : label + "\n" + text);
        String[][] apps = {{"whatsapp", "com.whatsapp"}, {"facebook", "com.facebook.katana"}, {"twitter", "com.twitter.android"}, {"instagram", "com.instagram.android"}};
        for (String[] app : apps) {
            // A matching platform name sends straight to that app's package; if it is not
            // installed, startActivity throws ActivityNotFoundException.
            if (app[0].equals(platform)) {
                context.startActivity(intent.setPackage(app[1]));
                return;
            }
        }
        // Any other platform, null included, opens the system chooser.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.str_share)));
    }

    // ------------------------------------------------------------------ contents

    private static BucketContentsData copy(BucketInnerContent item, String code) {
        // Converts by serializing to JSON and reading it back, so fields whose JSON names match
        // carry over and all others keep their defaults.
        BucketContentsData data = new Gson().fromJson(new Gson().toJson(item), BucketContentsData.class);
        // The item's own code wins; the bucket code only fills a null.
        data.code = item.code != null ? item.code : code;
        // photo_cover is filled only when the JSON copy left it null, preferring photo.cover over
        // photo.medium.
        if (item.photo != null && data.photo_cover == null) {
            data.photo_cover = item.photo.cover != null ? item.photo.cover : item.photo.medium;
        }
        return data;
    }

    public static BucketContentsData getBucketDataObject(Context context, String code, String flag, BucketInnerContent item) {
        return copy(item, code);
    }

    public static BucketContentsData getBucketWiseDataObject(Context context, String bucketCode, String bucketName, String id, BucketInnerContent item) {
        BucketContentsData data = copy(item, bucketCode);
        // The given id replaces whatever _id the item carried.
        data._id = id;
        return data;
    }

    public static VideoBucketContentsData getVideoBucketDataObject(BucketInnerContent item, String bucketCode, Context context) {
        // Same JSON round trip as copy, but with no photo fallback.
        VideoBucketContentsData data = new Gson().fromJson(new Gson().toJson(item), VideoBucketContentsData.class);
        data.code = item.code != null ? item.code : bucketCode;
        return data;
    }

    public static String getPhotoFromContent(BucketContentsData data) {
        // A bought photo shows its purchase's unlocked picture, not the locked cover it was listed with.
        PurchaseContent bought = data._id == null ? null : SqliteDBHandler.getInstance().getContentPurchaseDataById(data._id);
        // Needs an initialized SqliteDBHandler; a null _id skips the lookup, and an empty
        // photo_small counts as no purchase picture.
        if (bought != null && !TextUtils.isEmpty(bought.photo_small)) {
            return bought.photo_small;
        }
        // Falls back from photo_cover to video_cover, then to an empty string rather than null.
        return data.photo_cover != null ? data.photo_cover : data.video_cover != null ? data.video_cover : "";
    }

    public static String getBlurPhotoFromContent(BucketContentsData data) {
        // Returns exactly what getPhotoFromContent returns.
        return getPhotoFromContent(data);
    }

    /**
     * Opens the player on the list at the given item (a YouTube item in the YouTube screen).
     */
    public static void openifVideoContent(Context context, BucketContentsData data, ArrayList<VideoBucketContentsData> videos, int position) {
        // player_type is compared ignoring case; the YouTube path uses data only and ignores
        // videos and position.
        if ("youtube".equalsIgnoreCase(data.player_type)) {
            context.startActivity(new Intent(context, YouTubeActivity.class)
                    .putExtra("video_url", data.video_url)
                    .putExtra("embed", data.embed_code));
            return;
        }
        // position must index videos, or get throws IndexOutOfBoundsException; the player's
        // details come from that element, only the bucket code from data.
        VideoBucketContentsData video = videos.get(position);
        // The name falls back to caption, then to ""; cover and coins fall back to "" as well. The
        // whole list goes along as Parcelable extras, with POSITION marking the starting item.
        Intent intent = new Intent(context, ExoplayerPlayListView.class)
                .putExtra("BUCKET_CODE", data.code)
                .putExtra("VIDEO_URL", video.video_url)
                .putExtra("COVER_IMG", video.video_cover != null ? video.video_cover : "")
                .putExtra("VIDEO_NAME", !TextUtils.isEmpty(video.name) ? video.name : video.caption != null ? video.caption : "")
                .putExtra("VIDEO_ID", video._id)
                .putExtra("COINS", video.coins != null ? video.coins : "")
                .putExtra("POSITION", position)
                .putParcelableArrayListExtra("VIDEO_LIST", videos);
        context.startActivity(intent);
    }

    public static void showImagePreview(Context context, String url) {
        // The URL is passed under the "image" extra.
        context.startActivity(new Intent(context, DialogActivity.class).putExtra("image", url));
    }

    // ------------------------------------------------------------------ purchases and likes

    private static List<String> idList(String json) {
        // A null JSON string, or one Gson reads as null such as "null", gives a new empty list, so
        // callers can add to the result.
        List<String> ids = json == null ? null : new Gson().<List<String>>fromJson(json, new TypeToken<List<String>>() {
        }.getType());
        return ids == null ? new ArrayList<>() : ids;
    }

    public static boolean isContentPurchasedNew(String contentId) {
        List<Purchases> rows = SqliteDBHandler.getInstance().readAllData(2);
        // Only the first row is read; the save methods rewrite the table to a single row holding
        // the whole list of ids.
        return !rows.isEmpty() && idList(rows.get(0).purchase_content_ids).contains(contentId);
    }

    public static boolean isContentPurchased(String contentId) {
        // True when either the table 2 list or the recent-purchase list in preferences holds the
        // id; paidDialog writes to both.
        return isContentPurchasedNew(contentId) || isRecentPurchase(contentId);
    }

    public static boolean isRecentPurchase(String contentId) {
        return PPSharedPreference.getInstance().getRecentPurchases().contains(contentId);
    }

    private static void savePurchaseId(String contentId) {
        List<Purchases> rows = SqliteDBHandler.getInstance().readAllData(2);
        // Read, append, then delete and reinsert, so table 2 ends with one row. An id already
        // present is appended again, and contains() still answers true.
        List<String> ids = rows.isEmpty() ? new ArrayList<>() : idList(rows.get(0).purchase_content_ids);
        ids.add(contentId);
        Purchases purchases = new Purchases();
        purchases.setPurchase_content_ids(new Gson().toJson(ids));
        SqliteDBHandler.getInstance().deleteAllData(2);
        SqliteDBHandler.getInstance().insertData(2, purchases);
    }

    public static boolean isContentLiked(String contentId) {
        List<com.jaltanex.ankitadave.models.sqlite.Likes> rows = SqliteDBHandler.getInstance().readAllData(1);
        return !rows.isEmpty() && idList(rows.get(0).like_content_ids).contains(contentId);
    }

    public static void saveLikeId(String contentId) {
        List<com.jaltanex.ankitadave.models.sqlite.Likes> rows = SqliteDBHandler.getInstance().readAllData(1);
        List<String> ids = rows.isEmpty() ? new ArrayList<>() : idList(rows.get(0).like_content_ids);
        // Unlike purchases, a like already recorded is not added a second time.
        if (!ids.contains(contentId)) {
            ids.add(contentId);
        }
        com.jaltanex.ankitadave.models.sqlite.Likes likes = new com.jaltanex.ankitadave.models.sqlite.Likes();
        likes.setLike_content_ids(new Gson().toJson(ids));
        SqliteDBHandler.getInstance().deleteAllData(1);
        SqliteDBHandler.getInstance().insertData(1, likes);
    }

    public static void createLike(String contentId, String screenName, boolean like, Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content_id", contentId);
        // On success the id is stored locally, the result is logged and the callback runs, so the
        // callback must not be null.
        PostApiClient.get().likeContent(SingletonUserInfo.getInstance().getUserToken(), params, "1.4.4").enqueue(new RestCallBack<Likes>() {
            @Override
            public void onResponseSuccess(Response<Likes> response) {
                saveLikeId(contentId);
                sendEventGA(screenName, "Like : " + contentId, "Success");
                callback.onTaskCompleted();
            }

            @Override
            public void onResponseFailure(int statusCode, String message) {
                sendEventGA(screenName, "Like : " + contentId, "Failed : " + message);
                // The failure toast uses the static mContext, not a context from the caller.
                showCustomToast(mContext, message);
            }
        });
    }

    public static void saveContentViews(String contentId, Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content_id", contentId);
        // Both outcomes are ignored, so a view that fails to save is simply dropped.
        PostApiClient.get().saveContentView(SingletonUserInfo.getInstance().getUserToken(), params, "1.4.4").enqueue(new RestCallBack<Likes>() {
            @Override
            public void onResponseSuccess(Response<Likes> response) {
            }

            @Override
            public void onResponseFailure(int statusCode, String message) {
            }
        });
    }

    /**
     * The paid lock: the content opens only after the server takes its coins from the wallet.
     */
    private static Dialog paidDialog(Context context, BucketContentsData data, int position, ContentPurchaseResponse response) {
        // The dialog is shown before its click listener is attached; the message fills the coin
        // price and the current wallet balance into the unlock string.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(data.name != null ? data.name : context.getString(R.string.str_paid_content))
                .setMessage(context.getString(R.string.str_unlock_for_coins, data.coins, SingletonUserInfo.getInstance().getWalletBalance()))
                .setPositiveButton(R.string.str_unlock, null)
                .setNegativeButton(R.string.cancel, null)
                .show();
        // Replacing the positive button's listener after show() stops the dialog from closing on
        // tap, so it stays open while the request runs and is dismissed in either callback.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            HashMap<String, String> params = new HashMap<>();
            // The server gets the content id and the coin price shown in the dialog.
            params.put("content_id", data._id);
            params.put("coins", data.coins);
            PostApiClient.get().purchaseContent(SingletonUserInfo.getInstance().getUserToken(), params, "1.4.4").enqueue(new RestCallBack<PurchaseResponse>() {
                @Override
                public void onResponseSuccess(Response<PurchaseResponse> result) {
                    dialog.dismiss();
                    // The id goes into table 2, the unlocked pictures into table 3 keyed by the
                    // same id for getPhotoFromContent, and the id into recent purchases, all
                    // before the caller hears of the purchase.
                    savePurchaseId(data._id);
                    // Expects the body and its data.purchase to be present; a missing one throws
                    // NullPointerException.
                    PurchaseResponse.Purchase purchase = result.body().data.purchase;
                    PurchaseContent unlocked = new PurchaseContent();
                    unlocked._id = data._id;
                    unlocked.type = purchase.type;
                    unlocked.photo_thumb = purchase.photo_thumb;
                    unlocked.photo_small = purchase.photo_small;
                    unlocked.portrait_photo_thumb = purchase.portrait_photo_thumb;
                    SqliteDBHandler.getInstance().insertData(3, unlocked);
                    PPSharedPreference.getInstance().addToRecentPurchases(data._id);
                    // The balance is taken from the server's answer, not computed locally; the
                    // "balanceUpdated" broadcast then reaches any receiver registered for that
                    // action.
                    SingletonUserInfo.getInstance().setUpWalletBalance(result.body().data.coins);
                    MoEngageUtil.actionContentPurchase(result.body(), data._id, "" + data.name, "" + data.type,
                            "" + data.commercial_type, "" + data.code, "" + data.coins, "Success", "");
                    context.sendBroadcast(new Intent("balanceUpdated"));
                    // true with the item's position tells the caller which entry was unlocked.
                    response.contentPurchaseResponse(true, position);
                }

                @Override
                public void onResponseFailure(int statusCode, String message) {
                    // On failure nothing is stored and response is never called; the failure is
                    // recorded for analytics and the server's message is shown.
                    dialog.dismiss();
                    MoEngageUtil.actionContentPurchase(null, data._id, "" + data.name, "" + data.type,
                            "" + data.commercial_type, "" + data.code, "" + data.coins, "Failed", message);
                    singleBtnMsgDialog(context, message);
                }
            });
        });
        // Returned already showing, so a caller can dismiss it.
        return dialog;
    }

    public static Dialog showDialogPaidVideo(Context context, BucketContentsData data, ContentPurchaseResponse response) {
        // A single item, so position 0.
        return paidDialog(context, data, 0, response);
    }

    public static void showDialogPaidContentCopy(Context context, BucketContentsData data, int position, ContentPurchaseResponse response) {
        // Same dialog; the returned Dialog is discarded.
        paidDialog(context, data, position, response);
    }

    public static void showPaidContentDialog(Context context, BucketContentsData data, int position, ContentPurchaseResponse response) {
        paidDialog(context, data, position, response);
    }

    public static void showReportingDialog(Context context, String contentId, String title, View anchor) {
        // RadioGroup gives each button an id as it is added, which getCheckedRadioButtonId needs.
        RadioGroup reasons = new RadioGroup(context);
        for (String reason : context.getResources().getStringArray(R.array.report_reasons)) {
            RadioButton button = new RadioButton(context);
            button.setText(reason);
            reasons.addView(button);
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(reasons)
                .setPositiveButton(R.string.submit, (dialog, which) -> {
                    // With nothing checked the id is -1, findViewById finds nothing and a toast
                    // asks for a reason; the dialog still closes, since builder buttons dismiss on
                    // tap.
                    RadioButton checked = reasons.findViewById(reasons.getCheckedRadioButtonId());
                    if (checked == null) {
                        showMessageInToast(context, context.getString(R.string.str_select_reason));
                        return;
                    }
                    HashMap<String, String> params = new HashMap<>();
                    params.put("content_id", contentId);
                    // The reason is sent as its displayed text, not as an index.
                    params.put("reason", checked.getText().toString());
                    PostApiClient.get().reportContent(SingletonUserInfo.getInstance().getUserToken(), params, "1.4.4").enqueue(new RestCallBack<Likes>() {
                        @Override
                        public void onResponseSuccess(Response<Likes> response) {
                            showCustomToast(context, response.body().message);
                        }

                        @Override
                        public void onResponseFailure(int statusCode, String message) {
                            showCustomToast(context, message);
                        }
                    });
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    // ------------------------------------------------------------------ verification

    /**
     * Verifies the user's mobile number with a one-time password the server sends to it.
     */
    public static void showMobileVerifyDialog(Context context, Dialog dialog, boolean cancelable, boolean fromProfile, CallbackWithMsg callback) {
        // The caller supplies the Dialog; its content is replaced by the OTP layout, whose views
        // the listeners below find by id.
        dialog.setContentView(R.layout.activity_otp);
        dialog.setCancelable(cancelable);
        EditText mobile = dialog.findViewById(R.id.et_mobile);
        EditText otp = dialog.findViewById(R.id.et_otp);
        TextView send = dialog.findViewById(R.id.tv_send_otp);
        send.setOnClickListener(v -> {
            HashMap<String, String> params = new HashMap<>();
            // The number is trimmed but otherwise sent as typed; a rejection shows the server's
            // message on the mobile field.
            params.put("mobile", mobile.getText().toString().trim());
            PostApiClient.get().sendMobileOtp(SingletonUserInfo.getInstance().getUserToken(), params, "1.4.4").enqueue(new RestCallBack<Likes>() {
                @Override
                public void onResponseSuccess(Response<Likes> response) {
                    showMessageInToast(context, response.body().message);
                }

                @Override
                public void onResponseFailure(int statusCode, String message) {
                    mobile.setError(message);
                }
            });
        });
        dialog.findViewById(R.id.btn_verify).setOnClickListener(v -> {
            HashMap<String, String> params = new HashMap<>();
            params.put("mobile", mobile.getText().toString().trim());
            // Verification sends the current number field along with the code, so editing the
            // number after sending checks the new one.
            params.put("otp", otp.getText().toString().trim());
            PostApiClient.get().verifyMobileOtp(SingletonUserInfo.getInstance().getUserToken(), params, "1.4.4").enqueue(new RestCallBack<Likes>() {
                @Override
                public void onResponseSuccess(Response<Likes> response) {
                    // Only success marks the user verified, closes the dialog and passes the
                    // server's message on; a wrong code shows the message on the code field and
                    // keeps the dialog open.
                    SingletonUserInfo.getInstance().setIsMobileVerified(true);
                    dialog.dismiss();
                    callback.onTaskCompleted(response.body().message);
                }

                @Override
                public void onResponseFailure(int statusCode, String message) {
                    otp.setError(message);
                }
            });
        });
        // Shown only after both listeners are in place.
        dialog.show();
    }

    /**
     * Asks the server to send the user a link that verifies the email address.
     */
    public static void showEmailVerifyDialog(Context context, boolean cancelable, Callback callback) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.str_verify_email)
                .setMessage(R.string.str_verify_email_msg)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.submit, (dialog, which) ->
                        PostApiClient.get().sendEmailVerification(SingletonUserInfo.getInstance().getUserToken(), "1.4.4").enqueue(new RestCallBack<Likes>() {
                            @Override
                            public void onResponseSuccess(Response<Likes> response) {
                                isEmailVerified = true;
                                callback.onTaskCompleted();
                            }

                            @Override
                            public void onResponseFailure(int statusCode, String message) {
                                showCustomToast(context, message);
                            }
                        }))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Clears what the signed-in user left on the device.
     */
    public static void deleteAllData() {
        // Clears tables 1, 2, 6, 12 and 14; tables 3 and 7 are left as they are. The
        // recent-purchase list is then emptied, so isContentPurchased no longer finds ids from it.
        for (int table : new int[]{1, 2, 6, 12, 14}) {
            SqliteDBHandler.getInstance().deleteAllData(table);
        }
        PPSharedPreference.getInstance().clearRecentPurchases();
    }
}
