/*
 * Sets a TextView's text only when the view reference is non-null, and does nothing otherwise.
 */
package com.jaltanex.ankitadave.utils;

import android.widget.TextView;

public class ViewUtils {

    /**
     * Sets the text of a view that may not have been created.
     */
    public static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }
}
