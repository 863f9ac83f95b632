/*
 * Shows the user's video-call requests in a pull-to-refresh list, backed by a ViewModel shared
 * with the host activity. onAttach keeps the context and the host activity, and onCreateView
 * builds the views, wires the listeners and observers, then starts a load. The observers turn
 * network states into the refresh spinner, the empty-list text or the no-internet panel, and pass
 * paged data, today's calls and server time to the adapter. Item taps come back through
 * clickOnItem and lead to joining a call, accepting a reschedule, opening the reschedule dialog or
 * opening support chat.
 */
package com.jaltanex.ankitadave.videocall

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jaltanex.ankitadave.R
import com.jaltanex.ankitadave.activity.HelpSupportActivity
import com.jaltanex.ankitadave.interfaces.ClickOnItemPosition
import com.jaltanex.ankitadave.models.ContentDetailsPojo
import com.jaltanex.ankitadave.utils.NetworkMessages
import com.jaltanex.ankitadave.utils.Status
import com.jaltanex.ankitadave.utils.Utils
import com.jaltanex.ankitadave.widget.progressbar.CustomProgressBar

class FragmentVcRequestList : Fragment(), ClickOnItemPosition {


    private lateinit var swpVcRequestList: SwipeRefreshLayout
    private lateinit var rcvVcRequestList: RecyclerView
    private lateinit var mContext: Context
    private lateinit var adapterVcRequestItem: AdapterVcRequestItem
    private lateinit var tvNoRecordsFound: AppCompatTextView
    private lateinit var layoutNoInternet: LinearLayout
    private lateinit var btnErrorRetry: AppCompatButton
    /**
     * Set in onAttach by casting the context, so this fragment can only be attached to a
     * MyVideoCallRequestsActivity; any other host throws ClassCastException.
     */
    private lateinit var mainActivity: MyVideoCallRequestsActivity
    /**
     * Obtained from requireActivity(), so the instance outlives this fragment's view and is shared
     * with anything else scoped to the same activity.
     */
    private lateinit var vcRequestVm: VcRequestVm
    private lateinit var customProgressBar: CustomProgressBar

    /**
     * true shows the list and false shows the empty text; both paths also hide the no-internet
     * panel and show the swipe layout again, undoing the first-page failure layout.
     */
    private fun HideNoRecordViews(hideNoRecord: Boolean) {
        if (hideNoRecord) {
            tvNoRecordsFound.visibility = View.GONE
            rcvVcRequestList.visibility = View.VISIBLE
        } else {
            tvNoRecordsFound.visibility = View.VISIBLE
            rcvVcRequestList.visibility = View.GONE
        }
        layoutNoInternet.visibility = View.GONE
        swpVcRequestList.visibility = View.VISIBLE
    }

