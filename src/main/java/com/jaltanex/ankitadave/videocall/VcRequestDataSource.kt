/*
 * Feeds a paged list of video-call request items by calling getVcRequestList with a page number
 * and passing the returned items to the paging callbacks. The constructor reads the auth token
 * once and seeds a shared parameter map with page "1". loadInitial sends that map, and loadAfter
 * overwrites "page" with its key before sending it again. Each load posts RUNNING before the call,
 * then SUCCESS or FAILED on networkState, plus any server time string on serverTime. Both are
 * posted with postValue, so response callbacks can update them from any thread.
 */
package com.jaltanex.ankitadave.videocall

import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.jaltanex.ankitadave.commonclasses.PPSharedPreference
import com.jaltanex.ankitadave.models.ContentDetailsPojo
import com.jaltanex.ankitadave.models.LoginResponse
import com.jaltanex.ankitadave.retrofit.PostApiClient
import com.jaltanex.ankitadave.retrofit.RestCallBack
import com.jaltanex.ankitadave.utils.NetworkMessages
import com.jaltanex.ankitadave.utils.NetworkState
import com.jaltanex.ankitadave.utils.Status

import retrofit2.Response

class VcRequestDataSource : PageKeyedDataSource<Long, ContentDetailsPojo>() {
    /**
     * Each state pairs a Status with a FIRSTPAGE, NEXTPAGE or NORECORD tag and a message; only
     * this class can replace the LiveData itself.
     */
    var networkState: MutableLiveData<NetworkState>
        private set
    /**
     * Stays 1 here and is used only to derive the initial next key: page + 1 gives 2.
     */
    var page: Int = 1
    var token: String? = null
    private var serverTime: MutableLiveData<String>
    /**
     * Returns the same LiveData as serverTime, so observers see times taken from the first page
     * and from later pages.
     */
    val currentServerTime: MutableLiveData<String>
        get() {
            return serverTime
        }

    /**
     * Shared by every load on this instance; loadInitial sends whatever "page" it holds, which is
     * "1" until loadAfter first overwrites it.
     */
    var hashMap: HashMap<String, Any>

    init {
        networkState = MutableLiveData()
        serverTime = MutableLiveData()
        hashMap = HashMap<String, Any>()

        // add token here
        token = PPSharedPreference.getInstance().sharedPreferences.getString("auth_token", "")
        page = 1


        // add other param here
        page = 1
        hashMap.clear()
        hashMap.put("page", page.toString())
    }

    override fun loadInitial(
        params: LoadInitialParams<Long>,
        callback: LoadInitialCallback<Long, ContentDetailsPojo>
    ) {
        // Posted before the request is queued, so a loading state can show while the call is in
        // flight.
        networkState.postValue(NetworkState(Status.RUNNING, NetworkMessages.FIRSTPAGE, ""))
        PostApiClient.get().getVcRequestList(token, hashMap).enqueue(object :
            RestCallBack<LoginResponse>() {
            override fun onResponseFailure(errorCode: Int, msg: String) {
                // Null previous and next keys mean paging never asks for more pages after a failed
                // first call.
                callback.onResult(ArrayList(), null, null)
                networkState.postValue(NetworkState(Status.FAILED, NetworkMessages.FIRSTPAGE, msg))
            }

            override fun onResponseSuccess(response: Response<LoginResponse>) {
                if (response.body() != null) {
                    // A body flagged as an error ends paging too, because both keys are null.
                    if (response.body()!!.error) {
                        // The server may send no messages with its error flag.
                        val messages: List<String>? = response.body()!!.errorMessages
                        callback.onResult(ArrayList(), null, null)
                        networkState.postValue(
                            NetworkState(
                                Status.FAILED,
                                NetworkMessages.FIRSTPAGE,
                                if (messages.isNullOrEmpty()) "" else messages[0]
                            )
                        )
                    } else {
                        // Needs both status 200 and non-null data; otherwise FAILED is posted with
                        // the body's message, yet next key 2 is still handed over.
                        if (response.body()!!.statusCode == 200 && response.body()!!.data != null) {
                            if (response.body()!!.data.serverTime != null && !response.body()!!.data.serverTime!!.ist.isNullOrEmpty()) {
                                serverTime.postValue(response.body()!!.data.serverTime!!.ist)
                            }
                            // The first check is already covered by isNullOrEmpty, which is also
                            // false for a null list.
                            if (response.body()!!.data.list != null && !response.body()!!.data.list.isNullOrEmpty()) {
                                callback.onResult(
                                    response.body()!!.data.list,
                                    null,
                                    (page + 1).toLong()
                                )
                                networkState.postValue(
                                    NetworkState(
                                        Status.SUCCESS,
                                        NetworkMessages.FIRSTPAGE,
                                        ""
                                    )
                                )
                            } else {
                                // An empty first page is reported as SUCCESS with NORECORD, but
                                // next key 2 still lets paging call loadAfter.
                                callback.onResult(ArrayList(), null, (page + 1).toLong())
                                networkState.postValue(
                                    NetworkState(
                                        Status.SUCCESS,
                                        NetworkMessages.NORECORD,
                                        ""
                                    )
                                )
                            }
                        } else {
                            callback.onResult(ArrayList(), null, (page + 1).toLong())
                            networkState.postValue(
                                NetworkState(
                                    Status.FAILED,
                                    NetworkMessages.FIRSTPAGE,
                                    if (!TextUtils.isEmpty(response.body()!!.message)) response.body()!!.message else ""
                                )
                            )
                        }
                    }
                } else {
                    // A null body gives an empty list and null keys, so no further pages are
                    // requested.
                    callback.onResult(ArrayList(), null, null)
                    networkState.postValue(NetworkState(Status.FAILED, NetworkMessages.FIRSTPAGE, ""))
                }
            }
        })
    }

