// Stand-in for the MoEngage SDK (not served): loads the stored remote configuration.
package com.moengage.core;

import android.content.Context;

import com.moengage.core.executor.SDKTask;
import com.moengage.core.model.RemoteConfig;

public class LoadConfigurationFromDiskTask implements SDKTask {
    private final Context context;

    public LoadConfigurationFromDiskTask(Context context) {
        this.context = context;
    }

    @Override
    public void execute() {
        RemoteConfig.setRemoteConfig(new RemoteConfig(ConfigurationProvider.getInstance(context).getRemoteConfig()));
    }
}
