/*
 * Sends user profile data, device details and in-app actions to the MoEngage analytics SDK from
 * one stateless singleton. init builds the SDK configuration and hooks the push listener; every
 * other method looks up MoEHelper with some Context and either sets user attributes or tracks a
 * named event. Event payloads are built with PayloadBuilder or Properties, and most of them stamp
 * the current time under updated_at or purchase_date. Login state, wallet balance, user details
 * and bucket names are read from SingletonUserInfo at call time, so no state is kept here.
 */
package com.jaltanex.ankitadave.utils

import android.app.Activity
import android.content.Context
import android.os.Build

import com.jaltanex.ankitadave.R
import com.jaltanex.ankitadave.RazrApplication
import com.jaltanex.ankitadave.commonclasses.SingletonUserInfo
import com.jaltanex.ankitadave.interfaces.MoEngagePushListener
import com.jaltanex.ankitadave.models.BucketDetails
import com.jaltanex.ankitadave.models.ContentPurchase.PurchaseResponse
import com.jaltanex.ankitadave.models.UserData
import com.jaltanex.ankitadave.retrofit.ApiClient
import com.jaltanex.ankitadave.retrofit.PostApiClient
import com.moe.pushlibrary.MoEHelper
import com.moe.pushlibrary.PayloadBuilder
import com.moengage.core.MoEngage
import com.moengage.core.Properties
import com.moengage.core.model.AppStatus
import com.moengage.pushbase.MoEPushHelper

import java.util.Date
import java.util.HashMap

import kotlin.jvm.JvmStatic

object MoEngageUtil {
    /**
     * Builds the SDK configuration from the app id string resource plus notification icon and
     * colour resources, and sets optOutTokenRegistration on that builder. The push message
     * listener is set on the MoEPushHelper singleton before MoEngage.initialise is handed the
     * built configuration.
     */
    @JvmStatic
    fun init(application: RazrApplication) {
        val moEngage: MoEngage = MoEngage.Builder(application, application.getString(R.string.moe_app_id))
            .setNotificationSmallIcon(R.drawable.ic_status_icon)
            .setNotificationLargeIcon(R.drawable.ic_large_notification)
            .setNotificationColor(R.color.tertiary_text)
            .optOutTokenRegistration()
            .build()
        val moEHelper: MoEPushHelper = MoEPushHelper.getInstance()
        moEHelper.setMessageListener(MoEngagePushListener())
        MoEngage.initialise(moEngage)
    }

    /**
     * Overwrites the wallet_balance attribute with the given coin count. It relies on the context
     * held in Utils.mContext rather than a caller-supplied one, as do many of the event methods
     * below.
     */
    @JvmStatic
    fun updateWalletBalance(coins: Long) {
        val moEHelper = MoEHelper.getInstance(Utils.mContext)
        moEHelper.setUserAttribute("wallet_balance", coins)
    }

    /**
     * Pushes the logged-in user's profile, badge, wallet and server details as user attributes,
     * then finishes with the device and app details from updateDeviceAndAppInfo.
     */
    @JvmStatic
    fun setUserAttributes(context: Context) {
        // The login check comes first, so a signed-out call sends nothing at all, not even the
        // device details that are otherwise sent at the end.
        if (!SingletonUserInfo.getInstance().isUserLoggedIn) {
            return
        }
        val moEHelper = MoEHelper.getInstance(context)
        val userDetails = SingletonUserInfo.getInstance().userDetails
        // The user's _id goes out twice: as the SDK unique id here and as the plain app_user_id
        // attribute below.
        moEHelper.setUniqueId(userDetails._id)
        moEHelper.setFirstName(userDetails.first_name)
        moEHelper.setLastName(userDetails.last_name)

        // The full name is assembled locally from the two parts; first "X" and last "Y" give "X Y"
        // (see getFullName for blank or missing parts).
        moEHelper.setFullName(getFullName(userDetails.first_name, userDetails.last_name))
        moEHelper.setUserAttribute("app_user_id", userDetails._id)
        moEHelper.setEmail(userDetails.email)
        moEHelper.setGender(userDetails.gender)
        moEHelper.setNumber(userDetails.mobile)
        moEHelper.setUserAttribute("user_status", userDetails.status)
        moEHelper.setUserAttribute("user_login_type", userDetails.identity)
        moEHelper.setUserAttribute("user_last_visited", userDetails.last_visited)
        // Each badge writes the same four attribute names, so with several badges every later
        // badge is sent under the keys used by the earlier ones; an empty list sends no badge
        // attributes.
        for (badge in userDetails.badges) {
            moEHelper.setUserAttribute("user_badge_icon", badge.icon)
            moEHelper.setUserAttribute("user_badge_level", badge.level)
            moEHelper.setUserAttribute("user_badge_name", badge.name)
            moEHelper.setUserAttribute("user_badge_status", badge.status)
        }
        moEHelper.setUserAttribute("avatar", userDetails.picture)
        // walletBalance is parsed from SingletonUserInfo on this call and falls back to 0 when the
        // stored value is missing or not a whole number.
        moEHelper.setUserAttribute("wallet_balance", walletBalance)
        // The GET and POST base URLs of the two Retrofit clients are stored on the profile as user
        // attributes as well.
        moEHelper.setUserAttribute("get_base_url", ApiClient.BASE_URL)
        moEHelper.setUserAttribute("post_base_url", PostApiClient.BASE_URL)
        updateDeviceAndAppInfo(context)
    }

