// Stand-in for the MoEngage SDK (not served): drops what was tracked once data tracking is opted out.
package com.moengage.core;

import android.content.Context;

import com.moe.pushlibrary.MoEHelper;
import com.moengage.core.executor.SDKTask;

public class DataTrackingOptOutTask implements SDKTask {
    private final Context context;

    public DataTrackingOptOutTask(Context context) {
        this.context = context;
    }

    @Override
    public void execute() {
        MoEHelper.getInstance(context).clearTrackedData();
    }
}
