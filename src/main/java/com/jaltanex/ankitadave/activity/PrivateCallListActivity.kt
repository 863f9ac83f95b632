/*
 * Shows a paginated list of private call requests fetched from the server, filtered by a
 * transaction type picked from a popup menu. onCreate wires up swipe-to-refresh, the retry button,
 * the scroll listener and the adapter, then calls loadFirstPage. loadFirstPage checks connectivity
 * and calls getFirstPageData, which resets currentPage to 1 and replaces the adapter's rows.
 * Scrolling increments currentPage and goes through loadNextPage to getNextPageData, which appends
 * rows and adds or removes a loading footer. The listener and both response callbacks share
 * isLoading, isLastPage, currentPage and lastPageIndex, and the adapter must exist before any load
 * because both paths dereference it with !!.
 */
package com.jaltanex.ankitadave.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.PopupMenu
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.jaltanex.ankitadave.R
import com.jaltanex.ankitadave.adapter.PrivateCallListAdapter
import com.jaltanex.ankitadave.commonclasses.PPSharedPreference
import com.jaltanex.ankitadave.interfaces.PaginationAdapterCallback
import com.jaltanex.ankitadave.models.GreetingOrderDetail
import com.jaltanex.ankitadave.models.GreetingsList
import com.jaltanex.ankitadave.models.PrivateCallListModel
import com.jaltanex.ankitadave.retrofit.PostApiClient
import com.jaltanex.ankitadave.retrofit.RestCallBack
import com.jaltanex.ankitadave.utils.PaginationScrollListener
import com.jaltanex.ankitadave.utils.Utils
import com.jaltanex.ankitadave.videocall.AdapterVcRequestItem
import com.jaltanex.ankitadave.videocall.VcRequestDataSource
import com.jaltanex.ankitadave.videocall.VcRequestVm
import com.facebook.shimmer.ShimmerFrameLayout

import kotlinx.android.synthetic.main.activity_private_call_list.*

import retrofit2.Response

class PrivateCallListActivity : RazrActivity() {

    /**
     * Read only by reloadList, which checks isInitialized before touching it.
     */
    private lateinit var vcRequestVm: VcRequestVm
    val TAG: String = "PrivateCallList"
    private var adapter: PrivateCallListAdapter? = null
    /**
     * Set to true by loadMoreItems before a next-page request and set back to false in both
     * callbacks of each fetch; the scroll listener reads it through isLoading().
     */
    var isLoading: Boolean = false
    /**
     * Derived from comparing currentPage with the server's lastPage, and reported to the scroll
     * listener through isLastPage().
     */
    var isLastPage: Boolean = false
    /**
     * One-based page number. It is reset to 1 for the first page and incremented before each
     * next-page request, but never decremented when a request fails.
     */
    private var currentPage = 1
    /**
     * Sent to the server as the filter; onFilterClicked sets it to "all", "pending", "completed"
     * or "rejected".
     */
    private var transactionType: String = "all" //default value is for all
    /**
     * Stays -1 until a first page with status 200 arrives; the scroll listener reads it through
     * getTotalPageCount().
     */
    private var lastPageIndex: Int = -1
    private var adapterVcRequestItem: AdapterVcRequestItem? = null


    companion object {
        /**
         * Creates an intent to open this activity and launches it
         *
         * @param callingActivity The Activity from which this Activity is to be launched
         */
        @JvmStatic
        fun launch(callingActivity: Activity) {
            val intent = Intent(callingActivity, PrivateCallListActivity::class.java)
            callingActivity.startActivity(intent)
        }

    }