    /**
     * Sends device and app details as user attributes. Unlike setUserAttributes it has no login
     * check, so it also runs for signed-out users when called directly.
     */
    @JvmStatic
    fun updateDeviceAndAppInfo(context: Context) {
        val moEHelper = MoEHelper.getInstance(context)
        // The same Utils.getDeviceId() value is also sent with the Dialog events from
        // rootActionDialog.
        moEHelper.setUserAttribute("device_id", Utils.getDeviceId())
        // android_version_number carries the numeric SDK level from getDeviceOsVersion, while
        // android_version below carries the release string from Build.VERSION.RELEASE.
        moEHelper.setUserAttribute("android_version_number", getDeviceOsVersion())
        moEHelper.setUserAttribute("device_manufacturer", Build.MANUFACTURER)
        moEHelper.setUserAttribute("device_model", Build.MODEL)
        moEHelper.setUserAttribute("android_version", Build.VERSION.RELEASE)
        moEHelper.setUserAttribute("app_version", "1.4.4")
        moEHelper.setUserAttribute("app_platform", "Android")
    }

    /**
     * Reads the wallet balance string from SingletonUserInfo on every access; there is no cached
     * value. "250" gives 250, while null, "" or a decimal such as "12.5" give 0.
     */
    private val walletBalance: Long
        get() {
            val str: String? = SingletonUserInfo.getInstance().getWalletBalance()
            if (str != null) {
                try {
                    // toLong throws NumberFormatException for anything that is not a whole number
                    // in Long range, including overflowing digit strings; the empty catch lets
                    // control fall through to the 0 below.
                    return str.toLong()
                } catch (ex: Exception) {

                }
            }
            return 0
        }

    /**
     * Stores the bucket string as customer_bucket using the application context, so callers need
     * no Activity or Context.
     */
    @JvmStatic
    fun passCustomerBucket(bucket: String) {
        val moEHelper = MoEHelper.getInstance(
            RazrApplication.getAppContext()
        )
        moEHelper.setUserAttribute("customer_bucket", bucket)
    }

    /**
     * Sends a latitude/longitude pair only for logged-in users; otherwise it returns without
     * calling the SDK.
     */
    @JvmStatic
    fun setUserLocation(activity: Activity, lat: Double, lng: Double) {
        if (!SingletonUserInfo.getInstance().isUserLoggedIn) {
            return
        }
        val moEHelper = MoEHelper.getInstance(activity.applicationContext)
        moEHelper.setUserLocation(lat, lng)
    }

    /**
     * Maps the flag to the SDK's app status: true reports INSTALL, false reports UPDATE. Both
     * branches take the application context from RazrApplication.
     */
    @JvmStatic
    fun newUser(context: Context, newUser: Boolean) {
        if (newUser) {
            val moEHelper = MoEHelper.getInstance(
                RazrApplication.getAppContext()
            )
            moEHelper.setAppStatus(AppStatus.INSTALL)
        } else {
            val moEHelper = MoEHelper.getInstance(
                RazrApplication.getAppContext()
            )
            moEHelper.setAppStatus(AppStatus.UPDATE)
        }
    }

    /**
     * Hands the whole map to the SDK in a single setUserAttribute call instead of one call per
     * entry.
     */
    @JvmStatic
    fun setMetaIds(activity: Activity, metaIds: HashMap<String, String>) {
        val moEHelper = MoEHelper.getInstance(activity.applicationContext)
        moEHelper.setUserAttribute(metaIds)
    }

    /**
     * Joins the non-blank parts with a space. The trim lambda strips every char up to and
     * including ' ', so whitespace-only parts count as blank, but kept parts are appended
     * untrimmed. ("X","Y") gives "X Y"; ("X", null) gives "X " with a trailing space; (null, "Y")
     * gives "Y"; two blanks give "".
     */
    private fun getFullName(first: String?, last: String?): String {
        var name = ""
        if (first != null && first.trim { it <= ' ' }.isNotEmpty()) {
            name += "$first "
        }
        if (last != null && last.trim { it <= ' ' }.isNotEmpty()) {
            name += last
        }
        return name
    }

    /**
     * Records the deactivation flag as a boolean attribute on the current profile.
     */
    @JvmStatic
    fun deActivateAccount(context: Context, deactivateValue: Boolean) {
        val moEHelper = MoEHelper.getInstance(context)
        moEHelper.setUserAttribute("deactivate_account", deactivateValue)
    }

