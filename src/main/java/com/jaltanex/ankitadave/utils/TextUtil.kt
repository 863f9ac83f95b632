/*
 * Turns plain strings into clickable text inside a TextView. linkify wraps one matching phrase in
 * a ClickableSpan that runs a callback. setTextAndLinkifyInWebView lets Linkify find web URLs,
 * then swaps each URLSpan for a LinkSpan over the same range. Both set LinkMovementMethod, because
 * without it the TextView does not send taps to the spans.
 */
package com.jaltanex.ankitadave.utils

import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.jaltanex.ankitadave.R
import com.jaltanex.ankitadave.RazrApplication

object TextUtil {

    /**
     * Marks the first case-insensitive match of clickablePart as a link and underlines it. color
     * is a color resource id, and 0 means white. clickablePart must occur in text: if it doesn't,
     * indexOf returns -1 and setSpan rejects the range.
     */
    @JvmStatic
    fun linkify(
        text: String,
        clickablePart: String,
        textView: TextView,
        onClickListener: () -> Unit,
        color: Int = 0
    ) {
        val spannableString = SpannableString(text)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // cancelPendingInputEvents exists only from KitKat. It drops input already queued
                // for the view, such as a pending long press, before the callback runs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    widget.cancelPendingInputEvents()
                }
                onClickListener()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
                if (color != 0)
                    ds.color = ContextCompat.getColor(RazrApplication.getAppContext(), color)
                else ds.color =
                    ContextCompat.getColor(RazrApplication.getAppContext(), R.color.white)
            }
        }
        // For example, text "Read Terms now" with clickablePart "terms" gives index 5, so the span
        // covers 5 to 10.
        val startIndexOfLink = text.indexOf(clickablePart, ignoreCase = true)
        spannableString.setSpan(
            clickableSpan,
            startIndexOfLink,
            startIndexOfLink + clickablePart.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        textView.text = spannableString
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    fun setTextAndLinkifyInWebView(textView: TextView, text: String?, linkColor: Int) {
        val formattedText = SpannableString(text)
        Linkify.addLinks(formattedText, Linkify.WEB_URLS)
        val totalLen: Int = formattedText.length
        // getSpans returns an array copied at this point, so removing and adding spans inside the
        // loop does not change what is iterated.
        val spans = formattedText.getSpans(0, totalLen, URLSpan::class.java)
        for (span in spans) {
            val linkSpan = LinkSpan(RazrApplication.getAppContext(), span.url, linkColor)
            val start: Int = formattedText.getSpanStart(span)
            val end: Int = formattedText.getSpanEnd(span)
            formattedText.removeSpan(span)
            formattedText.setSpan(linkSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = formattedText
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