    /**
     * Copies one list item into a detail object. Each history entry overwrites the date for its
     * status group, so the last matching entry in list order wins: with history [pending at t1,
     * processing at t2], pendingDate ends up as t2. Unlisted statuses are ignored. Video URLs are
     * copied only when a "completed" entry exists, and null video fields leave the target's
     * defaults untouched.
     */
    private fun copyOrderDetail(data: GreetingsList.Data.List): GreetingOrderDetail {
        val greetingOrderDetail = GreetingOrderDetail()
        greetingOrderDetail.apply {
            // load information from data object
            orderId = data.passbookId
            occasionDate = data.scheduleAt
            message = data.message
            paymentDate = data.createdAt

            // check for dates from history object. History object can have multiple objects with different statuses. If a status is rejected, we'll see declined date from that object, etc.
            data.history.forEach {
                when (it.status) {
                    "pending", "submitted", "processing" -> {
                        pendingDate = it.executed_at
                    }
                    "completed" -> {
                        receivedDate = it.executed_at
                        data.video?.apply {
                            cover?.let { thumbnailUrl = cover }
                            url?.let { videoUrl = url }
                            url_naked?.let { downloadUrl = url_naked }
                        }
                    }
                    "rejected" -> {
                        declinedDate = it.executed_at
                    }
                }
            }
            declinedReason = data.reason
        }
        return greetingOrderDetail
    }