    private fun initViewModel() {
        vcRequestVm = ViewModelProviders.of(requireActivity()).get(VcRequestVm::class.java)

        vcRequestVm.networkStateLiveData.observe(viewLifecycleOwner, Observer { state ->

            if (state.status == Status.RUNNING) {

                // Only a first-page load shows the refresh spinner and returns early. A later page
                // that is RUNNING falls through and reaches the final else branch, which shows the
                // list.
                if (state.networkMessages == NetworkMessages.FIRSTPAGE) {
                    swpVcRequestList.visibility = View.VISIBLE
                    swpVcRequestList.isRefreshing = true
                    adapterVcRequestItem.setNetworkState(state)
                    return@Observer
                }

            }
            swpVcRequestList.isRefreshing = false
            if (state.networkMessages == NetworkMessages.NORECORD && state.status == Status.SUCCESS
            ) {
                // no record found
                HideNoRecordViews(false)
            } else if (state.status == Status.FAILED &&
                state.networkMessages == NetworkMessages.FIRSTPAGE
            ) {
                // A first-page failure replaces the whole list area with the no-internet panel,
                // whose retry button calls reloadList.
                layoutNoInternet.visibility = View.VISIBLE
                swpVcRequestList.visibility = View.GONE
                tvNoRecordsFound.visibility = View.GONE
                Utils.showCustomToast(mContext, state.detailMsg)
            } else if (state.status == Status.FAILED
            ) {
                // A failure on a later page leaves the loaded items on screen and only shows a
                // toast.
                Utils.showCustomToast(mContext, state.detailMsg)

            } else {
                HideNoRecordViews(true)
            }
            // Every state except first-page RUNNING reaches the adapter here; that one was already
            // passed before the early return.
            adapterVcRequestItem.setNetworkState(state)
        })
        vcRequestVm.pagedListLiveData.observe(viewLifecycleOwner, Observer {
            adapterVcRequestItem.submitList(it)
        })

        vcRequestVm.serverTime.observe(viewLifecycleOwner, Observer {
            // A null or empty server time is ignored, so the adapter keeps whatever value it had
            // before.
            if (!it.isNullOrEmpty()) {
                adapterVcRequestItem.setServerTime(it)
            }
        })

        vcRequestVm.todayVcLiveData.observe(viewLifecycleOwner, Observer {

            // A non-empty list replaces the adapter's current items through clear followed by add.
            // A null or empty list hides the RecyclerView and shows the empty text.
            if (!it.isNullOrEmpty()) {
                tvNoRecordsFound.visibility = View.GONE
                rcvVcRequestList.visibility = View.VISIBLE
                adapterVcRequestItem.clear()
                adapterVcRequestItem.add(it)
            } else {
                rcvVcRequestList.visibility = View.GONE
                tvNoRecordsFound.visibility = View.VISIBLE
            }
        })

        vcRequestVm.joinNowNetworkState.observe(viewLifecycleOwner, Observer { state ->
            when (state.status) {
                Status.RUNNING -> {
                    // The progress dialog stays up until SUCCESS or FAILED dismisses it.
                    customProgressBar.show()

                }
                Status.SUCCESS -> {
                    customProgressBar.dismiss()
                    // The four Agora values are checked in order: app id, token, channel, customer
                    // uid. The first one that is null or empty stops the launch, and each case
                    // shows the same toast.
                    val agoraAppId = vcRequestVm.agoraData?.agora_app_id
                    if (agoraAppId.isNullOrEmpty()) {
                        Utils.showMessageInToast(mContext, "Invalid credentials")
                    } else {
                        val accessToken = vcRequestVm.agoraData?.access_token

                        if (accessToken.isNullOrEmpty()) {
                            Utils.showMessageInToast(mContext, "Invalid credentials")
                        } else {

                            val channel = vcRequestVm.agoraData?.channel
                            if (channel.isNullOrEmpty()) {
                                Utils.showMessageInToast(mContext, "Invalid credentials")
                            } else {


                                val customerUid = vcRequestVm.agoraData?.customer_uid

                                if (customerUid.isNullOrEmpty()) {
                                    Utils.showMessageInToast(mContext, "Invalid credentials")
                                } else {
                                    // vcObj is force-unwrapped here, so it must be non-null when a
                                    // SUCCESS state arrives, or this line throws.
                                    VideoCallActivity.launch(
                                        mContext,
                                        agoraAppId,
                                        accessToken,
                                        channel,
                                        customerUid,
                                        vcRequestVm.vcObj!!

                                    )
                                }
                            }
                        }
                    }

                }
                Status.FAILED -> {
                    customProgressBar.dismiss()
                    // An empty or null detailMsg falls back to the generic error string.
                    Utils.showMessageInAlertDialog(
                        "info_message",
                        mContext,
                        "Error",
                        if (state.detailMsg.isNullOrEmpty()) getString(R.string.str_something_wrong) else state.detailMsg,
                        false,
                        true
                    )

                }

            }
        })

        vcRequestVm.resheduleAcceptNetworkState.observe(viewLifecycleOwner, Observer { state ->
            when (state.status) {
                // No progress indicator is shown while a reschedule acceptance is running.
                Status.RUNNING -> {
                }
                Status.SUCCESS -> {
                    // After a successful acceptance the list reloads from scratch, so the item
                    // shows its new state.
                    updateList()
                }
                Status.FAILED -> {
                    Utils.showMessageInAlertDialog(
                        "info_message",
                        mContext,
                        "",
                        if (state.detailMsg.isNullOrEmpty()) getString(R.string.str_something_wrong) else state.detailMsg,
                        false,
                        true
                    )

                }

            }
        })
    }

