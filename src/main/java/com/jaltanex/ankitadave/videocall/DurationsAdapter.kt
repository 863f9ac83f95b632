/*
 * Lists rate-card options as selectable slots, each labelled with its label or, if it has none,
 * its duration. Which slot is selected lives in each Ratecard's selected flag, not in the adapter.
 * A tap clears every flag, sets the tapped one and passes that Ratecard to OnTimeSelected. The
 * click handler does not call notify, so the new highlight only appears when the rows are next
 * bound. context comes from onCreateViewHolder before any bind.
 */
package com.jaltanex.ankitadave.videocall

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView

import com.jaltanex.ankitadave.R
import com.jaltanex.ankitadave.interfaces.OnTimeSelected
import com.jaltanex.ankitadave.models.ArtistConfig

import java.util.ArrayList

class DurationsAdapter(val list: ArrayList<ArtistConfig.PrivateVideoCall.Ratecard>,val listner:OnTimeSelected) : RecyclerView.Adapter<DurationsAdapter.ViewHolder>() {

    lateinit var context:Context

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var btSlot: TextView? = null

        init {
            btSlot = view.findViewById(R.id.bt_slot)
        }
    }

    /**
     * Resets selected on every Ratecard in the list, leaving at most the next one set as selected.
     */
    fun clearSelection(){
        for (rc in list){
            rc.selected = false
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Needed because Context.getColor was added in API 23 (M).
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null or empty label falls back to the duration; for example, duration 15 shows "15
        // min".
        if (list[position].label.isNullOrEmpty()){
            holder.btSlot?.text = list[position].duration.toString() + " min"
        }else{
            holder.btSlot?.text = list[position].label
        }

        if (list[position].selected){
            holder.btSlot?.background = context.resources.getDrawable(R.drawable.back_time_button)
            holder.btSlot?.setTextColor(context.getColor(R.color.black))
        }else{
            holder.btSlot?.background = context.resources.getDrawable(R.drawable.border_slot)
            holder.btSlot?.setTextColor(context.getColor(R.color.color_chip_unselected))
        }

        holder.btSlot?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                clearSelection()
                // Uses the position captured at bind time to choose which Ratecard to mark.
                list[position].selected = true
                listner.onSelected(list[position])
            }

        })



    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_time, parent, false))
    }
}
