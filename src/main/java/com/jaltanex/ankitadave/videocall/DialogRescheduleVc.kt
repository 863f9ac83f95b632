/*
 * Dialog fragment that reads a date and a time from its pickers. On confirm, it passes the call,
 * its unchanged duration and the chosen moment to the activity-scoped VcRequestVm, as a time
 * string and a date string formatted with US conventions. Cancel only dismisses the dialog.
 */
package com.jaltanex.ankitadave.videocall

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TimePicker
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import com.jaltanex.ankitadave.R
import com.jaltanex.ankitadave.models.ContentDetailsPojo
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Asks the artist to move a video call to another date and time, for the same duration.
 */
class DialogRescheduleVc(private val privateCall: ContentDetailsPojo) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_reschedule_vc, container, false)
        val datePicker = view.findViewById<DatePicker>(R.id.dp_reschedule_date)
        val timePicker = view.findViewById<TimePicker>(R.id.tp_reschedule_time)
        // The minimum is the current instant, so past days are blocked but today stays selectable.
        datePicker.minDate = System.currentTimeMillis()
        view.findViewById<View>(R.id.btn_reschedule).setOnClickListener {
            val chosen = Calendar.getInstance()
            // DatePicker and Calendar months are both zero-based, so the month passes straight
            // through; seconds and milliseconds keep their current values from getInstance.
            chosen.set(datePicker.year, datePicker.month, datePicker.dayOfMonth, timePicker.hour, timePicker.minute)
            // Example: a pick of 14:05 formats as "02:05 PM", and the date becomes year-month-day
            // with zero-padded month and day.
            ViewModelProviders.of(requireActivity()).get(VcRequestVm::class.java).rescheduleVc(
                privateCall, privateCall.duration,
                SimpleDateFormat("hh:mm a", Locale.US).format(chosen.time),
                SimpleDateFormat("yyyy-MM-dd", Locale.US).format(chosen.time)
            )
        }
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener { dismiss() }
        return view
    }
}
