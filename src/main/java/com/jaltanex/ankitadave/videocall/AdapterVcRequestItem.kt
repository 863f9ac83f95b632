/*
 * Shows a paged list of video call requests, one row per call, plus a footer row that shows
 * progress or an error while the network state is not SUCCESS. Each bind parses the call's start
 * and end text and compares them with a clock. That clock is the time given to setServerTime, or
 * the device clock when none is given. The comparison decides whether "join" shows now, stays
 * hidden, or appears later through a JoinCountDown stored in the row's holder. Next, the status
 * button is styled from the call's status and from who rescheduled it. Taps are sent to the
 * ClickOnItemPosition callback with an action string, while setNetworkState and setServerTime keep
 * the footer and the timers current.
 */
package com.jaltanex.ankitadave.videocall

import android.content.Context
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.jaltanex.ankitadave.R
import com.jaltanex.ankitadave.interfaces.ClickOnItemPosition
import com.jaltanex.ankitadave.models.ContentDetailsPojo
import com.jaltanex.ankitadave.utils.NetworkState
import com.jaltanex.ankitadave.utils.Status
import com.jaltanex.ankitadave.utils.Utils
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class AdapterVcRequestItem(mContext: Context, clickItemPosition: ClickOnItemPosition) :
    PagedListAdapter<ContentDetailsPojo, RecyclerView.ViewHolder>(ContentDetailsPojo.DIFF_CALLBACK) {

    /**
     * Needed for drawables and colors in bindRequestView.
     */
    var mContext: Context
    /**
     * Gets every tap from a row: a 0 or 1 code, the row position, the call and an action string.
     */
    var clickItemPosition: ClickOnItemPosition
    /**
     * Null until setNetworkState is first called; while null or SUCCESS there is no footer row.
     */
    private var networkState: NetworkState? = null
    /**
     * Server clock in "yyyy-MM-dd HH:mm:ss" form, as parsed in bindRequestView; when empty, rows
     * are timed against the device clock instead.
     */
    private var serverTimeIst: String = ""

    /**
     * Status values are compared with == against the server's status text, so the match is
     * case-sensitive: "Accepted" would fall to the else branch.
     */
    private var ACCEPTED = "accepted"
    private var REJECTED = "rejected"
    private var COMPLETED = "completed"
    private var RESCHEDULED = "rescheduled"
    private var PENDING = "pending"

    init {
        this.mContext = mContext
        this.clickItemPosition = clickItemPosition
        // Lets RecyclerView match rows across changes by the ids from getItemId instead of by
        // position.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The view type is the layout resource id itself, as returned by getItemViewType, so it
        // can be inflated directly.
        return if (viewType == R.layout.item_my_vc_requests) {
            val rowView = inflater.inflate(R.layout.item_my_vc_requests, parent, false)
            VcRequestViewHolder(rowView)
        } else {
            val rowViewLoading = inflater.inflate(R.layout.item_progress, parent, false)
            NetworkStateItemViewHolder(rowViewLoading)
        }
    }

    override fun getItemCount(): Int {
        // The footer is counted on top of the paged items: 20 loaded calls while loading gives 21
        // rows, with the footer at position 20.
        return super.getItemCount() + if (hasExtraRow()) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        // Only the last position becomes the footer, and only while hasExtraRow holds.
        return if (hasExtraRow() && position == itemCount - 1) {
            R.layout.item_progress
        } else {
            R.layout.item_my_vc_requests
        }
    }

    /**
     * A row's id comes from its call's id, so a row keeps it when rows before it come or go, or the
     * footer does. The footer, and a call not loaded yet, take their position.
     */
    override fun getItemId(position: Int): Long {
        // Positions past the paged items are the footer; currentList is null before any list is
        // submitted, and both cases fall back to the position.
        val videoCallObj = if (position < super.getItemCount()) currentList?.get(position) else null
        return videoCallObj?._id?.hashCode()?.toLong() ?: position.toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is NetworkStateItemViewHolder) {
            (holder as NetworkStateItemViewHolder).bindView(this.networkState)
        } else {
            // getItem returns null for a placeholder not loaded yet; such a row is left as the
            // holder last showed it. On a PagedListAdapter, getItem also asks the list to load
            // around that index.
            val videoCallObj = getItem(holder.adapterPosition)
            if (holder is VcRequestViewHolder && videoCallObj != null) {
                bindRequestView(holder, videoCallObj)
            }
        }
    }

    private fun bindRequestView(vcRequestViewHolder: VcRequestViewHolder, videoCallObj: ContentDetailsPojo) {

        // A call with no customer, or a customer with no name, shows "Guest".
        vcRequestViewHolder.tvRequestBy.text = videoCallObj.customer?.name ?: "Guest"

        // Both schedule strings are parsed with this day, month-name, year and 12-hour pattern
        // after Utils.removeOrdinals, in the server's English. Text that does not match gives null.
        val sdf = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US)
        // An empty or null scheduled_at gives no start date, which later hides join and accept.
        var scheduleDate: Date? = if (!TextUtils.isEmpty(videoCallObj.scheduled_at)) {
            sdf.parse(Utils.removeOrdinals(videoCallObj.scheduled_at), ParsePosition(0))
        } else {
            null
        }

        // Only day and short month name are shown; an unparsed start leaves the date blank.
        val fullDate = if (scheduleDate == null) {
            ""
        } else {
            SimpleDateFormat("dd MMM").format(scheduleDate)
        }

        vcRequestViewHolder.tvBookingDate.text = fullDate

        // The end is needed too: without it the row takes the no-date layout further down.
        var videoEndTime: Date? = if (!TextUtils.isEmpty(videoCallObj.scheduled_end_at)) {
            sdf.parse(Utils.removeOrdinals(videoCallObj.scheduled_end_at), ParsePosition(0))
        } else {
            null
        }

        // The slot text is shown as the server sent it, not built from the parsed dates.
        vcRequestViewHolder.tvTimeSlot.text = videoCallObj.time_slot


        var currentDate: Date
        var dateValue: String
        val mFinalSdf: SimpleDateFormat
        // With no server time, the device clock is formatted to minutes and parsed back. For
        // example, 14:07:45 becomes "02:07 PM" and parses as 14:07:00, so seconds are dropped.
        if (serverTimeIst.isEmpty()) {
            mFinalSdf = SimpleDateFormat("yyyy-MM-dd hh:mm a")
            val calendar: Calendar = Calendar.getInstance()
            dateValue = mFinalSdf.format(calendar.time)
        } else {
            mFinalSdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            dateValue = serverTimeIst
        }
        // currentDate is the reference "now" for both the start and the end comparisons below.
        currentDate = mFinalSdf.parse(dateValue)

        // A timer left from the item this holder showed before must not reveal join on this one.
        vcRequestViewHolder.joinTimer?.cancel()
        // Join is only considered when both the start and the end parsed; otherwise the else
        // branch hides join and accept.
        if (scheduleDate != null && videoEndTime != null) {


            try {
                // Holders are recycled, so each bind first hides accept and aligns the status
                // button to it, resetting what an earlier item left. tvRescheduleCall is always
                // aligned top and bottom to whichever sibling the row shows.
                ConstraintSet().apply {
                    clone(vcRequestViewHolder.parentLayout)
                    connect(
                        vcRequestViewHolder.tvRescheduleCall.id,
                        ConstraintSet.TOP,
                        vcRequestViewHolder.tvAccept.id,
                        ConstraintSet.TOP,
                        0
                    )
                    connect(
                        vcRequestViewHolder.tvRescheduleCall.id,
                        ConstraintSet.BOTTOM,
                        vcRequestViewHolder.tvAccept.id,
                        ConstraintSet.BOTTOM,
                        0
                    )
                    applyTo(vcRequestViewHolder.parentLayout)
                    vcRequestViewHolder.tvAccept.visibility = View.GONE
                }

                val videoTime = scheduleDate.time
                val serverTime = currentDate.time
                // Milliseconds from now to the start: positive before it, zero or negative once it
                // has begun.
                val diff = videoTime - serverTime
                // More than five minutes before the start: hide "join" until the timer finishes,
                // five minutes before the start
                if (diff > 300000) {
                    // Example: start at 10:00 and now 09:50 gives a diff of 600000. The timer then
                    // runs 300000 ms and reveals join at 09:55.
                    val joinCountDown =
                        JoinCountDown(
                            diff - 300000,
                            1000,
                            vcRequestViewHolder
                        )
                    joinCountDown.start()
                    // Kept on the holder so the next bind of this holder can cancel it before it
                    // fires.
                    vcRequestViewHolder.joinTimer = joinCountDown
                    // Until the timer finishes, join is gone and the status button lines up with
                    // the requester's name.
                    ConstraintSet().apply {
                        clone(vcRequestViewHolder.parentLayout)
                        connect(
                            vcRequestViewHolder.tvRescheduleCall.id,
                            ConstraintSet.TOP,
                            vcRequestViewHolder.tvRequestBy.id,
                            ConstraintSet.TOP,
                            0
                        )
                        connect(
                            vcRequestViewHolder.tvRescheduleCall.id,
                            ConstraintSet.BOTTOM,
                            vcRequestViewHolder.tvRequestBy.id,
                            ConstraintSet.BOTTOM,
                            0
                        )
                        applyTo(vcRequestViewHolder.parentLayout)
                        vcRequestViewHolder.tvJoinNow.visibility = View.GONE
                    }
                } else {
                    // Now within five minutes of the start, or past it: join shows at once and the
                    // acceptance text is hidden. Example: start 10:00, now 09:57, diff 180000.
                    ConstraintSet().apply {
                        clone(vcRequestViewHolder.parentLayout)
                        connect(
                            vcRequestViewHolder.tvRescheduleCall.id,
                            ConstraintSet.TOP,
                            vcRequestViewHolder.tvJoinNow.id,
                            ConstraintSet.TOP,
                            0
                        )
                        connect(
                            vcRequestViewHolder.tvRescheduleCall.id,
                            ConstraintSet.BOTTOM,
                            vcRequestViewHolder.tvJoinNow.id,
                            ConstraintSet.BOTTOM,
                            0
                        )
                        applyTo(vcRequestViewHolder.parentLayout)
                        vcRequestViewHolder.tvJoinNow.visibility = View.VISIBLE
                        vcRequestViewHolder.tvUserAcceptance.visibility = View.GONE
                    }
                }

                // The outer check already ensured the end is non-null here.
                val endTime = videoEndTime!!.time
                val diffToEnd = endTime - serverTime
                // Once the end has passed, join is hidden even though the branch above showed it.
                // A timer started above cannot fire here, because diff was positive only while the
                // start, and so presumably the end, lay ahead.
                if (diffToEnd < 0) {
                    ConstraintSet().apply {
                        clone(vcRequestViewHolder.parentLayout)
                        connect(
                            vcRequestViewHolder.tvRescheduleCall.id,
                            ConstraintSet.TOP,
                            vcRequestViewHolder.tvRequestBy.id,
                            ConstraintSet.TOP,
                            0
                        )
                        connect(
                            vcRequestViewHolder.tvRescheduleCall.id,
                            ConstraintSet.BOTTOM,
                            vcRequestViewHolder.tvRequestBy.id,
                            ConstraintSet.BOTTOM,
                            0
                        )
                        applyTo(vcRequestViewHolder.parentLayout)
                        vcRequestViewHolder.tvJoinNow.visibility = View.GONE
                    }
                }

            } catch (e: Exception) {
                ConstraintSet().apply {
                    clone(vcRequestViewHolder.parentLayout)
                    connect(
                        vcRequestViewHolder.tvRescheduleCall.id,
                        ConstraintSet.TOP,
                        vcRequestViewHolder.tvRequestBy.id,
                        ConstraintSet.TOP,
                        0
                    )
                    connect(
                        vcRequestViewHolder.tvRescheduleCall.id,
                        ConstraintSet.BOTTOM,
                        vcRequestViewHolder.tvRequestBy.id,
                        ConstraintSet.BOTTOM,
                        0
                    )
                    applyTo(vcRequestViewHolder.parentLayout)
                    vcRequestViewHolder.tvJoinNow.visibility = View.GONE
                }
            }

        } else {
            // No usable start or end: both join and accept are hidden.
            ConstraintSet().apply {
                clone(vcRequestViewHolder.parentLayout)
                connect(
                    vcRequestViewHolder.tvRescheduleCall.id,
                    ConstraintSet.TOP,
                    vcRequestViewHolder.tvRequestBy.id,
                    ConstraintSet.TOP,
                    0
                )
                connect(
                    vcRequestViewHolder.tvRescheduleCall.id,
                    ConstraintSet.BOTTOM,
                    vcRequestViewHolder.tvRequestBy.id,
                    ConstraintSet.BOTTOM,
                    0
                )
                applyTo(vcRequestViewHolder.parentLayout)
                vcRequestViewHolder.tvJoinNow.visibility = View.GONE
                vcRequestViewHolder.tvAccept.visibility = View.GONE
            }
        }


        if (!TextUtils.isEmpty(videoCallObj.rescheduled_by)) {

            // The text is lowercased first, so "Producer" and "producer" both match.
            val rescheduleBy = videoCallObj.rescheduled_by?.toLowerCase()
            when (rescheduleBy) {
                "producer" -> {
                    vcRequestViewHolder.tvRescheduleByLabel.text = "Rescheduled by Artist"

                }
                "customer" -> {
                    vcRequestViewHolder.tvRescheduleByLabel.text = "Rescheduled by you"
                }
                else -> {
                    // Cleared explicitly so a recycled holder does not keep the previous call's
                    // label.
                    vcRequestViewHolder.tvRescheduleByLabel.text = ""
                }
            }
        } else {
            vcRequestViewHolder.tvRescheduleByLabel.text = ""
        }

        // Each branch sets the button's background, text color and text, and sets the acceptance
        // text's visibility. This overwrites whatever the recycled holder showed.
        if (!TextUtils.isEmpty(videoCallObj.status)) {
            when {
                videoCallObj.status == RESCHEDULED -> {
                    vcRequestViewHolder.tvRescheduleCall.background = ContextCompat.getDrawable(
                        mContext!!,
                        R.drawable.already_reschedule_bg
                    )
                    vcRequestViewHolder.tvRescheduleCall.setTextColor(
                        ContextCompat.getColor(
                            mContext!!,
                            R.color.primary_text
                        )
                    )
                    vcRequestViewHolder.tvRescheduleCall.text = "Rescheduled"

                    vcRequestViewHolder.tvUserAcceptance.visibility = View.GONE
                    // Only a producer reschedule brings back accept, overriding the join layout
                    // chosen above. A customer reschedule keeps the layout from the date checks.
                    if (!TextUtils.isEmpty(videoCallObj?.rescheduled_by)) {
                        val rescheduleBy = videoCallObj?.rescheduled_by?.toLowerCase()
                        when (rescheduleBy) {
                            "producer" -> {
                                ConstraintSet().apply {
                                    clone(vcRequestViewHolder.parentLayout)
                                    connect(
                                        vcRequestViewHolder.tvRescheduleCall.id,
                                        ConstraintSet.TOP,
                                        vcRequestViewHolder.tvAccept.id,
                                        ConstraintSet.TOP,
                                        0
                                    )
                                    connect(
                                        vcRequestViewHolder.tvRescheduleCall.id,
                                        ConstraintSet.BOTTOM,
                                        vcRequestViewHolder.tvAccept.id,
                                        ConstraintSet.BOTTOM,
                                        0
                                    )
                                    applyTo(vcRequestViewHolder.parentLayout)
                                    vcRequestViewHolder.tvAccept.visibility = View.VISIBLE
                                    vcRequestViewHolder.tvJoinNow.visibility = View.GONE
                                }
                            }
                        }
                    }
                }
                videoCallObj.status == ACCEPTED -> {
                    vcRequestViewHolder.tvRescheduleCall.background =
                        ContextCompat.getDrawable(mContext!!, R.drawable.reschedule_bg)
                    vcRequestViewHolder.tvRescheduleCall.setTextColor(
                        ContextCompat.getColor(
                            mContext!!,
                            R.color.primary_text
                        )
                    )
                    vcRequestViewHolder.tvRescheduleCall.text = "Reschedule"

                    // The acceptance text shows unless join and accept are both visible. Accept
                    // was hidden earlier in this bind unless set otherwise, so the text usually
                    // shows for accepted calls.
                    if (!(vcRequestViewHolder.tvJoinNow.visibility == View.VISIBLE && vcRequestViewHolder.tvAccept.visibility == View.VISIBLE)) {
                        vcRequestViewHolder.tvUserAcceptance.visibility = View.VISIBLE
                        vcRequestViewHolder.tvUserAcceptance.setText(R.string.str_vc_request_acceptance)
                    }

                }
                videoCallObj.status == REJECTED -> {
                    vcRequestViewHolder.tvRescheduleCall.background = ContextCompat.getDrawable(
                        mContext!!,
                        R.drawable.vc_rejected_bg
                    )
                    vcRequestViewHolder.tvRescheduleCall.setTextColor(
                        ContextCompat.getColor(
                            mContext!!,
                            R.color.color_private_call_rejected
                        )
                    )
                    vcRequestViewHolder.tvRescheduleCall.text = "Rejected"
                    vcRequestViewHolder.tvUserAcceptance.visibility = View.GONE
                }
                videoCallObj.status == COMPLETED -> {
                    vcRequestViewHolder.tvRescheduleCall.background = ContextCompat.getDrawable(
                        mContext!!,
                        R.drawable.vc_completed_bg
                    )
                    vcRequestViewHolder.tvRescheduleCall.setTextColor(
                        ContextCompat.getColor(
                            mContext!!,
                            R.color.color_private_call_completed
                        )
                    )
                    vcRequestViewHolder.tvRescheduleCall.text = "Completed"
                    vcRequestViewHolder.tvUserAcceptance.visibility = View.GONE
                }
                // Pending calls get the same look as the default, but the text reads "Pending";
                // their taps are ignored by the reschedule listener.
                videoCallObj.status == PENDING -> {
                    vcRequestViewHolder.tvRescheduleCall.text = "Pending"
                    vcRequestViewHolder.tvRescheduleCall.background =
                        ContextCompat.getDrawable(mContext!!, R.drawable.reschedule_bg)
                    vcRequestViewHolder.tvRescheduleCall.setTextColor(
                        ContextCompat.getColor(
                            mContext!!,
                            R.color.primary_text
                        )
                    )
                    vcRequestViewHolder.tvUserAcceptance.visibility = View.GONE
                }
                else -> {
                    vcRequestViewHolder.tvRescheduleCall.background =
                        ContextCompat.getDrawable(mContext!!, R.drawable.reschedule_bg)
                    vcRequestViewHolder.tvRescheduleCall.setTextColor(
                        ContextCompat.getColor(
                            mContext!!,
                            R.color.primary_text
                        )
                    )
                    vcRequestViewHolder.tvRescheduleCall.text = "Reschedule"
                    vcRequestViewHolder.tvUserAcceptance.visibility = View.GONE
                }
            }
        } else {
            vcRequestViewHolder.tvRescheduleCall.background =
                ContextCompat.getDrawable(mContext!!, R.drawable.reschedule_bg)
            vcRequestViewHolder.tvRescheduleCall.setTextColor(
                ContextCompat.getColor(
                    mContext!!,
                    R.color.primary_text
                )
            )
            vcRequestViewHolder.tvRescheduleCall.text = "NA"

            vcRequestViewHolder.tvUserAcceptance.visibility = View.GONE
        }
        // Listeners are set after the visibility work, on every bind, so they capture this call
        // and not the one the holder showed before.
        setListeners(vcRequestViewHolder, videoCallObj)
    }

    /**
     * Wires a row's four tappable views to clickItemPosition with action strings. Help passes 1 as
     * the first argument; the other three pass 0.
     */
    private fun setListeners(
        vcRequestViewHolder: VcRequestViewHolder,
        videoCallObj: ContentDetailsPojo
    ) {
        // adapterPosition is read at tap time, so it reflects moves made after the bind.
        vcRequestViewHolder.tvJoinNow.setOnClickListener {
            // Utils.isDoubleClick gates every tap here; a tap that returns true is dropped.
            if (Utils.isDoubleClick() == false) {
                clickItemPosition?.clickOnItem(
                    0,
                    vcRequestViewHolder.adapterPosition,
                    videoCallObj,
                    "join_vc_call"
                )
            }
        }

        vcRequestViewHolder.tvAccept.setOnClickListener {
            if (Utils.isDoubleClick() == false) {
                clickItemPosition?.clickOnItem(
                    0,
                    vcRequestViewHolder.adapterPosition,
                    videoCallObj,
                    "accept_vc_reschedule"
                )
            }
        }

        // The tap is only forwarded for accepted or rescheduled calls; other statuses, or none, do
        // nothing.
        vcRequestViewHolder.tvRescheduleCall.setOnClickListener {
            if (Utils.isDoubleClick() == false) {
                if (!TextUtils.isEmpty(videoCallObj.status)) {
                    if (ACCEPTED == videoCallObj.status || RESCHEDULED == videoCallObj.status) {
                        clickItemPosition?.clickOnItem(
                            0,
                            vcRequestViewHolder.adapterPosition,
                            videoCallObj,
                            "reschedule_request"
                        )
                    }
                }

            }
        }

        vcRequestViewHolder.ivHelp.setOnClickListener {
            if (Utils.isDoubleClick() == false) {
                clickItemPosition?.clickOnItem(
                    1,
                    vcRequestViewHolder.adapterPosition,
                    videoCallObj,
                    "help"
                )
            }
        }
    }

    /**
     * The footer exists for any non-null state whose status is not SUCCESS, for example RUNNING or
     * FAILED.
     */
    private fun hasExtraRow(): Boolean {
        return networkState != null && networkState!!.status != Status.SUCCESS
    }

    fun add(list: List<ContentDetailsPojo>) {

    }

    fun clear() {

    }

    fun addLoadingFooter() {

    }

    fun removeLoadingFooter() {

    }

    fun updateNoInternet(isInternet: Boolean) {

    }

    /**
     * Notifies RecyclerView of the footer's change without rebinding the whole list.
     */
    fun setNetworkState(newNetworkState: NetworkState) {
        val previousState = networkState
        // Footer presence must be read before and after the assignment, since hasExtraRow depends
        // on networkState.
        val previousExtraRow = hasExtraRow()
        networkState = newNetworkState
        val newExtraRow = hasExtraRow()
        // Example with 20 items: going from SUCCESS to RUNNING inserts at 20, and going from
        // RUNNING back to SUCCESS removes at 20.
        if (previousExtraRow != newExtraRow) {
            if (previousExtraRow) {
                notifyItemRemoved(super.getItemCount())
            } else {
                notifyItemInserted(super.getItemCount())
            }
        } else if (newExtraRow && previousState != newNetworkState) {
            notifyItemChanged(itemCount - 1)
        }
    }

    /**
     * Every row is rebound, so each countdown and end check is recomputed against the new clock.
     */
    fun setServerTime(serverTimeIst: String) {
        this.serverTimeIst = serverTimeIst
        notifyDataSetChanged()
    }

    /**
     * Counts down to the moment join should appear; onTick does nothing, and only onFinish changes
     * the row.
     */
    class JoinCountDown(
        millisInFuture: Long,
        countDownInterval: Long,
        vcRequestViewHolder: VcRequestViewHolder
    ) : CountDownTimer(millisInFuture, countDownInterval) {

        /**
         * The holder whose views onFinish changes; bindRequestView cancels the timer before the
         * holder is rebound.
         */
        var vcRequestViewHolder: VcRequestViewHolder
        override fun onFinish() {

            // Same layout as showing join at once: the button aligns to tvJoinNow, join shows, and
            // the acceptance text hides.
            ConstraintSet().apply {
                clone(vcRequestViewHolder.parentLayout)
                connect(
                    vcRequestViewHolder.tvRescheduleCall.id,
                    ConstraintSet.TOP,
                    vcRequestViewHolder.tvJoinNow.id,
                    ConstraintSet.TOP,
                    0
                )
                connect(
                    vcRequestViewHolder.tvRescheduleCall.id,
                    ConstraintSet.BOTTOM,
                    vcRequestViewHolder.tvJoinNow.id,
                    ConstraintSet.BOTTOM,
                    0
                )
                applyTo(vcRequestViewHolder.parentLayout)
                vcRequestViewHolder.tvJoinNow.visibility = View.VISIBLE
                vcRequestViewHolder.tvUserAcceptance.visibility = View.GONE
            }

        }

        override fun onTick(millisUntilFinished: Long) {


        }

        init {

            this.vcRequestViewHolder = vcRequestViewHolder
        }
    }

    /**
     * Looks up the row's views once per inflated row, so bind only sets their content.
     */
    class VcRequestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTimeSlot: AppCompatTextView
        var tvBookingDate: AppCompatTextView
        var tvRequestBy: AppCompatTextView
        var tvRescheduleCall: AppCompatTextView
        var tvJoinNow: AppCompatTextView
        var tvAccept: AppCompatTextView
        var parentLayout: ConstraintLayout
        var tvUserAcceptance: AppCompatTextView
        var ivHelp: AppCompatImageView
        var tvRescheduleByLabel: AppCompatTextView
        /**
         * The countdown started by the last bind, or null; bindRequestView cancels it before
         * deciding again.
         */
        var joinTimer: CountDownTimer? = null

        init {
            tvTimeSlot = itemView.findViewById(R.id.tvTimeSlot)
            tvBookingDate = itemView.findViewById(R.id.tvBookingDate)
            tvRequestBy = itemView.findViewById(R.id.tvRequestBy)
            tvRescheduleCall = itemView.findViewById(R.id.tvRescheduleCall)
            tvJoinNow = itemView.findViewById(R.id.tvJoinNow)
            tvAccept = itemView.findViewById(R.id.tvAccept)
            parentLayout = itemView.findViewById(R.id.parentLayout)
            tvUserAcceptance = itemView.findViewById(R.id.tvUserAcceptance)
            ivHelp = itemView.findViewById(R.id.ivHelp)
            tvRescheduleByLabel = itemView.findViewById(R.id.tvRescheduleByLabel)
        }
    }

    /**
     * Holder for the footer row, showing a progress bar and an error layout.
     */
    class NetworkStateItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var loadMoreProgress: ProgressBar
        var loadMoreErrorLayout: LinearLayout

        init {
            loadMoreProgress = itemView.findViewById(com.ankitadaveofficial.R.id.loadmore_progress)
            loadMoreErrorLayout = itemView.findViewById(com.ankitadaveofficial.R.id.loadmore_errorlayout)
        }

        /**
         * RUNNING shows only the progress bar and FAILED shows only the error layout; null or any
         * other status hides both.
         */
        fun bindView(networkState: NetworkState?) {
            if (networkState != null && networkState.status == Status.RUNNING) {
                loadMoreProgress.visibility = View.VISIBLE
            } else {
                loadMoreProgress.visibility = View.GONE
            }

            if (networkState != null && networkState.status == Status.FAILED) {
                loadMoreErrorLayout.visibility = View.VISIBLE
            } else {
                loadMoreErrorLayout.visibility = View.GONE
            }
        }
    }
}
