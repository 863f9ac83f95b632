/*
 * Works out how complete a user profile is from seven yes/no flags and shows that figure on a
 * progress bar and a text label. Callers set the public flags as profile fields are filled or
 * verified, then call updateProgress. updateProgress asks percentProgress for the figure, then
 * animates the bar and writes the label.
 */
package com.jaltanex.ankitadave.profilegamification

import android.animation.ObjectAnimator
import android.widget.ProgressBar
import android.widget.TextView

import com.jaltanex.ankitadave.utils.Utils

class ProgressCalculator(private val progress_bar: ProgressBar, private val tv_percent_completed : TextView) {

    /**
     * Denominator for the percentage; it must match the seven flags counted in percentProgress.
     */
    private val totalFields = 7

    var photoAdded = false
    var emailVerified = false
    var numberVerified = false
    var firstNameAdded = false
    var lastNameAdded = false
    var genderAdded = false
    var dobAdded = false


    /**
     * Counts the true flags and hands the count and 7 to Utils.getPercentage; for example, photo,
     * first name and email set gives getPercentage(3, 7).
     */
    fun percentProgress(): Int {
        var totalCompleted = 0
        if (photoAdded)
            totalCompleted = totalCompleted + 1
        if (firstNameAdded)
            totalCompleted = totalCompleted + 1
        if (lastNameAdded)
            totalCompleted = totalCompleted + 1
        if (emailVerified)
            totalCompleted = totalCompleted + 1
        if (numberVerified)
            totalCompleted = totalCompleted + 1
        if (dobAdded)
            totalCompleted = totalCompleted + 1
        if (genderAdded)
            totalCompleted = totalCompleted + 1
        return Utils.getPercentage(totalCompleted,totalFields)
    }

    fun updateProgress() {
        val progress = percentProgress()
        // Animates the bar's "progress" property from its current value to the new one over 200
        // ms.
        ObjectAnimator.ofInt(progress_bar, "progress", progress).setDuration(200).start()
        progress_bar.progress = progress
        tv_percent_completed.text = "$progress%"
    }
}
