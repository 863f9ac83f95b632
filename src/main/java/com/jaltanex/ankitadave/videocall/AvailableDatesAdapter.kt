/*
 * Shows a horizontal list of dates as day-name and day-number cells, with one cell highlighted as
 * selected. Each bind formats the date, splits it into the two labels and styles the cell by
 * comparing its position with lastSelectedPosition. A tap stores the new position, reports it
 * through ClickItemPosition and rebinds every row so the old highlight clears. mContext is
 * captured in onCreateViewHolder, which always runs before any bind that uses it.
 */
package com.jaltanex.ankitadave.videocall

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.jaltanex.ankitadave.R
import com.jaltanex.ankitadave.interfaces.ClickItemPosition

import java.text.SimpleDateFormat
import java.util.Date

class AvailableDatesAdapter(
    var datesList: List<Date>,
    var clickItemPosition: ClickItemPosition
) : RecyclerView.Adapter<AvailableDatesAdapter.ViewHolder>() {


    /**
     * Gives strings such as "Mon 05". onBindViewHolder splits on the space, so index 0 is the day
     * name and index 1 is the day number.
     */
    var sdf = SimpleDateFormat("EEE dd")
    lateinit var mContext: Context
    /**
     * Starts at 0, so the first date is highlighted before any tap.
     */
    var lastSelectedPosition = 0
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tv_date = itemView.findViewById<TextView>(R.id.tv_date_info)
        var tv_day = itemView.findViewById<TextView>(R.id.tv_day)
        var constDateItem = itemView.findViewById<ConstraintLayout>(R.id.constDateItem)
    }

    override fun getItemCount(): Int {
        return datesList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val dayAndDate = sdf.format(datesList[position])
        val dayArray = dayAndDate.split(" ")
        holder.tv_day.text = dayArray[0]
        holder.tv_date.text = dayArray[1]
        holder.constDateItem.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                lastSelectedPosition = holder.adapterPosition
                // The listener receives 0 as its first argument, the holder's current position,
                // and the date captured when this row was bound.
                clickItemPosition.clickOnItem(0,holder.adapterPosition, datesList[position])
                // Rebinds every row, so both the old and the new selected cells are restyled.
                notifyDataSetChanged()
            }
        })
        if (holder.adapterPosition == lastSelectedPosition) {
            holder.tv_date.background = mContext.resources.getDrawable(R.drawable.back_date_button)
            holder.tv_date.setTextColor(ContextCompat.getColor(mContext, R.color.black))
        } else {
            holder.tv_date.background =
                mContext.resources.getDrawable(R.drawable.back_date_button_unselected)
            holder.tv_date.setTextColor(ContextCompat.getColor(mContext, R.color.color_chip_unselected))
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mContext = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_date, parent, false)
        return ViewHolder(view)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returning the position gives each row its own view type, so a holder is never reused for a
     * different position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
