/*
 * Runs the email sign-up screen. onCreate sets up the fonts and buttons, starts a config request
 * whose result is stored in SingletonUserInfo, and turns two phrases in the terms text into links.
 * The verify button runs callRegisterApi, which stops at the first failed check, then builds a
 * form map and hands it to callRegisterUserApi for the network post. A 201 reply clears the stored
 * referrer id and opens a dialog whose button goes to LoginActivityNew. Any other reply shows the
 * server's first error message. The two requests share one progress bar.
 */
package com.jaltanex.ankitadave.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.jaltanex.ankitadave.R
import com.jaltanex.ankitadave.commonclasses.PPSharedPreference
import com.jaltanex.ankitadave.commonclasses.SingletonUserInfo
import com.jaltanex.ankitadave.models.Login
import com.jaltanex.ankitadave.retrofit.ApiClient
import com.jaltanex.ankitadave.retrofit.PostApiClient
import com.jaltanex.ankitadave.retrofit.RestCallBack
import com.jaltanex.ankitadave.utils.FirebaseAnalyticsUtil
import com.jaltanex.ankitadave.utils.MoEngageUtil
import com.jaltanex.ankitadave.utils.TextViewUtils
import com.jaltanex.ankitadave.utils.Utils
import com.jaltanex.ankitadave.widget.progressbar.CustomProgressBar

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_signup.*

import retrofit2.Call
import retrofit2.Response