    override fun loadAfter(
        params: LoadParams<Long>,
        callback: LoadCallback<Long, ContentDetailsPojo>
    ) {
        networkState.postValue(NetworkState(Status.RUNNING, NetworkMessages.NEXTPAGE, ""))
        // The key is sent as text; key 2 sends "2", and the map keeps that value afterwards.
        hashMap.put("page", params.key.toString())
        PostApiClient.get().getVcRequestList(token, hashMap).enqueue(object :
            RestCallBack<LoginResponse>() {
            override fun onResponseFailure(errorCode: Int, msg: String) {
                callback.onResult(ArrayList(), null)
                networkState.postValue(NetworkState(Status.FAILED, NetworkMessages.NEXTPAGE, msg))
            }

            override fun onResponseSuccess(response: Response<LoginResponse>) {
                // A missing body is an error, like one the server flags.
                if (response.body()?.error != false) {
                    val messages: List<String>? = response.body()?.errorMessages
                    callback.onResult(ArrayList(), null)
                    networkState.postValue(
                        NetworkState(
                            Status.FAILED,
                            NetworkMessages.NEXTPAGE,
                            if (messages.isNullOrEmpty()) "" else messages[0]
                        )
                    )
                } else {
                    // The server time is taken whenever present, whatever the status code or list
                    // size.
                    if (response.body()!!.data != null && response.body()!!.data.serverTime != null && !response.body()!!.data.serverTime!!.ist.isNullOrEmpty()) {
                        serverTime.postValue(response.body()!!.data.serverTime!!.ist)
                    }
                    if (response.body()!!.statusCode == 200 && response.body()!!.data != null
                        && response.body()!!.data.list != null && response.body()!!.data.list.size != 0
                    ) {
                        // The next key is the current key plus one, so key 2 leads to a request
                        // for key 3.
                        callback.onResult(response.body()!!.data.list, params.key + 1)
                        networkState.postValue(
                            NetworkState(
                                Status.SUCCESS,
                                NetworkMessages.NEXTPAGE,
                                ""
                            )
                        )
                    } else {
                        // A non-200 status, missing data or an empty list lands here; the null
                        // next key stops paging while SUCCESS is still posted.
                        Log.e("API CALL", "${response.body()!!.message}")
                        callback.onResult(ArrayList(), null)
                        networkState.postValue(
                            NetworkState(
                                Status.SUCCESS,
                                NetworkMessages.NEXTPAGE,
                                ""
                            )
                        )
                    }
                }
            }
        })
    }

    /**
     * loadInitial passes a null previous key, so paging never calls this method.
     */
    override fun loadBefore(
        params: LoadParams<Long>,
        callback: LoadCallback<Long, ContentDetailsPojo>
    ) {

    }
}
