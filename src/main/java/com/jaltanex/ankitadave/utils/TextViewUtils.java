/*
 * Sets or clears a field's error; focus moves only when a message is shown and requested.
 */
package com.jaltanex.ankitadave.utils;

import android.widget.TextView;

public class TextViewUtils {

    /**
     * Shows the message as the field's error (none for null), moving the focus to it when asked.
     */
    public static void setErrorText(TextView view, String message, boolean requestFocus) {
        view.setError(message);
        if (message != null && requestFocus) {
            view.requestFocus();
        }
    }
}