    /**
     * Tracks UpdateProfile with the status, reason and the current time.
     */
    @JvmStatic
    fun actionUpdateProfile(status: String, reason: String) {
        val builder = PayloadBuilder()
        builder.putAttrString("status", status).putAttrString("reason", reason)
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(Utils.mContext).trackEvent("UpdateProfile", builder.build())
    }

    /**
     * Same status, reason and time payload as UpdateProfile, but built with Properties instead of
     * PayloadBuilder and sent with the application context.
     */
    @JvmStatic
    fun actionUserDOBVerification(status: String, reason: String) {
        val properties = Properties()
        properties.addAttribute("status", status)
            .addAttribute("reason", reason)
            .addAttribute("updated_at", Date())

        MoEHelper.getInstance(RazrApplication.getAppContext())
            .trackEvent("DOB Verification", properties)
    }

    /**
     * The signup and login methods below differ only in the source string (Email, Mobile, Facebook
     * or Google) and in the event name, Signup or Login. The Email, Facebook and Google ones use
     * PayloadBuilder with Utils.mContext; the Mobile ones use Properties with the application
     * context.
     */
    @JvmStatic
    fun actionEmailSignUp(status: String, reason: String) {
        val builder = PayloadBuilder()
        builder.putAttrString("status", status).putAttrString("reason", reason)
            .putAttrString("source", "Email")
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(Utils.mContext).trackEvent("Signup", builder.build())
    }

    @JvmStatic
    fun actionMobileSignUp(status: String, reason: String) {
        val properties = Properties()
        properties.addAttribute("status", status)
            .addAttribute("reason", reason)
            .addAttribute("source", "Mobile")
            .addAttribute("updated_at", Date())

        MoEHelper.getInstance(RazrApplication.getAppContext())
            .trackEvent("Signup", properties)
    }

    @JvmStatic
    fun actionEmailLogIn(status: String, reason: String) {
        val builder = PayloadBuilder()
        builder.putAttrString("status", status).putAttrString("reason", reason)
            .putAttrString("source", "Email")
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(Utils.mContext).trackEvent("Login", builder.build())
    }

    @JvmStatic
    fun actionMobileLogIn(status: String, reason: String) {
        val properties = Properties()
        properties.addAttribute("status", status)
            .addAttribute("reason", reason)
            .addAttribute("source", "Mobile")
            .addAttribute("updated_at", Date())

        MoEHelper.getInstance(RazrApplication.getAppContext())
            .trackEvent("Login", properties)
    }

    @JvmStatic
    fun actionFacebookSignUp(status: String, reason: String) {
        val builder = PayloadBuilder()
        builder.putAttrString("status", status).putAttrString("reason", reason)
            .putAttrString("source", "Facebook")
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(Utils.mContext).trackEvent("Signup", builder.build())
    }

    @JvmStatic
    fun actionFacebookLogIn(status: String, reason: String) {
        val builder = PayloadBuilder()
        builder.putAttrString("status", status).putAttrString("reason", reason)
            .putAttrString("source", "Facebook")
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(Utils.mContext).trackEvent("Login", builder.build())
    }

    @JvmStatic
    fun actionGoogleSignUp(status: String, reason: String) {
        val builder = PayloadBuilder()
        builder.putAttrString("status", status).putAttrString("reason", reason)
            .putAttrString("source", "Google")
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(Utils.mContext).trackEvent("Signup", builder.build())
    }

    @JvmStatic
    fun actionGoogleLogIn(status: String, reason: String) {
        val builder = PayloadBuilder()
        builder.putAttrString("status", status).putAttrString("reason", reason)
            .putAttrString("source", "Google")
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(Utils.mContext).trackEvent("Login", builder.build())
    }

    /**
     * Unlike the per-source methods, this one takes the source and an action name as arguments and
     * tracks UserLogin, a separate event name from Login.
     */
    @JvmStatic
    fun actionLogin(action_name: String, source: String, status: String, reason: String) {
        val builder = PayloadBuilder()
        builder.putAttrString("action_name", action_name).putAttrString("source", source)
            .putAttrString("status", status).putAttrString("reason", reason)
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(Utils.mContext).trackEvent("UserLogin", builder.build())
    }

    /**
     * Delegates logout to the SDK's logoutUser for the given context; nothing in SingletonUserInfo
     * is changed here.
     */
    @JvmStatic
    fun actionLogOut(context: Context) {
        MoEHelper.getInstance(context).logoutUser()
    }

    /**
     * Fragment entries go out as Enter_Fragment and activity entries as Activity_Entered, each
     * with the name and the current time.
     */
    @JvmStatic
    fun actionFragment(fragmentName: String) {
        val builder = PayloadBuilder()
        builder.putAttrString("fragment", fragmentName).putAttrDate("updated_at", Date())
        MoEHelper.getInstance(Utils.mContext).trackEvent("Enter_Fragment", builder.build())
    }