    /**
     * Loads page 1 for the current filter and replaces whatever the adapter holds.
     */
    private fun getFirstPageData() {
        errorProgressBar.visibility = View.VISIBLE
        swipeRefreshLayout.isRefreshing = true
        currentPage = 1
        val prefData = PPSharedPreference.getInstance()
        // Falls back to an empty token when none is stored.
        val authToken = prefData.sharedPreferences.getString("auth_token", "")
        PostApiClient.get().getPrivateCallList(authToken, currentPage, transactionType).enqueue(object :
            RestCallBack<PrivateCallListModel>() {
            override fun onResponseSuccess(privateCallListModelResponse: Response<PrivateCallListModel>) {
                isLoading = false
                // The shimmer placeholder and the progress bar are stopped on any successful
                // response, including error status codes.
                shimmer_view_container.stopShimmerAnimation()
                shimmer_view_container.visibility = View.GONE
                errorProgressBar.visibility = View.GONE
                val privateCallListModel: PrivateCallListModel? =
                    privateCallListModelResponse.body()
                if (privateCallListModel != null) {
                    if (privateCallListModel.statusCode == 200) {
                        layoutNoInternet.visibility = View.GONE
                        tv_no_results.visibility = View.GONE
                        // With status 200, data, paginate and lastPage are assumed to be non-null.
                        lastPageIndex = privateCallListModelResponse.body()!!.data!!.paginate!!.lastPage!!
                        if (privateCallListModelResponse.body()?.data?.list != null) {
                            if (privateCallListModelResponse.body()?.data?.list!!.isNotEmpty()) {
                                swipeRefreshLayout?.isRefreshing = false

                                // Clear old when new list is in
                                if (adapter!!.itemCount > 0) {
                                    adapter!!.clear()
                                }
                                adapter?.add(privateCallListModelResponse.body()!!.data!!.list)
                                // Reassigning the adapter attaches it to the RecyclerView; until
                                // the first non-empty page arrives, none is attached.
                                rv_private_call_list.adapter = adapter
                                // For example, currentPage 1 with lastPage 3 adds a footer and
                                // keeps paging open, while lastPage 1 marks this as the last page.
                                if (currentPage < privateCallListModelResponse.body()!!.data!!.paginate!!.lastPage!!) {
                                    adapter!!.addLoadingFooter()
                                    isLastPage = false
                                } else isLastPage =
                                    true

                            } else {
                                // Clears stale rows so that an empty result shows only the
                                // filter-specific message.
                                if (adapter!!.itemCount > 0) {
                                    adapter!!.clear()
                                }

                                tv_no_results.text = getNoResultsText(transactionType)
                                tv_no_results.visibility = View.VISIBLE
                                layoutNoInternet.visibility = View.GONE
                                swipeRefreshLayout.isRefreshing = false
                                shimmer_view_container.visibility = View.GONE

                            }
                        } else {
                            Toast.makeText(
                                this@PrivateCallListActivity,
                                R.string.str_something_wrong,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        Toast.makeText(
                            this@PrivateCallListActivity,
                            privateCallListModel.message,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } else {
                    Toast.makeText(
                        this@PrivateCallListActivity,
                        R.string.txt_something_wrong,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

            override fun onResponseFailure(code: Int, message: String) {
                isLoading = false
                swipeRefreshLayout?.isRefreshing = false
                errorProgressBar.visibility = View.GONE
                shimmer_view_container.stopShimmerAnimation()
                shimmer_view_container.visibility = View.GONE
                Toast.makeText(
                    this@PrivateCallListActivity,
                    R.string.txt_something_wrong,
                    Toast.LENGTH_LONG
                ).show()
            }
        })
    }

    /**
     * Requests currentPage, which loadMoreItems has already advanced, and appends the results to
     * the existing rows.
     */
    private fun getNextPageData() {
        val prefData = PPSharedPreference.getInstance()
        val authToken = prefData.sharedPreferences.getString("auth_token", "")

        PostApiClient.get().getPrivateCallList(authToken, currentPage, transactionType).enqueue(object :
            RestCallBack<PrivateCallListModel>() {
            override fun onResponseSuccess(privateCallListModelResponse: Response<PrivateCallListModel>) {
                // The footer is always removed first and re-added only when more pages remain, so
                // no more than one footer is shown.
                adapter!!.removeLoadingFooter()
                isLoading = false
                val privateCallListModel: PrivateCallListModel? =
                    privateCallListModelResponse.body()
                if (privateCallListModel != null) {
                    if (privateCallListModel.statusCode == 200) {
                        val list = privateCallListModel.data!!.list
                        if (list.isNotEmpty()) {
                            adapter!!.add(list)
                            // For example, currentPage 2 with lastPage 3 re-adds the footer, and
                            // currentPage 3 sets isLastPage. An empty list adds no footer and
                            // leaves isLastPage unchanged.
                            if (currentPage != privateCallListModel.data!!.paginate!!.lastPage) adapter!!.addLoadingFooter() else {
                                isLastPage = true
                            }
                        }
                    } else {

                        Toast.makeText(
                            this@PrivateCallListActivity,
                            privateCallListModel.message,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    Toast.makeText(
                        this@PrivateCallListActivity,
                        R.string.txt_something_wrong,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            override fun onResponseFailure(code: Int, message: String) {
                isLoading = false
                //fetching data failed
                adapter!!.updateNoInternet(false)
                Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
            }
        })
    }


    /**
     * Maps the filter value to its empty-list message. Any value not listed falls back to a fixed
     * English string.
     */
    private fun getNoResultsText(type: String): String {
        return when (type) {
            "completed" -> getString(R.string.activity_private_call_list_msg_no_requests_received)
            "rejected" -> getString(R.string.activity_private_call_list_msg_no_requests_declined)
            "pending" -> getString(R.string.activity_private_call_list_msg_no_requests_pending)
            "all" -> getString(R.string.activity_private_call_list_msg_no_requests_all)
            else -> "No results found"
        }
    }


    /**
     * The filter icon responds only while online. The offline branch removes its listener, so the
     * filter can't change until a later load finds a connection.
     */
    private fun loadFirstPage() {
        if (Utils.isNetworkAvailable(applicationContext)) {
            // The adapter gets true here, the opposite of the value the next-page paths pass when
            // offline or failing.
            adapter!!.updateNoInternet(true)
            iv_filter.setOnClickListener { onFilterClicked() }

            //fetching first page from api
            getFirstPageData()
        } else {
            //No Internet
            layoutNoInternet.visibility = View.VISIBLE
            // Stops the refresh spinner and the shimmer placeholder without issuing any request.
            iv_filter.setOnClickListener(null)
            swipeRefreshLayout?.isRefreshing = false
            shimmer_view_container.stopShimmerAnimation()
            tv_no_results.visibility = View.GONE
            shimmer_view_container.visibility = View.GONE
        }
    }


    /**
     * Used both by scroll-triggered paging and by the adapter's retry callback.
     */
    private fun loadNextPage() {
        if (Utils.isNetworkAvailable(applicationContext)) {
            adapter!!.updateNoInternet(true)
            // Hides the full-screen offline layout that loadFirstPage may have shown.
            layoutNoInternet.visibility = View.GONE
            getNextPageData()
        } else {
            //No Internet
            adapter!!.updateNoInternet(false)
            // isLoading stays set, so a later scroll asks for no further page and the retry row
            // asks for this one again.
            isLastPage = false
            // Stops any spinner left by a pull-to-refresh.
            swipeRefreshLayout.isRefreshing = false
        }
    }

    /**
     * Each menu item sets transactionType and reloads from page 1, which also resets paging state
     * through getFirstPageData.
     */
    private fun onFilterClicked() {
        val popupMenu = PopupMenu(this, iv_filter)
        popupMenu.menuInflater.inflate(R.menu.options_shoutouts_filter, popupMenu.menu)
        popupMenu.setOnMenuItemClickListener {
            popupMenu.dismiss()
            when (it.itemId) {
                R.id.menu_all -> {
                    transactionType = "all"
                    loadFirstPage()
                }
                R.id.menu_pending -> {
                    transactionType = "pending"
                    loadFirstPage()
                }

                R.id.menu_received -> {
                    transactionType = "completed"
                    loadFirstPage()
                }

                R.id.menu_declined -> {
                    transactionType = "rejected"
                    loadFirstPage()
                }
            }
            // Reports the click as handled only for the four filter items, so any other item is
            // left unconsumed.
            return@setOnMenuItemClickListener when (it.itemId) {
                R.id.menu_all, R.id.menu_pending, R.id.menu_received, R.id.menu_declined -> true
                else -> false
            }
        }

        popupMenu.show()
    }


    /**
     * Invalidates the current paged data source so that its data is reloaded, then calls
     * getTodayVcList on the view model.
     */
    private fun reloadList() {
        // Only reload once the view model has been set
        if (::vcRequestVm.isInitialized) {
            // The factory's source may not be set yet, in which case invalidate is skipped.
            val vcRequestDataSource: VcRequestDataSource? = vcRequestVm.vcRequestDataFactory.vcRequestSource.value
            vcRequestDataSource?.invalidate()
            vcRequestVm.apply {
                getTodayVcList()
            }
        }
    }

    /**
     * Everything is set up before loadFirstPage runs, because the load path and its callbacks use
     * the adapter, the listeners and the shimmer view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_private_call_list)
        iv_back_arrow.setOnClickListener { onBackPressed() }
        swipeRefreshLayout.setOnRefreshListener {
            loadFirstPage()
        }

        // The cast requires the layout to give the RecyclerView a LinearLayoutManager.
        rv_private_call_list.addOnScrollListener(object : PaginationScrollListener(rv_private_call_list.layoutManager as LinearLayoutManager) {
            override fun getTotalPageCount(): Int {
                return lastPageIndex
            }

            // Sets isLoading before incrementing and requesting, so the listener does not ask for
            // the same page twice while the request is in flight.
            override fun loadMoreItems() {
                isLoading = true
                currentPage += 1
                loadNextPage()
            }

            override fun isLastPage(): Boolean {
                return isLastPage
            }

            override fun isLoading(): Boolean {
                return isLoading
            }
        })
        // Retrying from the error view restarts at page 1 rather than resuming the failed page.
        btn_error_retry.setOnClickListener { loadFirstPage() }
        rv_private_call_list.setHasFixedSize(true)

        // The adapter's retry callback requests currentPage again without incrementing it, unlike
        // loadMoreItems.
        adapter = PrivateCallListAdapter(this, object : PaginationAdapterCallback {
            override fun retryPageLoad() {
                loadNextPage()
            }
        })
        swipeRefreshLayout.setColorSchemeColors(resources.getColor(R.color.colorPrimaryLight))
        // The shimmer stays visible as a placeholder until the first response arrives or the
        // offline branch stops it.
        shimmer_view_container.setAutoStart(true)
        shimmer_view_container.startShimmerAnimation()
        shimmer_view_container.setAngle(ShimmerFrameLayout.MaskAngle.CW_180)
        shimmer_view_container.setTilt(180f)
        shimmer_view_container.setMaskShape(ShimmerFrameLayout.MaskShape.LINEAR)
        loadFirstPage()
    }
}
