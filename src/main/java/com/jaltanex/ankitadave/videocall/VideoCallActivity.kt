/*
 * Runs a one-to-one Agora video call screen. onCreate reads the app id, token, channel, uid and
 * call details from the intent, then asks for permissions one at a time; once all are granted it
 * builds the RtcEngine, sets the video profile, attaches the local preview and joins the channel.
 * Engine callbacks arrive in mRtcEventHandler, which moves to the UI thread to attach the remote
 * video when its first frame decodes, start the call countdown when a remote user joins, and end
 * the call when that user goes offline. The end button, a confirmed back press, timer expiry and
 * remote leave all go through finishVideoCall, which tears down the engine and opens the feedback
 * screen. The button listeners use mRtcEngine, so setListeners runs only after engine setup.
 */
package com.jaltanex.ankitadave.videocall

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.jaltanex.ankitadave.R
import com.jaltanex.ankitadave.commonclasses.SingletonUserInfo
import com.jaltanex.ankitadave.models.ContentDetailsPojo

import io.agora.rtc.Constants
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.VideoCanvas
import io.agora.rtc.video.VideoEncoderConfiguration

class VideoCallActivity : AppCompatActivity(), View.OnClickListener {
    var agoraAppId = ""
    var agoraToken = ""
    var channelName = ""
    var optionalInfo = ""
    /**
     * Local user id passed to joinChannel and setupLocalVideo; it arrives as a string extra and is
     * parsed with toInt, so a non-numeric extra throws NumberFormatException in onCreate.
     */
    var customerUid = 0

    lateinit var mContext: Context
    /**
     * Null until initializeAgoraEngine runs and null again after finishVideoCall; callers
     * dereference it with !!, so engine calls made outside that window throw.
     */
    var mRtcEngine: RtcEngine? = null// Tutorial Step 1