    @JvmStatic
    fun actionActivity(activityName: String) {
        val builder = PayloadBuilder()
        builder.putAttrString("activity", activityName).putAttrDate("updated_at", Date())
        MoEHelper.getInstance(Utils.mContext).trackEvent("Activity_Entered", builder.build())
    }

    /**
     * Tracks an "<apiName> Called" event with the call's status and reason.
     */
    @JvmStatic
    fun actionApiCallInternal(apiName: String, status: String, comment: String?) {
        val builder = PayloadBuilder()
        // The event name is derived from apiName, so "Profile" tracks an event named "Profile
        // Called"; comment may be null and is passed to the reason attribute as given.
        builder.putAttrString("status", status).putAttrString("reason", comment)
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(RazrApplication.getAppContext())
            .trackEvent("$apiName Called", builder.build())
    }

    // Builds the payload only; no event is tracked
    @JvmStatic
    fun actionCallInternalApi(apiName: String, status: String, comment: String) {
        val builder = PayloadBuilder()
        builder.putAttrString("status", status).putAttrString("reason", comment)
            .putAttrDate("updated_at", Date())
    }

    /**
     * Both overloads track Ui_Clicked with action fixed to "Clicked"; the two-argument form adds a
     * label and uses the application context instead of Utils.mContext.
     */
    @JvmStatic
    fun actionClicked(where: String) {
        val builder = PayloadBuilder()
        builder.putAttrString("UiComponent", where).putAttrString("action", "Clicked")
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(Utils.mContext).trackEvent("Ui_Clicked", builder.build())
    }

    @JvmStatic
    fun actionClicked(where: String, label: String) {
        val builder = PayloadBuilder()
        builder.putAttrString("UiComponent", where).putAttrString("action", "Clicked")
            .putAttrString("label", label).putAttrDate("updated_at", Date())
        MoEHelper.getInstance(RazrApplication.getAppContext()).trackEvent("Ui_Clicked", builder.build())
    }

    /**
     * Tracks Viewed_Video with both the bucket code and its display name, looked up through
     * getBucketName before the payload is built. An unknown code still sends the event, with an
     * empty bucket_name.
     */
    @JvmStatic
    fun actionViewVideo(
        contentId: String,
        coins: Long,
        bucketCode: String,
        videoName: String,
        type: String,
        percentWatched: Double
    ) {
        val bucketName = getBucketName(bucketCode)
        val builder = PayloadBuilder()
        builder.putAttrString("content_id", contentId).putAttrLong("coins", coins)
            .putAttrString("bucket_code", bucketCode)
            .putAttrString("bucket_name", bucketName)
            .putAttrString("video_name", videoName)
            .putAttrString("commercial_type", type)
            .putAttrDouble("percent_watched", percentWatched)
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(Utils.mContext).trackEvent("Viewed_Video", builder.build())
    }

    /**
     * Finds the display name for a bucket code in SingletonUserInfo's bucket list. The loop does
     * not stop at a match, so if codes repeat the last matching entry wins; a null list or no
     * match returns "". Example: entries (A, "Alpha") then (A, "Beta") with code A give "Beta".
     */
    private fun getBucketName(bucketCode: String): String {
        var bucketName = ""
        val getUserBucketDetailsData: List<BucketDetails>? =
            SingletonUserInfo.getInstance()
                .getBucketDataList()
        if (getUserBucketDetailsData != null) {
            for (bucketDetails in getUserBucketDetailsData) {
                // equals here compares case-sensitively, so a code "a" does not match a bucket
                // coded "A".
                if (bucketDetails.code.equals(bucketCode)) {
                    bucketName = bucketDetails.name
                }
            }
        }
        return bucketName
    }

    /**
     * Photo and album views send only the bucket code, without a bucket_name lookup; the album id
     * goes under content_id, the same key used for photos and videos.
     */
    @JvmStatic
    fun actionViewPhoto(contentId: String, coins: Long, bucketCode: String) {
        val builder = PayloadBuilder()
        builder.putAttrString("content_id", contentId).putAttrLong("coins", coins)
            .putAttrString("bucket_code", bucketCode).putAttrDate("updated_at", Date())
        MoEHelper.getInstance(Utils.mContext).trackEvent("Viewed_Photo", builder.build())
    }

    @JvmStatic
    fun actionViewAlbum(albumId: String, coins: Long, bucketCode: String, screenName: String) {
        val builder = PayloadBuilder()
        builder.putAttrString("content_id", albumId).putAttrLong("coins", coins)
            .putAttrString("bucket_code", bucketCode).putAttrDate("updated_at", Date())
        MoEHelper.getInstance(Utils.mContext).trackEvent("Viewed_Album", builder.build())
    }

    /**
     * Unlike most events here, the shoutout, wardrobe and direct-line purchase events add no
     * updated_at date. The first argument is stored under the coins key as a string.
     */
    @JvmStatic
    fun actionShoutoutPurchase(shoutout: String, status: String, failureMessage: String) {
        val builder = PayloadBuilder()
        builder.putAttrString("coins", shoutout).putAttrString("status", status)
            .putAttrString("reason", failureMessage)
        MoEHelper.getInstance(RazrApplication.getAppContext())
            .trackEvent("ShoutoutPurchase", builder.build())
    }

