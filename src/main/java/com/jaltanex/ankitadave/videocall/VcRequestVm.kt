/*
 * A ViewModel for video call requests. It exposes a paged list whose network state and server time
 * follow whichever data source the factory currently holds, and it runs four separate network
 * actions: joining a call, accepting a reschedule, proposing a new schedule, and loading today's
 * upcoming list. Each action reports to its own MutableLiveData through postValue, so callbacks on
 * any thread can update observers. The join flow is chained: getAgoraKeys fetches the keys, and
 * only its success calls customerJoinCall, which stores vcObj and agoraData before posting
 * SUCCESS. The paging executor is shut down in onCleared.
 */
package com.jaltanex.ankitadave.videocall

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.jaltanex.ankitadave.commonclasses.PPSharedPreference
import com.jaltanex.ankitadave.commonclasses.SingletonUserInfo
import com.jaltanex.ankitadave.models.ContentDetailsPojo
import com.jaltanex.ankitadave.models.LoginModel
import com.jaltanex.ankitadave.models.LoginResponse
import com.jaltanex.ankitadave.models.agoramodel.AgoraData
import com.jaltanex.ankitadave.models.agoramodel.AgoraMain
import com.jaltanex.ankitadave.retrofit.PostApiClient
import com.jaltanex.ankitadave.retrofit.RestCallBack
import com.jaltanex.ankitadave.utils.NetworkMessages
import com.jaltanex.ankitadave.utils.NetworkState
import com.jaltanex.ankitadave.utils.Status
import com.jaltanex.ankitadave.utils.Utils
import retrofit2.Response
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class VcRequestVm : ViewModel() {
    /**
     * The factory's mutable live data emits data sources, and both switchMaps in init follow it.
     * Whenever it emits a new source, networkStateLiveData and serverTime re-attach to that
     * source's values.
     */
    var vcRequestDataFactory: VcRequestDataFactory = VcRequestDataFactory()
    /**
     * The paging fetch executor is a fixed pool of 5 threads. It is typed as Executor, but
     * onCleared casts it to ExecutorService, which works because newFixedThreadPool returns one.
     */
    var executor: Executor = Executors.newFixedThreadPool(5)

    /**
     * This holds progress for accepting a reschedule. resheduleNetworkState holds progress for
     * proposing a new schedule.
     */
    var resheduleAcceptNetworkState = MutableLiveData<NetworkState>()
    /**
     * This always receives a list, and on any failure or error that list is empty. Observers
     * therefore never get null from this class.
     */
    var todayVcLiveData = MutableLiveData<List<ContentDetailsPojo>>()

    /**
     * These lateinit values are all assigned in init, so they can be read right after
     * construction.
     */
    lateinit var networkStateLiveData: LiveData<NetworkState>
    lateinit var serverTime: LiveData<String>
    lateinit var pagedListLiveData: LiveData<PagedList<ContentDetailsPojo>>

    /**
     * vcObj and agoraData are written only in customerJoinCall's success branch, just before
     * SUCCESS is posted. An observer reacting to SUCCESS therefore finds them set.
     */
    var vcObj: ContentDetailsPojo? = null
    var joinNowNetworkState = MutableLiveData<NetworkState>()
    var agoraData: AgoraData? = null

    var resheduleNetworkState = MutableLiveData<NetworkState>()

    /**
     * The token is read once, when the object is created, and defaults to an empty string if the
     * key is missing. Later changes to the stored token are not seen by this instance.
     */
    var token : String? = PPSharedPreference.getInstance().sharedPreferences.getString("auth_token", "")

    init {

        networkStateLiveData = Transformations.switchMap(vcRequestDataFactory.getMutableLiveData(),
            { dataSource -> dataSource.networkState })

        serverTime = Transformations.switchMap(vcRequestDataFactory.getMutableLiveData(),
            { dataSource -> dataSource.currentServerTime })

        // The first load asks for 10 items and later pages load 20. The next page is fetched once
        // the list is within 4 items of a loaded edge, and placeholders keep slots for items not
        // yet loaded.
        val config =
            PagedList.Config.Builder().setEnablePlaceholders(true).setInitialLoadSizeHint(10)
                .setPageSize(20).setPrefetchDistance(4).build()

        pagedListLiveData = LivePagedListBuilder(vcRequestDataFactory, config)
            .setFetchExecutor(executor)
            .build()
    }

    /**
     * This posts RUNNING, requests call keys, and on success hands off to customerJoinCall. The
     * key request authenticates with SingletonUserInfo's user token, while the other requests in
     * this class send the token field.
     */
    fun getAgoraKeys(privateCall: ContentDetailsPojo) {
        joinNowNetworkState
            .postValue(NetworkState(Status.RUNNING, NetworkMessages.FIRSTPAGE, ""))

        // If get() returns null, nothing is enqueued and joinNowNetworkState stays at RUNNING.
        val api = PostApiClient.get()
        if (api != null) {
            val keysCall = api.getDynamicKeys(
                SingletonUserInfo.getInstance().userToken,
                privateCall._id,
                privateCall.customer_id,
                privateCall.artist_id,
                "android",
                "1.4.4"
            )

            // If getDynamicKeys returns null, the safe call skips enqueue, and the state again
            // stays at RUNNING.
            keysCall?.enqueue(object : RestCallBack<AgoraMain>() {
                override fun onResponseFailure(errorCode: Int, msg: String?) {
                    Utils.sendEventGA(
                        "Vc Adapter", "Agora Dynamic Keys API : ",
                        "Failure : onResponseFailure , Message : $msg"
                    )
                    joinNowNetworkState
                        .postValue(NetworkState(Status.FAILED, NetworkMessages.FIRSTPAGE, msg))
                }

                override fun onResponseSuccess(response: Response<AgoraMain>?) {
                    // The `!!` throws if either the response or its body is null.
                    val body = response?.body()!!
                    if (body.error) {
                        var message = ""
                        // The first server error message is used if one exists. Otherwise the
                        // message stays empty.
                        if (body.error_messages != null && body.error_messages.isNotEmpty())
                            message = body.error_messages.get(0)

                        Utils.sendEventGA(
                            "Vc Adapter", "Agora Dynamic Keys API : ",
                            "Error = true, Message : $message"
                        )
                        joinNowNetworkState
                            .postValue(
                                NetworkState(
                                    Status.FAILED,
                                    NetworkMessages.FIRSTPAGE,
                                    message
                                )
                            )
                    } else {
                        // When keys are present, the state is not posted here. It stays RUNNING
                        // until customerJoinCall reports SUCCESS or FAILED.
                        if (body.data != null) {
                            Utils.sendEventGA("Vc Adapter", "Agora Dynamic Keys API : ", "Success")
                            customerJoinCall(body.data, privateCall)
                        } else {
                            var message = ""
                            // body.message is used only when it is non-empty. Otherwise the
                            // failure carries an empty string.
                            if (!TextUtils.isEmpty(body.message))
                                message = body.message
                            Utils.sendEventGA(
                                "Vc Adapter", "Agora Dynamic Keys API : ",
                                "Failure : jsonObject null , Message : $message"
                            )
                            joinNowNetworkState
                                .postValue(
                                    NetworkState(
                                        Status.FAILED,
                                        NetworkMessages.FIRSTPAGE,
                                        message
                                    )
                                )
                        }
                    }
                }
            })
        }
    }

    /**
     * This sends the join as a form map keyed by video_id and reports the result on
     * joinNowNetworkState. Unlike getAgoraKeys, it calls PostApiClient.get() with `!!`, so a null
     * client throws here.
     */
    private fun customerJoinCall(agoraData: AgoraData, privateCall: ContentDetailsPojo) {

        val map = HashMap<String, String>()
        map.put("video_id", privateCall._id)
        map["join_by"] = "customer"
        map["v"] = "1.4.4"
        map["platform"] = "android"
        map["product"] = "apm"

        val networkCall = PostApiClient.get()!!.customerJoinedVc(token, "1.4.4", map)
        networkCall.enqueue(object : RestCallBack<LoginModel>() {
            override fun onResponseFailure(errorCode: Int, msg: String?) {
                joinNowNetworkState
                    .postValue(NetworkState(Status.FAILED, NetworkMessages.FIRSTPAGE, msg))

                Utils.sendEventGA(
                    "Vc Adapter", "Customer Join Vc API : ",
                    "Failed : $msg"
                )
            }

            override fun onResponseSuccess(response: Response<LoginModel>?) {
                // As in the key callback, a null response or body throws at `!!`.
                val body = response?.body()!!
                if (body.error) {
                    var message = ""
                    if (body.error_messages != null && body.error_messages.isNotEmpty())
                        message = body.error_messages.get(0)

                    Utils.sendEventGA(
                        "Vc Adapter", "Agora Dynamic Keys API : ",
                        "Error = true, Message : $message"
                    )
                    joinNowNetworkState.postValue(
                        NetworkState(
                            Status.FAILED, NetworkMessages.FIRSTPAGE,
                            message
                        )
                    )
                } else {
                    Utils.sendEventGA("Vc Adapter", "Customer Join Vc API : ", "Success")
                    // The fields are assigned before postValue, so the values exist by the time
                    // observers see SUCCESS.
                    vcObj = privateCall
                    this@VcRequestVm.agoraData = agoraData
                    joinNowNetworkState
                        .postValue(NetworkState(Status.SUCCESS, NetworkMessages.FIRSTPAGE, ""))
                }
            }
        })
    }

    /**
     * This marks a reschedule as accepted by the customer and reports RUNNING, then SUCCESS or
     * FAILED, on resheduleAcceptNetworkState.
     */
    fun acceptVcReschedule(privateCall: ContentDetailsPojo) {
        val map = HashMap<String, String>()
        map.put("_id", privateCall._id)
        map.put("updated_by", "customer")
        map.put("status", "accepted")
        map.put("product", "apm")

        resheduleAcceptNetworkState.postValue(
            NetworkState(Status.RUNNING, NetworkMessages.FIRSTPAGE, "")
        )

        PostApiClient.get().rescheduleVc(token, "1.4.4", map)
            .enqueue(object : RestCallBack<LoginModel>() {
                override fun onResponseFailure(errorCode: Int, msg: String) {
                    resheduleAcceptNetworkState.postValue(
                        NetworkState(
                            Status.FAILED, NetworkMessages.FIRSTPAGE,
                            msg
                        )
                    )
                }

                override fun onResponseSuccess(response: Response<LoginModel>) {
                    // This callback declares non-null parameters, unlike the join callbacks, and
                    // it still asserts the body with `!!`.
                    val body = response.body()!!
                    if (body.error) {
                        var message = ""
                        // The message is the first server error if there is one, and empty
                        // otherwise.
                        if (body.error_messages != null && body.error_messages.isNotEmpty())
                            message = body.error_messages.get(0)

                        resheduleAcceptNetworkState.postValue(
                            NetworkState(
                                Status.FAILED, NetworkMessages.FIRSTPAGE,
                                message
                            )
                        )
                    } else {
                        // error being false is not enough on its own. Only status_code 200 counts
                        // as success. For example, error false with status_code 400 posts FAILED
                        // with an empty message.
                        if (body.status_code == 200) {
                            resheduleAcceptNetworkState.postValue(
                                NetworkState(
                                    Status.SUCCESS, NetworkMessages.FIRSTPAGE,
                                    ""
                                )
                            )
                        } else {
                            resheduleAcceptNetworkState.postValue(
                                NetworkState(
                                    Status.FAILED, NetworkMessages.FIRSTPAGE,
                                    ""
                                )
                            )
                        }
                    }
                }
            })
    }

    /**
     * This fetches page 1 of upcoming requests once, outside paging, and publishes the result to
     * todayVcLiveData.
     */
    fun getTodayVcList() {
        val params = HashMap<String, Any>()
        params.clear()
        params["page"] = 1
        params["status"] = "upcoming"
        PostApiClient.get().getVcRequestList(token, params)
            .enqueue(object : RestCallBack<LoginResponse>() {
                override fun onResponseFailure(errorCode: Int, msg: String?) {
                    // A transport failure posts an empty list rather than an error state, so
                    // observers cannot tell it apart from having no calls.
                    todayVcLiveData.postValue(ArrayList())
                }

                override fun onResponseSuccess(response: Response<LoginResponse>?) {
                    val body = response?.body()!!
                    if (body.error) {
                        var errorMessage = ""
                        if (body.errorMessages != null && body.errorMessages.isNotEmpty())
                            if (!TextUtils.isEmpty(body.errorMessages[0]))
                                errorMessage = body.errorMessages[0]

                        todayVcLiveData.postValue(ArrayList())
                    } else {
                        // A list is posted only when data, its list, and at least one item are all
                        // present. Otherwise an empty list is posted.
                        if (body.data != null && body.data.list != null
                            && body.data.list.isNotEmpty()
                        )
                            todayVcLiveData.postValue(body.data.list as ArrayList<ContentDetailsPojo>)
                        else
                            todayVcLiveData.postValue(ArrayList())
                    }
                }
            })
    }

    /**
     * This proposes a new duration, date and time for a call and reports progress on
     * resheduleNetworkState.
     */
    fun rescheduleVc(
        privateCall: ContentDetailsPojo, vcDuration: String?,
        vcTime: String?, vcDate: String?
    ) {

        val map = HashMap<String, String>()
        map["_id"] = privateCall._id
        map["updated_by"] = "customer"
        map["status"] = "rescheduled"
        // String concatenation turns a null argument into the text "null". For example, a null
        // vcDuration sends duration=null.
        map["duration"] = "" + vcDuration
        map["date"] = "" + vcDate
        map["time"] = "" + vcTime
        map["product"] = "apm"

        // RUNNING is posted before the request is enqueued, so observers see loading before any
        // callback can post a result.
        resheduleNetworkState.postValue(
            NetworkState(Status.RUNNING, NetworkMessages.FIRSTPAGE, "")
        )

        PostApiClient.get().rescheduleVc(token, "1.4.4", map)
            .enqueue(object : RestCallBack<LoginModel>() {
                override fun onResponseFailure(errorCode: Int, msg: String) {
                    resheduleNetworkState.postValue(
                        NetworkState(Status.FAILED, NetworkMessages.FIRSTPAGE, msg)
                    )
                }

                override fun onResponseSuccess(response: Response<LoginModel>) {
                    val body = response.body()!!
                    if (body.error) {
                        var message = ""
                        if (body.error_messages != null && body.error_messages.isNotEmpty())
                            message = body.error_messages.get(0)

                        resheduleNetworkState.postValue(
                            NetworkState(Status.FAILED, NetworkMessages.FIRSTPAGE, message)
                        )
                    } else {
                        // As in acceptVcReschedule, success requires both error false and
                        // status_code 200. Anything else posts FAILED with an empty message.
                        if (body.status_code == 200) {
                            resheduleNetworkState.postValue(
                                NetworkState(Status.SUCCESS, NetworkMessages.FIRSTPAGE, "")
                            )
                        } else {
                            resheduleNetworkState.postValue(
                                NetworkState(Status.FAILED, NetworkMessages.FIRSTPAGE, "")
                            )
                        }
                    }
                }
            })
    }

    /**
     * This stops the paging pool when the ViewModel is discarded. shutdown lets tasks already
     * submitted finish but refuses new ones.
     */
    override fun onCleared() {
        (executor as ExecutorService).shutdown()
    }
}