class SignupActivity : RazrActivity() {
    val screenName = "Sign up screen"
    val loginSource = "email"
    /**
     * Lazy, so the bar is built the first time either request shows or dismisses it, after the
     * activity exists; both requests use this one instance.
     */
    val progressBar: CustomProgressBar by lazy { CustomProgressBar(this, "") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)
        // Masks the typed password, whatever input type the layout sets.
        et_password.setTransformationMethod(PasswordTransformationMethod())
        cb_18yrs.typeface = ResourcesCompat.getFont(this, R.font.nunito)
        cb_receive_updates.typeface = ResourcesCompat.getFont(this, R.font.nunito)
        ti_email.typeface = ResourcesCompat.getFont(this, R.font.nunito)
        ti_password.typeface = ResourcesCompat.getFont(this, R.font.nunito)
        ti_name.typeface = ResourcesCompat.getFont(this, R.font.nunito)
        Utils.setStatusBarColor(this)
        iv_back.setOnClickListener {
            onBackPressed()
        }
        tv_switch.setOnClickListener{
            startActivity(Intent(this, LoginActivityNew::class.java))
        }
        bt_verify_email.setOnClickListener{
            callRegisterApi()
        }
        // The link handlers read their URLs from SingletonUserInfo at click time, not here, so a
        // config reply that arrives after setup can still be used.
        callArtistConfigApi()
        setupTermsAndPrivacyPolicy()
    }

    /**
     * The checks run in a fixed order: network, name, email, password, terms, age. Each one
     * returns at its first failure, so the user sees one error at a time. Only the network failure
     * is also logged to analytics.
     */
    private fun callRegisterApi() {
        if (!Utils.isNetworkAvailable(application)) {
            Utils.sendEventGA(screenName, "Register via Email","No Internet")
            Utils.DialogOneButton(this, getString(R.string.str_info), getString(R.string.str_network_not_available), true)
            return
        }
        val name = et_name.text.toString()
        if (TextUtils.isEmpty(name)){
            TextViewUtils.setErrorText(et_name,"Full Name cannot be empty",true)
            return
        }
        // Length is counted on the untrimmed text: "Ann" (3) fails, "Anna" (4) passes, and so does
        // "Ann " with a trailing space.
        if (name.length <= 3){
            TextViewUtils.setErrorText(et_name,"Full Name is too short.",true)
            return
        }
        // Only letters, digits, '.', '?' and spaces are allowed, so "Mary-Jane" fails on the
        // hyphen. The empty case was already caught above, though this pattern would accept it.
        if (!name.matches(Regex("^[a-zA-Z0-9.? ]*"))){
            TextViewUtils.setErrorText(et_name,"Invalid Full Name",true)
            return
        }
        // Trims every character at or below the space character from both ends, not just spaces.
        val email = et_email.text.toString().trim { it <= ' ' }
        if (!Utils.isValidEmail(email)){
            TextViewUtils.setErrorText(et_email,"Please enter a valid email address", true)
            return
        }
        val password = et_password.text.toString()
        // matches() needs the whole string to fit: 6 to 20 non-whitespace characters with at least
        // one digit and one letter. "abc123" passes, "abcdef" fails (no digit), "abc 123" fails
        // (space).
        if (!password.matches(Regex(pattern = "((?=.*\\d)(?=.*[A-Za-z])(?=\\S+\$).{6,20})"))){
            TextViewUtils.setErrorText(et_password,getString(R.string.str_demo_password),true)
            return
        }
        // The terms box is checked before the age box, so with both unticked only the terms toast
        // shows.
        if (!cb_terms.isChecked){
            Toast.makeText(applicationContext, "Please agree to the terms and conditions in order to continue", Toast.LENGTH_LONG).show()
            return
        }
        if (!cb_18yrs.isChecked){
            Toast.makeText(applicationContext, "You must be at least 18 years old in order to use this app", Toast.LENGTH_LONG).show()
            return
        }

        // Keys are the form fields the register call sends. The whole name goes in first_name with
        // an empty last_name, and the password is repeated as its confirmation.
        var loginHash: HashMap<String, String> = HashMap<String, String>()
        loginHash["first_name"] = name
        loginHash["last_name"] = ""
        loginHash["email"] = email
        loginHash["password"] = password
        loginHash["password_confirmation"] = password
        loginHash["device_id"] = Utils.getDeviceId()
        loginHash["identity"] = "email"
        // The referrer id goes out with each registration request until one creates the account,
        // which clears it.
        val referrerId = PPSharedPreference.getInstance().sharedPreferences.getString("referrer_id", "")
        if (referrerId.isNotEmpty()) {
            loginHash["referrer_customer_id"] = referrerId
        }

        callRegisterUserApi(loginHash)
    }

    /**
     * Hides the whole form; registerEmail is what calls it.
     */
    private fun prepareOtpView(){
        layout_signup.visibility = View.GONE
    }

    private fun prepareSignupView(){
        layout_signup.visibility = View.VISIBLE
    }

    /**
     * Links are found by searching the text already in tv_terms. Each phrase must appear there
     * exactly, in the same case, for withClickableSpan to place its span.
     */
    private fun setupTermsAndPrivacyPolicy(){
        val tncPPText = tv_terms.text.toString()
        val ss = SpannableString(tncPPText)
        ss.withClickableSpan("terms of use") {
            // An empty URL shows a toast instead of opening the web view, and no MoEngage event is
            // sent.
            val termsUrl = SingletonUserInfo.getInstance().termsAndConditionsUrl()
            if (termsUrl.isNotEmpty()) {
                MoEngageUtil.actionClicked("Register_Screen_Terms_And_Condition")
                Utils.openWebView(applicationContext, termsUrl, "Terms & Conditions")
            } else {
                Toast.makeText(applicationContext, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show()
            }
        }
        ss.withClickableSpan("privacy policy") {
            val privacyPolicyUrl = SingletonUserInfo.getInstance().privacyPolicyUrl()
            if (privacyPolicyUrl.isNotEmpty()) {
                MoEngageUtil.actionClicked("Register_Screen_Privacy_Policy")
                Utils.openWebView(applicationContext, privacyPolicyUrl, "Privacy Policy")
            } else {
                Toast.makeText(applicationContext, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show()
            }
        }

        tv_terms.text = ss
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        tv_terms.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Shown on a successful registration: a full-screen dialog with a transparent background and a
     * fixed heading. A tap outside it only closes the dialog and leaves the user on this screen.
     */
    private fun singleMessageDialog(context: Context, message: String) {
        val singleMsgDialog = Dialog(context)
        singleMsgDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        singleMsgDialog.setContentView(R.layout.layout_dialog_feedback)
        singleMsgDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        singleMsgDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        singleMsgDialog.setCanceledOnTouchOutside(true)
        singleMsgDialog.show()

        val heading = singleMsgDialog.findViewById<TextView>(R.id.get_feedback)
        heading.setText("Registration successful")
        heading.textSize = 20f

        val mMsg = singleMsgDialog.findViewById<TextView>(R.id.tv_descrip)
        mMsg.setText(message)

        singleMsgDialog.findViewById<View>(R.id.btn_done).setBackgroundResource(R.drawable.green_bg_box)

        // Dismisses before starting the login screen, then finishes this activity so Back does not
        // return to the filled-in form.
        singleMsgDialog.findViewById<View>(R.id.btn_done).setOnClickListener {
            singleMsgDialog.dismiss()
            startActivity(Intent(this, LoginActivityNew::class.java))
            finish()
        }
    }

    /**
     * Attaches a span to the first match of string only; later matches stay plain text.
     * SPAN_EXCLUSIVE_EXCLUSIVE means text inserted at either edge is not part of the link. Returns
     * the receiver so calls can be chained.
     */
    private fun SpannableString.withClickableSpan(string: String, function: () -> Unit): SpannableString {
        val clickable = object : ClickableSpan() {
            override fun onClick(view: View) {
                // On API 19 and above, cancels pending input events on the TextView so a queued
                // click or long press is not also delivered after the span's click.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    view.cancelPendingInputEvents()
                }
                function()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
                // Draws the link underlined in R.color.blue instead of the theme's link color.
                ds.setColor(ContextCompat.getColor(applicationContext, R.color.blue))
            }
        }
        val startIndexOfLink = this.indexOf(string)

        this.setSpan(
            clickable,
            startIndexOfLink,
            startIndexOfLink + string.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return this
    }

    /**
     * Stores artistconfig only when the body is present, status_code is 200, and both data and
     * artistconfig are non-null. Every other outcome, including failures, is silently ignored.
     */
    fun callArtistConfigApi() {
        val call: Call<Login> = ApiClient.get().getConfig("ARTIST_ID_PLACEHOLDER","android","1.4.4")

        call.enqueue(object : RestCallBack<Login>() {

            override fun onResponseSuccess(response: Response<Login>) {
                progressBar.dismiss()
                if (response.body() != null) {
                    if (response.body()!!.status_code == 200) {

                        if (response.body()!!.data != null) {
                            if (response.body()!!.data.artistconfig != null) {
                                SingletonUserInfo.getInstance()
                                    .setArtistConfigDetails(response.body()!!.data.artistconfig)
                            }
                        }
                    }
                }
            }

            override fun onResponseFailure(errorCode: Int, msg: String) {
            }
        })
    }

    /**
     * Shows the progress bar before sending; both callback paths dismiss it.
     */
    fun callRegisterUserApi(loginHash: HashMap<String, String>) {
        progressBar.show()
        val call = PostApiClient.get().createNewUser(loginHash,"1.4.4")
        call.enqueue(object : RestCallBack<Login>() {
            override fun onResponseSuccess(response: Response<Login>) {
                progressBar.dismiss()

                if (response.body() != null) {

                    // 201 is the only code handled as a created account.
                    if (response.body()!!.status_code == 201) { //for success
                        val editor = PPSharedPreference.getInstance().sharedPreferences.edit()
                        editor.putString("referrer_id", "") //Removing referral code once used
                        editor.apply()

                        if (response.body()!!.data.reward !=null) {
                            val rewardAmount = response.body()!!.data.reward.coins
                            // For example, 50 coins gives "You have been rewarded 50 coins. "
                            // followed by the success string.
                            val rewardMsg = "You have been rewarded $rewardAmount coins. ${getString(R.string.str_success_registration_new)}"
                            singleMessageDialog(this@SignupActivity, rewardMsg)
                        } else {
                            singleMessageDialog(this@SignupActivity, getString(R.string.str_success_registration_new))
                        }

                        // Runs right after the dialog opens: show() does not block, so these flags
                        // and the analytics events are recorded while the dialog is on screen.
                        SingletonUserInfo.getInstance().setIsMobileVerified(response.body()!!.data.customer.mobile_verified)
                        SingletonUserInfo.getInstance().setIsEmailVerified(response.body()!!.data.customer.email_verified)

                        Utils.sendEventGA(screenName, "Register via Email", "Success")
                        MoEngageUtil.setUserAttributes(applicationContext)
                        MoEngageUtil.actionEmailSignUp(
                            "Success",
                            ""
                        )
                        FirebaseAnalyticsUtil.actionSignUp(loginSource)

                    } else if (response.body()!!.status_code == 202) {
                        // 202 differs from the final else branch only in also sending a Google
                        // Analytics event. Both show error_messages[0].
                        Utils.singleBtnMsgDialog(this@SignupActivity, response.body()!!.error_messages[0])

                        MoEngageUtil.actionEmailSignUp(
                            "Failed",
                            "response status_code " + response.body()!!.status_code
                        )
                        Utils.sendEventGA(screenName, "Register via Email", "Error : " + response.body()!!.error_messages[0])
                    } else {
                        // Any other status code shows the first server message and logs to
                        // MoEngage, with no Google Analytics event.
                        Utils.singleBtnMsgDialog(this@SignupActivity, response.body()!!.error_messages[0])
                        MoEngageUtil.actionEmailSignUp(
                            "Failed",
                            "response status_code " + response.body()!!.status_code
                        )
                    }
                }
            }

            // Covers failures reported by RestCallBack. The user gets a short generic toast, while
            // the message in msg goes only to the analytics events.
            override fun onResponseFailure(errorCode: Int, msg: String) {
                progressBar.dismiss()

                MoEngageUtil.actionEmailSignUp(
                    "Failed",
                    msg
                )
                Utils.sendEventGA(screenName, "Register via Email", "Error : " + msg)
                Toast.makeText(this@SignupActivity, "Sign Up failed", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Ignores loginHash and only hides the sign-up form through prepareOtpView.
     */
    fun registerEmail(loginHash: HashMap<String, String>) {
        prepareOtpView()
    }
}