    @JvmStatic
    fun actionWardrobePurchase(name: String, status: String, failureMessage: String) {
        val builder = PayloadBuilder()
        builder.putAttrString("coins", name).putAttrString("status", status)
            .putAttrString("reason", failureMessage)
        MoEHelper.getInstance(RazrApplication.getAppContext())
            .trackEvent("WardrobePurchase", builder.build())
    }

    /**
     * The coin count goes out as an Int here, whereas the other coin attributes in this object are
     * sent as Long or String.
     */
    @JvmStatic
    fun actionSendDirectLine(coins: Int, msg_type: String, status: String, failureMessage: String) {
        val builder = PayloadBuilder()
        builder.putAttrInt("coins", coins).putAttrString("message_type", msg_type)
            .putAttrString("status", status).putAttrString("reason", failureMessage)
        MoEHelper.getInstance(RazrApplication.getAppContext())
            .trackEvent("DirectLine", builder.build())
    }

    /**
     * Built with Properties and sent with the application context, carrying status, reason and the
     * current time.
     */
    @JvmStatic
    fun actionProfileGamification(status: String, failureMessage: String) {
        val properties = Properties()
        properties.addAttribute("status", status)
            .addAttribute("reason", failureMessage)
            .addAttribute("updated_at", Date())

        MoEHelper.getInstance(RazrApplication.getAppContext())
            .trackEvent("ProfileGamification", properties)
    }

    /**
     * Both overloads track CoinPackagePurchase for a store product id; the four-argument form
     * below adds an Int error_code attribute to the same payload.
     */
    @JvmStatic
    fun actionPurchaseCoins(inAppPurchaseProductId: String, status: String, comment: String) {
        val builder = PayloadBuilder()
        builder.putAttrString("in_app_purchase_product_id", inAppPurchaseProductId)
            .putAttrString("status", status).putAttrString("reason", comment)
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(Utils.mContext).trackEvent("CoinPackagePurchase", builder.build())
    }

    @JvmStatic
    fun actionPurchaseCoins(
        inAppPurchaseProductId: String,
        status: String,
        error_code: Int,
        comment: String
    ) {
        val builder = PayloadBuilder()
        builder.putAttrString("in_app_purchase_product_id", inAppPurchaseProductId)
            .putAttrString("status", status).putAttrString("reason", comment)
            .putAttrInt("error_code", error_code)
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(Utils.mContext).trackEvent("CoinPackagePurchase", builder.build())
    }

    /**
     * Same attributes as the coin package purchase, tracked under its own event name
     * CoinPurchaseApiCalled.
     */
    @JvmStatic
    fun actionPurchaseCoinsApi(inAppPurchaseProductId: String, status: String, comment: String) {
        val builder = PayloadBuilder()
        builder.putAttrString("in_app_purchase_product_id", inAppPurchaseProductId)
            .putAttrString("status", status).putAttrString("reason", comment)
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(Utils.mContext).trackEvent("CoinPurchaseApiCalled", builder.build())
    }

    /**
     * The event name itself includes the product id, so "pack_a" tracks
     * "CoinPackagePurchase_pack_a"; the payload holds only the current time.
     */
    @JvmStatic
    fun actionPurchaseCoinsSpecificPackage(inAppPurchaseProductId: String) { // To create tracking for each purchase available
        val builder = PayloadBuilder()
        builder.putAttrDate("updated_at", Date())
        MoEHelper.getInstance(Utils.mContext)
            .trackEvent("CoinPackagePurchase_$inAppPurchaseProductId", builder.build())
    }

    /**
     * Tracks a button press on a dialog under the Dialog event name, which rootActionDialog also
     * uses with different attributes.
     */
    @JvmStatic
    fun actionDialog(dialogTitle: String, buttonTitle: String) {
        val builder = PayloadBuilder()
        builder.putAttrString("dialog_title", dialogTitle).putAttrString("button_pressed", buttonTitle)
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(Utils.mContext).trackEvent("Dialog", builder.build())
    }

    /**
     * Sends the dialog message and device id under Dialog. Only for a logged-in user is the email
     * added, and it is still null if getUserDetails returns null. Neither branch attaches a date.
     */
    @JvmStatic
    fun rootActionDialog(dialogTitle: String) {
        if (SingletonUserInfo.getInstance().isUserLoggedIn) {
            val userDetails: UserData? = SingletonUserInfo.getInstance().getUserDetails()
            val builder = PayloadBuilder()
            builder.putAttrString("message", dialogTitle).putAttrString("device_id", Utils.getDeviceId())
                .putAttrString("email", userDetails?.email)
            MoEHelper.getInstance(Utils.mContext).trackEvent("Dialog", builder.build())
        } else {
            val builder = PayloadBuilder()
            builder.putAttrString("message", dialogTitle).putAttrString("device_id", Utils.getDeviceId())
            MoEHelper.getInstance(Utils.mContext).trackEvent("Dialog", builder.build())
        }
    }

