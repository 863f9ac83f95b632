/*
 * Collects a star rating and an optional comment for a private video call, posts them to the
 * server, and then sends the user back to the home screen. Launch puts the call object in the
 * intent. onCreate reads it, binds the views and makes this activity the click listener for the
 * back icon and the send button. A send click runs validate, builds the form parameters and passes
 * them to submitFeedbackToServer. That method shows a progress bar, enqueues the request, and on
 * each outcome shows a toast or dialog and logs an analytics event. Both result dialogs return
 * through onBackPressed, which clears the task and opens HomeScreen.
 */
package com.jaltanex.ankitadave.videocall

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.ankitadaveofficial.R
import com.jaltanex.ankitadave.activity.HomeScreen
import com.jaltanex.ankitadave.commonclasses.PPSharedPreference
import com.jaltanex.ankitadave.interfaces.OnActionCompleted
import com.jaltanex.ankitadave.models.ContentDetailsPojo
import com.jaltanex.ankitadave.models.HomeModel
import com.jaltanex.ankitadave.models.MsgType
import com.jaltanex.ankitadave.retrofit.ApiClient
import com.jaltanex.ankitadave.retrofit.RestCallBack
import com.jaltanex.ankitadave.utils.Utils
import com.jaltanex.ankitadave.widget.progressbar.CustomProgressBar
import retrofit2.Response

class VcFeedbackActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Used as the screen label for every analytics event this activity sends.
     */
    private val screenName = "LiveEventFeedback"
    private lateinit var mContext: Context
    /**
     * Set in onCreate from the "privateCallObj" extra; its _id and artist_id go into the request
     * parameters.
     */
    lateinit var privateCall: ContentDetailsPojo
    private lateinit var customProgressBar : CustomProgressBar
    var iv_back: ImageView? = null
    var imageview_event: ImageView? = null
    var edt_comment: EditText? = null
    var ratingBar: RatingBar? = null
    var txt_send: AppCompatButton? = null

    private fun initViews() {
        // Created here, after onCreate has assigned mContext, and shown or cancelled around the
        // network call.
        customProgressBar = CustomProgressBar(mContext, "")
        iv_back = findViewById(R.id.iv_back)
        imageview_event = findViewById(com.jaltanex.ankitadave.R.id.imageview_event)
        edt_comment = findViewById(com.jaltanex.ankitadave.R.id.edt_comment)
        ratingBar = findViewById(com.jaltanex.ankitadave.R.id.ratingBar)


        txt_send = findViewById(com.jaltanex.ankitadave.R.id.txt_send)
    }

    private fun setListeners() {
        iv_back!!.setOnClickListener(this)
        txt_send!!.setOnClickListener(this)
    }

    private fun submitFeedbackToServer(params: HashMap<String, String>) {
        customProgressBar.show()
        // The auth token comes from shared preferences and falls back to an empty string when none
        // is stored; params carries the fields built in onClick.
        val api = ApiClient.get()!!.postVcFeedback(
            PPSharedPreference.getInstance().sharedPreferences.getString(
                "auth_token",
                ""
            ),
            params, "1.4.4"
        )
        api.enqueue(object : RestCallBack<HomeModel>() {
            // Transport or HTTP failure: hide the progress bar, show the callback's message and
            // log it together with the entity id.
            override fun onResponseFailure(errorCode: Int, msg: String?) {
                customProgressBar.cancel()
                Utils.showToastMsg(mContext, msg, Toast.LENGTH_SHORT)
                Utils.sendEventGA(
                    screenName, "postVcFeedback : " + params["entity_id"],
                    "Failed : $msg"
                )
            }

            //on success/response
            override fun onResponseSuccess(response: Response<HomeModel>?) {
                customProgressBar.cancel()
                // Only a non-null body with statusCode 200 reaches a dialog; a null body or any
                // other code falls through to the generic toast below.
                if (response!!.body() != null) {
                    val statusCode = response.body()!!.statusCode
                    if (statusCode != null && statusCode == 200) {
                        val error = response.body()!!.error
                        if (error!!) {
                            var msg: String? = null
                            // msg stays null when the server sends no error messages; otherwise
                            // only the first one is shown.
                            if (response.body()!!.errorMessages != null && !response.body()!!
                                    .errorMessages.isEmpty()
                            ) {
                                msg = response.body()!!.errorMessages[0]
                            }
                            Utils.singleBtnMsgDialog(
                                mContext,
                                "",
                                msg,
                                "Cancel", object : OnActionCompleted {
                                    // onAction completed
                                    override fun actionCompleted(msgType: MsgType, message: String) {
                                        // Dismissing either result dialog leaves the screen
                                        // through onBackPressed, which lands on HomeScreen.
                                        onBackPressed()
                                    }
                                })
                            Utils.sendEventGA(
                                screenName, "postVcFeedback : " + params["entity_id"],
                                "Failed : $msg"
                            )
                            // This return and the one in the success branch stop the generic
                            // failure toast after this block from also firing.
                            return
                        } else {
                            Utils.singleBtnMsgDialog(
                                mContext,
                                "",
                                response.body()!!.message,
                                "OK", object : OnActionCompleted {
                                    // onAction completed
                                    override fun actionCompleted(msgType: MsgType, message: String) {
                                        onBackPressed()
                                    }
                                })

                            // event
                            Utils.sendEventGA(
                                screenName, "postVcFeedback : " + params["entity_id"],
                                "Success : ${response.body()!!.message}"
                            )
                            return
                        }
                    }
                }
                //something wrong
                Utils.showToastMsg(
                    mContext,
                    mContext.getString(com.jaltanex.ankitadave.R.string.str_something_wrong),
                    Toast.LENGTH_SHORT
                )

                // event
                Utils.sendEventGA(
                    screenName, "postVcFeedback : " + params["entity_id"],
                    "Failed : Response Null"
                )
            }
        })
    }

    private fun validate(): Boolean {
        // RatingBar reports 0 when no star is chosen, so sending without a rating is blocked,
        // while the comment stays optional.
        if (ratingBar!!.rating == 0f) {
            Utils.showToastMsg(mContext,
                "Please rate between 1 to 5 stars", Toast.LENGTH_SHORT)
            return false
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.jaltanex.ankitadave.R.layout.activity_vc_feedback)
        mContext = this
        var bundle: Bundle? = null
        if (intent != null) bundle = intent.extras
        if (bundle != null) {
            privateCall = bundle.getParcelable("privateCallObj")!!
        }
        initViews()
        setListeners()
    }

    /**
     * Runs the default back handling, then starts HomeScreen with CLEAR_TOP and NEW_TASK, and
     * finishAffinity closes this task's activities, so back always ends at home rather than at the
     * previous screen.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(mContext, HomeScreen::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finishAffinity()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_back -> {
                // Back is only handled when Utils.isDoubleClick returns false for this tap.
                if (!Utils.isDoubleClick()) {
                    onBackPressed()
                }
            }
            com.jaltanex.ankitadave.R.id.txt_send -> {
                if (validate()) {
                    var commentText: String? = ""
                    commentText = if (edt_comment!!.text != null) edt_comment!!.text.toString() else ""
                    // trim whitespace and control characters at both ends
                    val comment = if (!TextUtils.isEmpty(commentText)) commentText.trim { it <= ' ' } else ""

                    if (Utils.isNetworkAvailable(mContext)) {
                        val params = HashMap<String, String>()
                        params["entity_id"] = privateCall._id
                        params["feedback"] = comment
                        // The rating is a float, so four stars is sent as "4.0".
                        params["ratings"] = ratingBar!!.rating.toString() + ""
                        params["platform"] = "android"
                        params["v"] = "1.4.4"

                        // artist_id is added only when it is non-empty; entity_id, feedback,
                        // ratings, platform and v are always sent.
                        if (!TextUtils.isEmpty(privateCall.artist_id)) {
                            params["artist_id"] = privateCall.artist_id
                        }

                        submitFeedbackToServer(params)
                    } else {
                        // Without a network nothing is sent; the user sees a dialog and stays on
                        // this screen with the input intact.
                        Utils.singleBtnMsgDialog(
                            mContext,
                            "",
                            mContext.getString(com.jaltanex.ankitadave.R.string.msg_internet_connection),
                            "OK"
                        )
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Entry point: stores the call under the same key that onCreate reads.
         */
        fun Launch(mcontext: Context, privateCall: ContentDetailsPojo) {
            val intent = Intent(mcontext, VcFeedbackActivity::class.java)
            intent.putExtra("privateCallObj", privateCall)
            mcontext.startActivity(intent)
        }
    }
}
