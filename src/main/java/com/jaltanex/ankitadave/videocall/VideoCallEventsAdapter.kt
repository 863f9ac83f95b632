/*
 * Binds a list of scheduled video-call events into rows, each with a day label, a description line
 * and a join button. onBindViewHolder builds the label and text, then hands the row to
 * checkTimeDifference. That method either shows the join button at once or starts a JoinCountDown
 * that shows it five minutes before the event, and it hides the button once the parsed end time
 * has passed. The countdown is stored on the ViewHolder so that a later bind of the same holder
 * can cancel it first. Join taps are passed to the ClickItemPosition callback.
 */
package com.jaltanex.ankitadave.videocall

import android.content.Context
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView

import com.jaltanex.ankitadave.R
import com.jaltanex.ankitadave.interfaces.ClickItemPosition
import com.jaltanex.ankitadave.models.ContentDetailsPojo
import com.jaltanex.ankitadave.utils.Utils

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

class VideoCallEventsAdapter(
    var mContext: Context,
    var itemList: ArrayList<ContentDetailsPojo>,
    var clickOnItem: ClickItemPosition
) : RecyclerView.Adapter<VideoCallEventsAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return itemList.size
    }

    /**
     * Caches the row's views. joinTimer keeps the countdown started for the item currently bound,
     * so that a rebind can cancel it before starting another.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTime: TextView
        val tvInfo: TextView
        val btJoin: AppCompatButton
        var joinTimer: CountDownTimer? = null

        init {
            this.tvTime = itemView.findViewById(R.id.tv_time)
            this.tvInfo = itemView.findViewById(R.id.tv_info)
            this.btJoin = itemView.findViewById(R.id.bt_join)


        }

    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val contentDetailsPojo = itemList[holder.adapterPosition]
        val time: String
        val text: String
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val c = Calendar.getInstance()
        val todaysDate = sdf.format(c.time)
        // The "Today" check is a plain string comparison, so it matches only when date is in
        // yyyy-MM-dd form. Other dates are reformatted to "dd MMM yyyy". The description text is
        // the same in both branches; only the label differs.
        if (todaysDate == contentDetailsPojo.date)
        {
            time = "Today"
            text = "Video call @ ${contentDetailsPojo.time} (IST) with ${contentDetailsPojo.artist.name}"
        } else {
            time = Utils.formatDateFromDateString("yyyy-MM-dd", "dd MMM yyyy", contentDetailsPojo.date)
            text = "Video call @ ${contentDetailsPojo.time} (IST) with ${contentDetailsPojo.artist.name}"
        }
        checkTimeDifference(holder,contentDetailsPojo )
        holder.tvTime.text = time
        holder.tvInfo.text = text
        holder.btJoin.setOnClickListener {
            // Utils.isDoubleClick filters repeated taps. The callback receives 0 as its first
            // argument, then the holder's current adapterPosition and the item captured at bind
            // time.
            if (!Utils.isDoubleClick()) {
                clickOnItem.clickOnItem(0, holder.adapterPosition, contentDetailsPojo)
            }
        }
    }

    /**
     * Only onFinish has an effect: nothing happens on each tick, and the button becomes visible
     * once totalTime has elapsed.
     */
    class JoinCountDown(totalTime: Long, interval: Long, var btnJoin: AppCompatButton) :
        CountDownTimer(totalTime, interval) {
        override fun onTick(millisUntilFinished: Long) {

        }

        override fun onFinish() {
            btnJoin.visibility = View.VISIBLE
        }
    }

    /** check 5 minutes difference*/
    private fun checkTimeDifference(holder: ViewHolder, contentDetailsPojo: ContentDetailsPojo)
    {
        // The event time is the server's English text.
        val formatter = SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.US)
        val calendar = Calendar.getInstance()
        // Formatting the current time and parsing it back with this pattern drops seconds and
        // milliseconds, so the start and end checks compare times at whole-minute precision.
        val currentDateObj = formatter.parse(formatter.format(calendar.time))
        val eventDateObj = formatter.parse(contentDetailsPojo.date + " " + contentDetailsPojo.time)
        val diff = eventDateObj.time - currentDateObj.time
        // 300000 ms is 5 minutes. Beyond that, a countdown to five minutes before the event
        // reveals the button when it ends. At or under 5 minutes, or once the event has passed, the
        // button is shown now. A rebind replaces the holder's countdown.
        holder.joinTimer?.cancel()
        if (diff > 300000) //5 min
        {
            // Example: with the event at 10:30 AM and now at 10:00 AM, diff is 1,800,000 ms. The
            // timer then runs for 1,500,000 ms and shows the button at 10:25.
            holder.joinTimer = JoinCountDown(diff - 300000, 1000, holder.btJoin).start()
        } else {
            holder.btJoin.visibility = View.VISIBLE
        }

        /** if event end time is before the current time then hide join button*/
        if (!TextUtils.isEmpty(contentDetailsPojo.scheduled_end_at))
        {
            try {
                // Removes the first "st", "nd", "rd" and "th" in turn, so an ordinal day such as
                // "21st" becomes "21" and fits the "dd MMM yyyy, hh:mm a" pattern. The result is
                // written back into the item, so later binds see the already stripped text.
                contentDetailsPojo.scheduled_end_at = contentDetailsPojo.scheduled_end_at!!.replaceFirst("st","")
                contentDetailsPojo.scheduled_end_at = contentDetailsPojo.scheduled_end_at!!.replaceFirst("nd","")
                contentDetailsPojo.scheduled_end_at = contentDetailsPojo.scheduled_end_at!!.replaceFirst("rd","")
                contentDetailsPojo.scheduled_end_at = contentDetailsPojo.scheduled_end_at!!.replaceFirst("th","")
                val endDateObj = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US).parse(contentDetailsPojo.scheduled_end_at)

                val diffEnd = endDateObj.time - currentDateObj.time
                if (diffEnd < 0) {
                    holder.btJoin.visibility = View.GONE
                }
            }catch (e: Exception){}
        }


    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        val contactView = inflater.inflate(R.layout.layout_video_call_snackbar, parent, false)
        return ViewHolder(contactView)
    }
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView reuses a holder
     * only for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

}