    @JvmStatic
    fun actionContentPurchase(
        purchaseResponse: PurchaseResponse?,
        contentId: String,
        contentTitle: String,
        contentType: String,
        commercialType: String,
        bucketCode: String,
        coins: String,
        status: String,
        comment: String
    ) {
        // Every branch below puts the same thirteen attributes; only content_purchase_product_id
        // differs. It holds the purchase _id when present, otherwise a marker naming the first
        // null on the path response, data, purchase, _id: "purchaseResponseObject null",
        // "dataObject null", "purchaseObject null" or "productID null". The bucket name is looked
        // up once, before any branch.
        val bucketName = getBucketName(bucketCode)
        val builder = PayloadBuilder()
        if (purchaseResponse != null) {
            if (purchaseResponse.data != null) {
                if (purchaseResponse.data!!.purchase != null) {
                    // The 200 and non-200 branches put identical attributes; status_code itself is
                    // never added to the payload.
                    if (purchaseResponse.status_code == 200) {
                        // Example: a response with data and purchase present but a null _id
                        // reaches the else below and sends "productID null" as the product id.
                        if (purchaseResponse.data!!.purchase!!._id != null) {
                            builder.putAttrInt("quantity", 1)
                                .putAttrString(
                                    "content_purchase_product_id",
                                    purchaseResponse.data!!.purchase!!._id
                                )
                                .putAttrString("content_id", contentId)
                                .putAttrDate("purchase_date", Date())
                                .putAttrString("currency", "rupees")
                                .putAttrString("content_name", contentTitle)
                                .putAttrString("content_type", contentType)
                                .putAttrString("commercial_type", commercialType)
                                .putAttrString("bucket_code", bucketCode)
                                .putAttrString("bucket_name", bucketName)
                                .putAttrString("coins", coins)
                                .putAttrString("status", status)
                                .putAttrString("reason", comment)
                        } else {
                            builder.putAttrInt("quantity", 1)
                                .putAttrString("content_purchase_product_id", "productID null")
                                .putAttrString("content_id", contentId)
                                .putAttrDate("purchase_date", Date())
                                .putAttrString("currency", "rupees")
                                .putAttrString("content_name", contentTitle)
                                .putAttrString("content_type", contentType)
                                .putAttrString("commercial_type", commercialType)
                                .putAttrString("bucket_code", bucketCode)
                                .putAttrString("bucket_name", bucketName)
                                .putAttrString("coins", coins)
                                .putAttrString("status", status)
                                .putAttrString("reason", comment)
                        }
                    } else {
                        if (purchaseResponse.data!!.purchase!!._id != null) {
                            builder.putAttrInt("quantity", 1)
                                .putAttrString(
                                    "content_purchase_product_id",
                                    purchaseResponse.data!!.purchase!!._id
                                )
                                .putAttrString("content_id", contentId)
                                .putAttrDate("purchase_date", Date())
                                .putAttrString("currency", "rupees")
                                .putAttrString("content_name", contentTitle)
                                .putAttrString("content_type", contentType)
                                .putAttrString("commercial_type", commercialType)
                                .putAttrString("bucket_code", bucketCode)
                                .putAttrString("bucket_name", bucketName)
                                .putAttrString("coins", coins)
                                .putAttrString("status", status)
                                .putAttrString("reason", comment)
                        } else {
                            builder.putAttrInt("quantity", 1)
                                .putAttrString("content_purchase_product_id", "productID null")
                                .putAttrString("content_id", contentId)
                                .putAttrDate("purchase_date", Date())
                                .putAttrString("currency", "rupees")
                                .putAttrString("content_name", contentTitle)
                                .putAttrString("content_type", contentType)
                                .putAttrString("commercial_type", commercialType)
                                .putAttrString("bucket_code", bucketCode)
                                .putAttrString("bucket_name", bucketName)
                                .putAttrString("coins", coins)
                                .putAttrString("status", status)
                                .putAttrString("reason", comment)
                        }
                    }
                } else {
                    // Reached when data is present but data.purchase is null.
                    builder.putAttrInt("quantity", 1)
                        .putAttrString("content_purchase_product_id", "purchaseObject null")
                        .putAttrString("content_id", contentId)
                        .putAttrDate("purchase_date", Date())
                        .putAttrString("currency", "rupees")
                        .putAttrString("content_name", contentTitle)
                        .putAttrString("content_type", contentType)
                        .putAttrString("commercial_type", commercialType)
                        .putAttrString("bucket_code", bucketCode)
                        .putAttrString("bucket_name", bucketName)
                        .putAttrString("coins", coins)
                        .putAttrString("status", status)
                        .putAttrString("reason", comment)
                }
            } else {
                // Reached when the response exists but its data is null.
                builder.putAttrInt("quantity", 1)
                    .putAttrString("content_purchase_product_id", "dataObject null")
                    .putAttrString("content_id", contentId)
                    .putAttrDate("purchase_date", Date())
                    .putAttrString("currency", "rupees")
                    .putAttrString("content_name", contentTitle)
                    .putAttrString("content_type", contentType)
                    .putAttrString("commercial_type", commercialType)
                    .putAttrString("bucket_code", bucketCode)
                    .putAttrString("bucket_name", bucketName).putAttrString("coins", coins)
                    .putAttrString("status", status).putAttrString("reason", comment)
            }
        } else {
            // Reached when purchaseResponse itself is null.
            builder
                .putAttrInt("quantity", 1)
                .putAttrString("content_purchase_product_id", "purchaseResponseObject null")
                .putAttrString("content_id", contentId)
                .putAttrDate("purchase_date", Date()).putAttrString("currency", "rupees")
                .putAttrString("content_name", contentTitle)
                .putAttrString("content_type", contentType)
                .putAttrString("commercial_type", commercialType)
                .putAttrString("bucket_code", bucketCode)
                .putAttrString("bucket_name", bucketName)
                .putAttrString("coins", coins)
                .putAttrString("status", status)
                .putAttrString("reason", comment)
        }
        // Exactly one ContentPurchase event is tracked whichever branch ran, using Utils.mContext.
        MoEHelper.getInstance(Utils.mContext).trackEvent("ContentPurchase", builder.build())
    }

