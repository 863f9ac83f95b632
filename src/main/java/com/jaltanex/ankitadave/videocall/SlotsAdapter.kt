/*
 * Displays time slots in a RecyclerView where at most one slot is marked selected through each
 * Slots item's selected flag. A click clears every flag, sets the clicked slot's flag and passes
 * that slot to the OnTimeSelected listener. Binding styles each row from its flag, so the
 * highlight follows whatever the list holds when rows are rebound.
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
import com.jaltanex.ankitadave.models.Slots

class SlotsAdapter(val listner : OnTimeSelected) : RecyclerView.Adapter<SlotsAdapter.ViewHolder>() {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var btSlot: TextView? = view.findViewById(R.id.bt_slot)
    }

    /**
     * Taken from the parent in onCreateViewHolder, which RecyclerView always calls before binding
     * a holder.
     */
    lateinit var context: Context
    var list = ArrayList<Slots>()

    /**
     * Only resets the flags and does not notify the adapter, so rows already on screen keep their
     * old style until rebound.
     */
    fun clearSelection() {
        list.indices.forEach {
            list[it].selected = false
        }
    }

    /**
     * Copies the items into the adapter's own list, so later changes to updatedList itself are not
     * seen here.
     */
    fun updateSlots(updatedList : ArrayList<Slots>){
        list.clear()
        list.addAll(updatedList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context=parent.context

        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_time,
                parent, false
            )
        )
    }

    /**
     * Context.getColor(int) needs API 23, hence the annotation.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.btSlot?.text = list[position].slot

        if(list[position].selected) {
            holder.btSlot?.background = context.resources.getDrawable(R.drawable.back_time_button)
            holder.btSlot?.setTextColor(context.getColor(R.color.secondary_text))
        } else {
            holder.btSlot?.background = context.resources.getDrawable(R.drawable.border_slot)
            holder.btSlot?.setTextColor(context.getColor(R.color.color_chip_unselected))
        }

        // Uses the position captured at bind time, so the listener receives the slot that occupied
        // this row when it was bound.
        holder.btSlot?.setOnClickListener {
            clearSelection()
            list[position].selected = true
            listner.onSelected(list[position])
        }

    }

    override fun getItemCount(): Int {
        return list.size
    }
}