    private fun initViews(view: View) {
        customProgressBar = CustomProgressBar(mContext, "")
        swpVcRequestList = view.findViewById(R.id.swpVcRequestList)
        rcvVcRequestList = view.findViewById(R.id.rcvVcRequestList)
        tvNoRecordsFound = view.findViewById(R.id.tvNoRecordsFound)

        layoutNoInternet = view.findViewById(R.id.layoutNoInternet)
        btnErrorRetry = view.findViewById(R.id.btn_error_retry)

        // The fragment passes itself as the ClickOnItemPosition, so adapter taps are routed to
        // clickOnItem.
        adapterVcRequestItem = AdapterVcRequestItem(mContext, this)
        rcvVcRequestList.layoutManager = LinearLayoutManager(mContext)
        rcvVcRequestList.setHasFixedSize(true)
        rcvVcRequestList.adapter = adapterVcRequestItem

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        mainActivity = context as MyVideoCallRequestsActivity

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_vc_request_list, container, false)
        // initViews must run before initViewModel, because the observers touch the adapter and
        // views. reloadList comes last because it does nothing until vcRequestVm is set.
        initViews(view)
        setListeners()
        initViewModel()
        reloadList()
        return view
    }

    private fun reloadList() {
        // Guards against being called before initViewModel has assigned the ViewModel.
        if (this::vcRequestVm.isInitialized) {
            // Invalidating the current paged data source makes paging build a new one and load
            // again from the first page. If no source exists yet, nothing is invalidated.
            vcRequestVm.vcRequestDataFactory.vcRequestSource.value?.invalidate()
            vcRequestVm.getTodayVcList()
        }
    }

    private fun setListeners() {

        // Pull-to-refresh and the retry button both use the same full reload.
        swpVcRequestList.setOnRefreshListener {
            reloadList()
        }

        btnErrorRetry.setOnClickListener {
            reloadList()
        }
    }

    override fun clickOnItem(
        section: Int,
        position: Int,
        item: Any?,
        message: String?
    ) {
        // Section 0 actions depend on the message string, and section 1 opens support chat. Any
        // other section value is ignored.
        when (section) {
            0 -> {
                if ("join_vc_call" == message) {
                    // Agora keys are requested only when the activity reports the permissions as
                    // granted; otherwise nothing further happens in this call.
                    val permissionsStatus: Boolean =
                        mainActivity.checkAndRequestPermissions(1564)
                    if (permissionsStatus) {
                        // Each branch casts item to ContentDetailsPojo, which throws if the
                        // adapter passes a different type or null.
                        vcRequestVm.getAgoraKeys(item as ContentDetailsPojo)
                    }
                } else if ("accept_vc_reschedule" == message) {
                    vcRequestVm.acceptVcReschedule(item as ContentDetailsPojo)
                } else {
                    // Any message other than the two above opens the activity's reschedule dialog.
                    mainActivity.showRescheduleDialog(item as ContentDetailsPojo)
                }
            }

            1 -> {
                val chatActivity = Intent(mContext, HelpSupportActivity::class.java)
                var contentDetailsPojo: ContentDetailsPojo = item as ContentDetailsPojo
                // The order id comes from the item's _id and is sent with a fixed capture type
                // label for the chat screen.
                chatActivity.putExtra("ORDER_ID", contentDetailsPojo._id)
                chatActivity.putExtra("CAPTURE_TYPE", "Video Call")
                startActivity(chatActivity)
            }
        }
    }

    /**
     * A public entry point for reloading, also used by the reschedule-accept observer.
     */
    fun updateList() {
        reloadList()

    }
}
