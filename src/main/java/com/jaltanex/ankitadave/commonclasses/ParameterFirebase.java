/*
 * Reads the install's segment id from the preferences wrapper, which must already be initialized.
 */
package com.jaltanex.ankitadave.commonclasses;

import android.content.Context;

public class ParameterFirebase {
    /**
     * The segment (1 to 24) this install was put in, or -1 before one is assigned.
     */
    public static int getSegmentID(Context context) {
        return PPSharedPreference.getInstance().getSegmentId();
    }
}