    @JvmStatic
    fun actionEventPurchase(
        purchaseResponse: PurchaseResponse?,
        eventId: String,
        eventTitle: String,
        coins: String,
        status: String,
        comment: String
    ) {
        // Uses the same null-path markers as actionContentPurchase for
        // content_purchase_product_id. When a purchase object exists, price is its coins string
        // parsed by price() and sent as a Long; otherwise price holds the marker string, so the
        // attribute's type differs between branches. quantity is added only when the whole
        // response is null.
        val builder = PayloadBuilder()
        if (purchaseResponse != null) {
            if (purchaseResponse.data != null) {
                if (purchaseResponse.data!!.purchase != null) {
                    // As with content purchases, both sides of the 200 check send the same
                    // attributes; only the chaining order differs.
                    if (purchaseResponse.status_code == 200) {
                        if (purchaseResponse.data!!.purchase!!._id != null) {
                            // price() turns the purchase's coins string into a Long, so "150" is
                            // sent as 150 and an unparsable value as 0.
                            builder
                                .putAttrString(
                                    "content_purchase_product_id",
                                    purchaseResponse.data!!.purchase!!._id
                                )
                                .putAttrString("event_id", eventId)
                                .putAttrDate("purchase_date", Date())
                                .putAttrLong(
                                    "price",
                                    price(purchaseResponse.data!!.purchase!!.coins)
                                ).putAttrString("currency", "rupees")
                                .putAttrString("event_name", eventTitle)
                                .putAttrString("coins", coins)
                                .putAttrString("status", status)
                                .putAttrString("reason", comment)
                        } else {
                            builder
                                .putAttrString("content_purchase_product_id", "productID null")
                                .putAttrString("event_id", eventId)
                                .putAttrDate("purchase_date", Date())
                                .putAttrLong(
                                    "price",
                                    price(purchaseResponse.data!!.purchase!!.coins)
                                ).putAttrString("currency", "rupees")
                                .putAttrString("event_name", eventTitle)
                                .putAttrString("coins", coins)
                                .putAttrString("status", status)
                                .putAttrString("reason", comment)
                        }
                    } else {
                        if (purchaseResponse.data!!.purchase!!._id != null) {
                            builder
                                .putAttrString(
                                    "content_purchase_product_id",
                                    purchaseResponse.data!!.purchase!!._id
                                ).putAttrDate("purchase_date", Date())
                                .putAttrString("event_id", eventId)
                                .putAttrLong(
                                    "price",
                                    price(purchaseResponse.data!!.purchase!!.coins)
                                ).putAttrString("currency", "rupees")
                                .putAttrString("event_name", eventTitle)
                                .putAttrString("coins", coins)
                                .putAttrString("status", status)
                                .putAttrString("reason", comment)
                        } else {
                            builder
                                .putAttrString("content_purchase_product_id", "productID null")
                                .putAttrDate("purchase_date", Date())
                                .putAttrString("event_id", eventId)
                                .putAttrLong(
                                    "price",
                                    price(purchaseResponse.data!!.purchase!!.coins)
                                ).putAttrString("currency", "rupees")
                                .putAttrString("event_name", eventTitle)
                                .putAttrString("coins", coins).putAttrString("status", status)
                                .putAttrString("reason", comment)
                        }
                    }
                } else {
                    builder
                        .putAttrString("content_purchase_product_id", "purchaseObject null")
                        .putAttrDate("purchase_date", Date()).putAttrString("event_id", eventId)
                        .putAttrString("price", "purchaseObject null")
                        .putAttrString("currency", "rupees")
                        .putAttrString("event_name", eventTitle).putAttrString("coins", coins)
                        .putAttrString("status", status).putAttrString("reason", comment)
                }
            } else {
                builder
                    .putAttrString("content_purchase_product_id", "dataObject null")
                    .putAttrDate("purchase_date", Date())
                    .putAttrString("event_id", eventId).putAttrString("price", "dataObject null")
                    .putAttrString("currency", "rupees").putAttrString("event_name", eventTitle)
                    .putAttrString("coins", coins).putAttrString("status", status)
                    .putAttrString("reason", comment)
            }
        } else {
            builder.putAttrInt("quantity", 1)
                .putAttrString("content_purchase_product_id", "purchaseResponseObject null")
                .putAttrDate("purchase_date", Date())
                .putAttrString("event_id", eventId)
                .putAttrString("price", "purchaseResponseObject null")
                .putAttrString("currency", "rupees").putAttrString("event_name", eventTitle)
                .putAttrString("coins", coins).putAttrString("status", status)
                .putAttrString("reason", comment)
        }
        // Sent with the application context, unlike ContentPurchase, which uses Utils.mContext.
        MoEHelper.getInstance(RazrApplication.getAppContext())
            .trackEvent("EventPurchase", builder.build())
    }

