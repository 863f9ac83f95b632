/*
 * Runs two network requests, a slot lookup and a private call booking, and exposes their progress
 * and results as LiveData for a screen to observe. Each request first posts LOADING to its own
 * state LiveData. From the callback it then posts SUCCESS or ERROR according to the body's error
 * flag, or FAILED from onResponseFailure, and puts the body in slotsData or callBookedData.
 * Because postValue is used, the callbacks may post from any thread, and observers receive the
 * values on the main thread.
 */
package com.jaltanex.ankitadave.videocall

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.jaltanex.ankitadave.commonclasses.SingletonUserInfo
import com.jaltanex.ankitadave.models.ArtistConfig
import com.jaltanex.ankitadave.models.NetworkState
import com.jaltanex.ankitadave.models.NetworkStatus
import com.jaltanex.ankitadave.models.RequestPrivateCallModel
import com.jaltanex.ankitadave.models.VideoCallSlotsResponse
import com.jaltanex.ankitadave.retrofit.PostApiClient
import com.jaltanex.ankitadave.retrofit.RestCallBack

import java.util.Date
import java.util.HashMap

import retrofit2.Response

class VideoCallRequestVM : ViewModel() {
    val mutableSlotsState = MutableLiveData<NetworkState>()
    val mutableBookingState = MutableLiveData<NetworkState>()

    /**
     * This class never writes these two values; they hold a rate card and a date that other code
     * sets and observes through this ViewModel.
     */
    val mutableDurationSelection = MutableLiveData<ArtistConfig.PrivateVideoCall.Ratecard>()
    val mutableDateSelection = MutableLiveData<Date>()
    val slotsData = MutableLiveData<VideoCallSlotsResponse>()
    val callBookedData = MutableLiveData<RequestPrivateCallModel>()


    fun getSlots(requuestData: HashMap<String, Any>) {
        mutableSlotsState.postValue(NetworkState(NetworkStatus.LOADING, 0, ""))
        // If PostApiClient.get() returns null, nothing is enqueued and LOADING stays the last
        // posted state.
        val call = PostApiClient.get()?.getVideoCallSlots(requuestData)

        call?.enqueue(object : RestCallBack<VideoCallSlotsResponse>() {
            override fun onResponseSuccess(response: Response<VideoCallSlotsResponse>?) {

                // When a successful HTTP response carries the error flag, it is reported as ERROR
                // with code 200 and the first server message, or an empty string when there are no
                // messages. The body is still posted so that observers can read it.
                if (response?.body()!!.error) {
                    var errorString = ""
                    if (!response.body()!!.error_messages.isNullOrEmpty()) {
                        errorString = response.body()!!.error_messages!!.toList()[0]
                    }
                    slotsData.postValue(response.body())

                    mutableSlotsState.postValue(
                        NetworkState(
                            NetworkStatus.ERROR,
                            200,
                            errorString
                        )
                    )
                } else {
                    mutableSlotsState.postValue(
                        NetworkState(
                            NetworkStatus.SUCCESS,
                            200,
                            ""
                        )
                    )
                    // When data is null, an empty VideoCallSlotsResponse is posted in place of the
                    // body, so slotsData still changes and observers get a non-null value.
                    if (response.body()!!.data != null) {
                        slotsData.postValue(response.body())
                    } else {
                        slotsData.postValue(VideoCallSlotsResponse())
                    }
                }

            }


            override fun onResponseFailure(errorCode: Int, msg: String?) {
                // Transport or HTTP failures carry the error code and message from RestCallBack
                // instead of 200.
                mutableSlotsState.postValue(NetworkState(NetworkStatus.FAILED, errorCode, msg))
            }
        })
    }

    fun requestVideoCall(requestData: HashMap<String, Any>) {
        mutableBookingState.postValue(NetworkState(NetworkStatus.LOADING, 0, ""))
        // The booking call sends the stored user token together with the request map; the slot
        // call sends no token.
        val call = PostApiClient.get()?.requestPrivateCall(
            SingletonUserInfo.getInstance()?.userToken,
            requestData
        )
        call?.enqueue(object : RestCallBack<RequestPrivateCallModel>() {
            override fun onResponseSuccess(response: Response<RequestPrivateCallModel>?) {
                // Follows the same ERROR/SUCCESS split as getSlots, using the first entry of
                // error_messages as the message.
                if (response?.body()!!.error) {
                    var errorString = ""
                    if (!response.body()!!.error_messages.isNullOrEmpty()) {
                        errorString = response.body()!!.error_messages!![0]
                    }
                    callBookedData.postValue(response.body())

                    mutableBookingState.postValue(
                        NetworkState(
                            NetworkStatus.ERROR,
                            200,
                            errorString
                        )
                    )
                } else {
                    mutableBookingState.postValue(
                        NetworkState(
                            NetworkStatus.SUCCESS,
                            200,
                            ""
                        )
                    )
                    if (response.body()!!.data != null) {
                        callBookedData.postValue(response.body())
                    } else {
                        // When data is null, an empty RequestPrivateCallModel is posted in place
                        // of the body, so callBookedData still changes for observers.
                        callBookedData.postValue(RequestPrivateCallModel())
                    }
                }
            }

            override fun onResponseFailure(errorCode: Int, msg: String?) {
                mutableBookingState.postValue(NetworkState(NetworkStatus.FAILED, errorCode, msg))

            }

        })

    }

}