    /**
     * Read by startCountDownTimer for the call length and handed to the feedback screen; being
     * lateinit, it stays unset if the activity starts without extras.
     */
    lateinit var privateCallObj: ContentDetailsPojo
    /**
     * Index order matches the request-code chain 22, 23, 24, 25 walked by onCreate and
     * onRequestPermissionsResult.
     */
    private val REQUESTED_PERMISSIONS = arrayOf<String>(
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    private lateinit var txtTimer: TextView
    private lateinit var tvArtistName: TextView
    private lateinit var tvCoins: TextView
    private var llyFeature: LinearLayout? = null
    private lateinit var btnEndCall: ImageView
    private lateinit var btnVoice: ImageView
    private lateinit var btnMute: ImageView
    private lateinit var btnSwitchCamera: ImageView

    private lateinit var localView: FrameLayout
    private lateinit var remoteView: FrameLayout

    private lateinit var countDownTimer: CountDownTimer

    /**
     * Returns true when the permission is already granted; otherwise it requests all four
     * permissions under the given code and returns false, so the answer comes later through
     * onRequestPermissionsResult.
     */
    private fun checkSelfPermission(permission: String, requestCode: Int): Boolean {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, REQUESTED_PERMISSIONS, requestCode)
            return false
        }
        return true
    }

    private fun initAgoraEngineAndJoinChannel() {
        initializeAgoraEngine() // Tutorial Step 1

        setupVideoProfile()     // Tutorial Step 2

        setupLocalVideo()       // Tutorial Step 3

        joinChannel()           // Tutorial Step 4
    }

    private fun initCountDownTimer(time: Long) {
        // Ticks every 1000 ms, and its finish callback ends the call through finishCall.
        countDownTimer = VideoCallTimer(mContext, txtTimer, time, 1000) {
            finishCall()
        }
        countDownTimer.start()
    }

    private fun initViews() {
        tvCoins = findViewById(com.ankitadaveofficial.R.id.tvCoins) as TextView
        tvArtistName = findViewById(R.id.tvArtistName) as TextView
        remoteView = findViewById(R.id.remoteView)
        localView = findViewById(R.id.localView)

        txtTimer = findViewById(R.id.txtTimer)
        btnVoice = findViewById(R.id.btnVoice)
        btnMute = findViewById(R.id.btnMute)
        btnSwitchCamera = findViewById(R.id.btnSwitchCamera)
        btnEndCall = findViewById(R.id.btnEndCall)

        tvCoins.text = SingletonUserInfo.getInstance().walletBalance
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        setContentView(R.layout.activity_video_call)
        // Keeps the screen awake during the call; FLAG_SECURE below blocks screenshots and shows
        // the window as blank in screen captures.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        // Without extras every field keeps its default and privateCallObj stays uninitialized.
        if (intent != null && intent.extras != null) {
            agoraAppId = intent.extras!!.getString("agoraAppId","0")
            agoraToken = intent.extras!!.getString("agoraToken", "")
            channelName = intent.extras!!.getString("channelName", "")
            customerUid = intent.extras!!.getString("customerUid","0").toInt()
            privateCallObj = intent.extras!!.getParcelable<ContentDetailsPojo>("privateCallObj")!!
        }

        initViews()

        // The && chain stops at the first missing permission, which triggers its request; for
        // example, a missing camera permission requests code 23, and the remaining steps continue
        // in onRequestPermissionsResult.
        if (checkSelfPermission(REQUESTED_PERMISSIONS[0], PERMISSION_REQ_ID_RECORD_AUDIO) &&
            checkSelfPermission(REQUESTED_PERMISSIONS[1], PERMISSION_REQ_ID_CAMERA) &&
            checkSelfPermission(REQUESTED_PERMISSIONS[2], PERMISSION_REQ_ID_READ) &&
            checkSelfPermission(REQUESTED_PERMISSIONS[3], PERMISSION_REQ_ID_WRITE)
        ) {
            initAgoraEngineAndJoinChannel()
            setListeners()
        } else {
            // The engine is not started here; it starts only when the permission chain reaches a
            // granted write result.
            Toast.makeText(this, "Check Permissions", Toast.LENGTH_SHORT).show()
        }
    }

    private fun initializeAgoraEngine() {
        try {
            // Engine events are delivered to mRtcEventHandler; any creation failure is rethrown as
            // a RuntimeException carrying the stack trace, which ends the activity.
            mRtcEngine = RtcEngine.create(mContext, agoraAppId, mRtcEventHandler)

        } catch (e: Exception) {
            throw RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e))
        }

    }

    private fun joinChannel() {
        // Joins with the token, channel and uid from the intent; join and remote-user events come
        // back through mRtcEventHandler.
        mRtcEngine!!.joinChannel(agoraToken, channelName, optionalInfo, customerUid)
    }


    private fun setListeners() {
        btnEndCall.setOnClickListener(this@VideoCallActivity)
        btnMute.setOnClickListener(this@VideoCallActivity)
        btnSwitchCamera.setOnClickListener(this@VideoCallActivity)
        btnVoice.setOnClickListener(this@VideoCallActivity)
    }

    private fun setupLocalVideo() {
        mRtcEngine!!.enableVideo()
        val surface = RtcEngine.CreateRendererView(mContext)
        // Places the local preview surface above the remote surface within the same window.
        surface.setZOrderMediaOverlay(true)
        addLocalView(surface)
        mRtcEngine!!.setupLocalVideo(VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, customerUid))
    }

    private fun setupRemoteVideo(uid: Int) {
        // Attaches only when remoteView is empty or its first child is an AppCompatTextView; an
        // existing video surface is kept, so a later decoded stream from another uid is not shown.
        if (!checkRemoteViewIsEmpty() && remoteView.getChildAt(0) !is AppCompatTextView) {
            return
        }
        val surfaceView = RtcEngine.CreateRendererView(mContext)
        addRemoteView(surfaceView)
        mRtcEngine!!.setupRemoteVideo(VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid))
    }

    private fun setupVideoProfile() {
        mRtcEngine!!.enableVideo()

        // Communication profile with broadcaster role; the encoder is set to 640x360 at 15 fps
        // with a fixed portrait orientation.
        mRtcEngine!!.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION);
        mRtcEngine!!.setClientRole(Constants.CLIENT_ROLE_BROADCASTER)
        mRtcEngine!!.setVideoEncoderConfiguration(VideoEncoderConfiguration(
                VideoEncoderConfiguration.VD_640x360,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                VideoEncoderConfiguration.STANDARD_BITRATE,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
            )
        )
    }

    /**
     * The SDK calls these methods off the UI thread, so any view work is posted with
     * runOnUiThread.
     */
    private val mRtcEventHandler = object : IRtcEngineEventHandler() {
        override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {
            super.onNetworkQuality(uid, txQuality, rxQuality)
        }

        override fun onConnectionStateChanged(state: Int, reason: Int) {

            super.onConnectionStateChanged(state, reason)
        }

        override fun onNetworkTypeChanged(type: Int) {
            super.onNetworkTypeChanged(type)
        }

        // Called once a remote user's first video frame is decoded, which is when that user's
        // surface is attached.
        override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
            this@VideoCallActivity.runOnUiThread(object : Runnable {
                override fun run() {
                    setupRemoteVideo(uid)
                }
            })
        }

        override fun onUserOffline(uid: Int, reason: Int) {
            this@VideoCallActivity.runOnUiThread(object : Runnable {
                override fun run() {
                    onRemoteUserLeft()
                }
            })
        }

        override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
            super.onRemoteVideoStateChanged(uid, state, reason, elapsed)
        }

        override fun onLeaveChannel(stats: RtcStats?) {
            this@VideoCallActivity.runOnUiThread(object : Runnable {
                override fun run() {
                }
            })
        }

        override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            this@VideoCallActivity.runOnUiThread(object : Runnable {
                override fun run() {

                }
            })
        }

        // The countdown begins when a remote user joins, not when the local join succeeds.
        override fun onUserJoined(uid: Int, elapsed: Int) {
            this@VideoCallActivity.runOnUiThread(object : Runnable {
                override fun run() {
                    startCountDownTimer()
                }
            })
        }
    }

    private fun showLongToast(msg: String) {
        this.runOnUiThread(object : Runnable {
            override fun run() {
                Toast.makeText(applicationContext, msg, Toast.LENGTH_LONG).show()
            }
        })
    }

    // Call length comes from the call details in minutes; defaults to one minute
    private fun startCountDownTimer() {
        // TextUtils.isEmpty also covers null. For example, a duration of "5" gives 5 * 60 * 1000 =
        // 300000 ms, and an empty value gives 60000 ms. A non-numeric value throws.
        val duration: Long = if (!TextUtils.isEmpty(privateCallObj.duration)) {
            privateCallObj.duration.toLong()
        } else {
            1L
        }
        initCountDownTimer(duration * 60 * 1000)
    }

    fun addLocalView(surfaceView: SurfaceView) {
        localView.addView(surfaceView)
    }

    fun addRemoteView(surfaceView: SurfaceView) {
        // Clears any earlier child, such as a text view, so remoteView ends up holding exactly one
        // surface.
        if (!checkRemoteViewIsEmpty()) {
            remoteView.removeAllViews()
        }
        remoteView.addView(surfaceView)
    }

    fun checkRemoteViewIsEmpty(): Boolean {
        return remoteView.childCount < 1
    }

    /**
     * This is the target of the timer's finish callback.
     */
    fun finishCall() {
        finishVideoCall()
    }

    fun finishVideoCall() {
        // The order matters: leave the channel, destroy the engine, then clear the field. After
        // this, every mRtcEngine!! call throws, so the timer is stopped first.
        if (::countDownTimer.isInitialized) countDownTimer.cancel()
        mRtcEngine!!.leaveChannel()
        RtcEngine.destroy()
        mRtcEngine = null
        // Opens the feedback screen with the call details, then closes this one.
        VcFeedbackActivity.Launch(mContext, privateCallObj)
        finish()
    }

    /**
     * super is not called, so Back leaves only after "Yes"; "CANCEL" just dismisses the dialog.
     */
    override fun onBackPressed() {
        AlertDialog.Builder(mContext).setMessage("Are you sure you want to exit from call?")
            .setCancelable(false).setPositiveButton("Yes",
                object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, which: Int) {
                        finishVideoCall()
                    }
                }).setNegativeButton("CANCEL", null)
            .show()
    }

    /**
     * Dispatches by view id: btnVoice toggles local video, and btnMute toggles local audio.
     */
    override fun onClick(view: View) {
        val id = view.id
        if (id == btnEndCall.id) {
            finishVideoCall()
        } else if (id == btnMute.id) {
            onLocalAudioMuteClicked(view)
        } else if (id == btnSwitchCamera.id) {
            onSwitchCameraClicked()
        } else if (id == btnVoice.id) {
            onLocalVideoMuteClicked(view)
        }
    }

    fun onMuteAudio(isMute: Boolean) {
        mRtcEngine!!.muteLocalAudioStream(isMute)
    }

    fun onRemoteUserLeft() {
        remoteView.removeAllViews()
        finishVideoCall()
    }

    fun onLocalAudioMuteClicked(view: View) {
        val iv = view as ImageView
        // The selected state means muted; while it is selected the icon is tinted red with
        // MULTIPLY, and the new state is sent to the engine.
        if (iv.isSelected) {
            iv.isSelected = false
            iv.clearColorFilter()
        } else {
            iv.isSelected = true
            iv.setColorFilter(
                resources.getColor(R.color.disable_red),
                PorterDuff.Mode.MULTIPLY
            )
        }

        onMuteAudio(iv.isSelected)
    }

    fun onLocalVideoMuteClicked(view: View) {
        val iv = view as ImageView
        if (iv.isSelected) {
            iv.isSelected = false
            iv.clearColorFilter()
        } else {
            iv.isSelected = true
            iv.setColorFilter(
                resources.getColor(R.color.disable_red),
                PorterDuff.Mode.MULTIPLY
            )
        }

        onStopLocalVideo(iv.isSelected)
        // Assumes the preview surface added by setupLocalVideo is localView's first child; while
        // video is off it is hidden and dropped from the overlay layer.
        val surfaceView = localView.getChildAt(0) as SurfaceView
        surfaceView.setZOrderMediaOverlay(!iv.isSelected)
        surfaceView.visibility = if (iv.isSelected) View.GONE else View.VISIBLE
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            // Each granted step moves on to the next permission; one already granted is passed as
            // if just granted. The last grant (write) starts the engine. Any denial shows a toast
            // and closes the activity.
            PERMISSION_REQ_ID_RECORD_AUDIO -> {
                // When this step is reached by the recursive calls below, grantResults is the
                // earlier step's array, whose first entry is already granted, so the step passes.
                if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (checkSelfPermission(REQUESTED_PERMISSIONS[1], PERMISSION_REQ_ID_CAMERA)) onRequestPermissionsResult(PERMISSION_REQ_ID_CAMERA, permissions, grantResults)
                } else {
                    showLongToast("No permission for " + Manifest.permission.RECORD_AUDIO)
                    finish()
                }
            }
            PERMISSION_REQ_ID_CAMERA -> {
                if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (checkSelfPermission(REQUESTED_PERMISSIONS[2], PERMISSION_REQ_ID_READ)) onRequestPermissionsResult(PERMISSION_REQ_ID_READ, permissions, grantResults)
                } else {
                    showLongToast("No permission for " + Manifest.permission.CAMERA)
                    finish()
                }
            }
            PERMISSION_REQ_ID_READ -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (checkSelfPermission(REQUESTED_PERMISSIONS[3], PERMISSION_REQ_ID_WRITE)) onRequestPermissionsResult(PERMISSION_REQ_ID_WRITE, permissions, grantResults)
                } else {
                    showLongToast("No permission for " + Manifest.permission.RECORD_AUDIO)
                    finish()
                }
            }
            PERMISSION_REQ_ID_WRITE -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initAgoraEngineAndJoinChannel()
                    setListeners()
                } else {
                    showLongToast("No permission for " + Manifest.permission.RECORD_AUDIO)
                    finish()
                }
            }
        }
    }

    fun onStopLocalVideo(isStop: Boolean) {
        mRtcEngine!!.muteLocalVideoStream(isStop)
    }

    fun onSwitchCameraClicked() {
        mRtcEngine!!.switchCamera()
    }

    /**
     *  Gesture listener for the remote view
     */
    class RemoteViewGestureDetector(var context: Context) :
        GestureDetector.SimpleOnGestureListener() {
        /**
         * Returning true from onDown keeps the detector tracking the rest of the gesture; double
         * taps are consumed, and single taps are not.
         */
        override fun onDoubleTapEvent(e: MotionEvent?): Boolean {
            return true
        }

        override fun onDoubleTap(e: MotionEvent?): Boolean {
            return true
        }

        override fun onDown(e: MotionEvent?): Boolean {
            return true
        }

        override fun onSingleTapUp(e: MotionEvent?): Boolean {
            return false
        }

        override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
            return false
        }
    }

    /**
     * CountDownTimer that shows the remaining time on txtTimer and calls finishVideoCall when it
     * expires.
     */
    class VideoCallTimer(var mContext: Context, var txtTimer: TextView, millisInFuture: Long, countDownInterval: Long,var finishVideoCall: () -> Unit) :
        CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            if (millisUntilFinished <= 0) {
                txtTimer.visibility = View.INVISIBLE
            } else {
                txtTimer.visibility = View.VISIBLE
                // For example, 95000 ms gives seconds 95, minutes 1 and s 35, shown as "1:35 s".
                // Seconds are not zero-padded, so 65000 ms shows "1:5 s". The text turns red at 30
                // seconds or less.
                val seconds: Long = millisUntilFinished / 1000
                val minutes: Long = seconds / 60
                val s = seconds % 60

                txtTimer.text = "$minutes:$s s\nremaining"
                if (seconds <= 30) {
                    txtTimer.setTextColor(ContextCompat.getColor(mContext, R.color.neonRed))
                } else {
                    txtTimer.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                }
            }
        }

        override fun onFinish() {
            finishVideoCall()
        }
    }

    companion object {

        @JvmStatic
        fun launch(mContext: Context, agoraAppId: String, agoraToken: String, channelName: String,customerUid: String,privateCall: ContentDetailsPojo) {
            val intent = Intent(mContext, VideoCallActivity::class.java)
            intent.putExtra("agoraAppId", agoraAppId)
            intent.putExtra("agoraToken", agoraToken)
            intent.putExtra("channelName", channelName)
            intent.putExtra("customerUid",customerUid)
            intent.putExtra("privateCallObj",privateCall)
            mContext.startActivity(intent)
        }

        @JvmField
        val LOG_TAG: String = VideoCallActivity::class.java.simpleName

        /**
         * Request codes run 22 to 25 in the same order as REQUESTED_PERMISSIONS, so each result
         * names its step in the chain.
         */
        const val PERMISSION_REQ_ID_RECORD_AUDIO = 22
        const val PERMISSION_REQ_ID_CAMERA = PERMISSION_REQ_ID_RECORD_AUDIO + 1
        const val PERMISSION_REQ_ID_READ = PERMISSION_REQ_ID_CAMERA + 1
        const val PERMISSION_REQ_ID_WRITE = PERMISSION_REQ_ID_READ + 1
    }
}