    /**
     * Parses a coin string to Long, returning 0 on any exception: "40" gives 40, while "", "4.5"
     * or a number beyond Long range give 0.
     */
    private fun price(str: String): Long{
        var data:Long=0
        try {
            var long = str!!.toLong()
            // data starts at 0, so adding the parsed value is the same as returning it; on failure
            // data stays 0.
            data+= long!!
        }catch (exception:Exception){

        }

        return data
    }

    /**
     * Tracks SendGiftClicked with gift id and count passed through as strings, plus status, reason
     * and the current time.
     */
    @JvmStatic
    fun actionGiftSend(giftId: String, giftCount: String, status: String, comment: String) {
        val builder = PayloadBuilder()
        builder.putAttrString("gift_id", giftId).putAttrString("gift_count", giftCount)
            .putAttrString("status", status).putAttrString("reason", comment)
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(Utils.mContext).trackEvent("SendGiftClicked", builder.build())
    }

    /**
     * Sends the comment text itself alongside content id, bucket code, status and reason.
     */
    @JvmStatic
    fun actionComment(id: String, bucketCode: String, comment: String, status: String, reason: String) {
        val builder = PayloadBuilder()
        builder.putAttrString("content_id", id).putAttrString("bucket_code", bucketCode)
            .putAttrDate("updated_at", Date()).putAttrString("status", status)
            .putAttrString("reason", reason).putAttrString("comment", comment)
        MoEHelper.getInstance(Utils.mContext).trackEvent("Comment", builder.build())
    }

    /**
     * Like and the three-argument Share below send reward coins as a Long under coins.
     */
    @JvmStatic
    fun actionLike(id: String, bucketCode: String, reward_coins: Long, status: String, reason: String) {
        val builder = PayloadBuilder()
        builder.putAttrString("content_id", id).putAttrString("status", status)
            .putAttrString("reason", reason).putAttrString("bucket_code", bucketCode)
            .putAttrLong("coins", reward_coins).putAttrDate("updated_at", Date())
        MoEHelper.getInstance(Utils.mContext).trackEvent("Like", builder.build())
    }

    /**
     * Two overloads share the Share event name: this one sends bucket and reward coins with
     * Utils.mContext; the other sends the sharing app and content type with the application
     * context.
     */
    @JvmStatic
    fun actionShare(id: String, bucketCode: String, reward_coins: Long) {
        val builder = PayloadBuilder()
        builder.putAttrString("content_id", id).putAttrString("bucket_code", bucketCode)
            .putAttrLong("coins", reward_coins).putAttrDate("updated_at", Date())
        MoEHelper.getInstance(Utils.mContext).trackEvent("Share", builder.build())
    }

    /**
     * Tracks a tap on locked content with only its id and the current time.
     */
    @JvmStatic
    fun actionLockedContent(id: String) {
        val builder = PayloadBuilder()
        builder.putAttrString("content_id", id).putAttrDate("updated_at", Date())
        MoEHelper.getInstance(Utils.mContext).trackEvent("Clicked_Locked_Content", builder.build())
    }

    @JvmStatic
    fun actionShare(contentId: String, appName: String, contentType: String) {
        val builder = PayloadBuilder()
        builder.putAttrString("content_id", contentId).putAttrString("share_via", appName)
            .putAttrString("content_type", contentType).putAttrDate("updated_at", Date())
        MoEHelper.getInstance(RazrApplication.getAppContext()).trackEvent("Share", builder.build())
    }

    /**
     * Returns the SDK level as a decimal string, so SDK_INT 30 gives "30"; updateDeviceAndAppInfo
     * sends it as android_version_number.
     */
    @JvmStatic
    fun getDeviceOsVersion(): String {
        return "" + Build.VERSION.SDK_INT
    }

}
