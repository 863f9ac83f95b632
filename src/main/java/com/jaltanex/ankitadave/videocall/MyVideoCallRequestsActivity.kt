/*
 * Shows the user's video call requests by placing a FragmentVcRequestList into the content
 * container and wiring a back arrow to the normal back action. Rescheduling goes through
 * VcRequestVm: the dialog opened by showRescheduleDialog is kept in a field, and when the view
 * model's reschedule state reports success, the activity closes that dialog and tells the fragment
 * to refresh. A failure shows an alert instead. A separate helper checks and requests camera,
 * storage and, for one request code, microphone permissions.
 */
package com.jaltanex.ankitadave.videocall

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.ankitadaveofficial.R
import com.jaltanex.ankitadave.models.ContentDetailsPojo
import com.jaltanex.ankitadave.utils.Status
import com.jaltanex.ankitadave.utils.Utils

class MyVideoCallRequestsActivity : AppCompatActivity() {

    lateinit var vcRequestVm: VcRequestVm

    /**
     * Created with the activity, so the same instance is placed in the container in onCreate and
     * later asked to refresh after a successful reschedule.
     */
    var fragmentVcRequest = FragmentVcRequestList()
    lateinit var ivBackArrow: ImageView

    companion object {
        @JvmStatic
        fun launch(callingActivity: Activity){
            val intent = Intent(callingActivity, MyVideoCallRequestsActivity::class.java)
            callingActivity.startActivity(intent)
        }
    }

    /**
     * Does nothing when no dialog has been shown yet, because the field starts as null.
     */
    private fun dismissRescheduleDialog() {
        dialogRescheduleVc?.dismiss()
    }

    private fun initViews() {
        ivBackArrow = findViewById(R.id.iv_back_arrow)
        ivBackArrow.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Returns true only when every checked permission is already granted. Otherwise it requests
     * only the missing ones under requestCode and returns false, and the answer arrives through
     * the activity's permission result callback. Example: camera granted, both storage permissions
     * denied, code 1564 with the microphone denied: it requests write storage, read storage and
     * audio, and returns false.
     */
    fun checkAndRequestPermissions(requestCode:Int): Boolean {

        val hasCameraPermission = ContextCompat.checkSelfPermission(this,
            Manifest.permission.CAMERA)

        val hasExternalStorageWritePermission = ContextCompat.checkSelfPermission(this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)

        val hasExternalStorageReadPermission = ContextCompat.checkSelfPermission(this,
            Manifest.permission.READ_EXTERNAL_STORAGE)

        val hasMicrophone = ContextCompat.checkSelfPermission(this,Manifest.permission.RECORD_AUDIO);

        val permissions = arrayListOf<String>()

        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA)
        }
        if (hasExternalStorageWritePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        if (hasExternalStorageReadPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        // Audio is considered only for code 1564. With any other code, a missing microphone
        // permission neither blocks the true result nor gets requested.
        if (requestCode == 1564 &&  hasMicrophone != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.RECORD_AUDIO)
        }

        if (permissions.isNotEmpty()) {
            // Request all permissions.
            ActivityCompat.requestPermissions(this,
                permissions.toTypedArray(),
                requestCode)

            return false
        }

        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.jaltanex.ankitadave.R.layout.activity_my_video_call_requests)

        initViews()

        this.supportFragmentManager.beginTransaction().replace(
            com.jaltanex.ankitadave.R.id.contentFragment,
            fragmentVcRequest,
            fragmentVcRequest.javaClass.simpleName
        ).commit()

        // The view model is scoped to this activity and the observer to its lifecycle, so updates
        // stop when the activity is destroyed.
        vcRequestVm = ViewModelProviders.of(this).get(VcRequestVm::class.java)

        vcRequestVm.resheduleNetworkState.observe(this, Observer {
            when(it.status) {
                // No progress indicator is shown while the request runs.
                Status.RUNNING -> {

                }
                Status.SUCCESS -> {
                    dismissRescheduleDialog()
                    fragmentVcRequest.updateList()
                }
                Status.FAILED -> {
                    // Falls back to the generic error string when the server detail is null or
                    // empty.
                    Utils.showMessageInAlertDialog("info_message", this, "",
                        if(it.detailMsg.isNullOrEmpty()) getString(com.jaltanex.ankitadave.R.string.str_something_wrong) else it.detailMsg, false, true)
                }
            }
        })
    }
    var dialogRescheduleVc: DialogRescheduleVc? = null
    /**
     * Each call builds a new dialog and overwrites the field, so a later success dismisses only
     * the most recently shown one.
     */
    fun showRescheduleDialog(bucketInnerContent : ContentDetailsPojo) {
        dialogRescheduleVc = DialogRescheduleVc(bucketInnerContent)
        dialogRescheduleVc?.show(supportFragmentManager, MyVideoCallRequestsActivity::class.java.simpleName)
    }

}
