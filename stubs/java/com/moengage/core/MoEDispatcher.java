// Stand-in for the MoEngage SDK (not served): runs the SDK's tasks one after another on a worker thread.
package com.moengage.core;

import android.content.Context;

import com.moengage.core.executor.SDKTask;

import java.util.concurrent.LinkedBlockingDeque;

public class MoEDispatcher {
    private static MoEDispatcher instance;
    private final LinkedBlockingDeque<SDKTask> queue = new LinkedBlockingDeque<>();
    private final Context context;

    private MoEDispatcher(Context context) {
        this.context = context.getApplicationContext();
        Thread worker = new Thread(() -> {
            while (true) {
                try {
                    queue.take().execute();
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                    Logger.e("MoEDispatcher task failed", e);
                }
            }
        }, "MoEDispatcher");
        worker.setDaemon(true);
        worker.start();
    }

    public static synchronized MoEDispatcher getInstance(Context context) {
        if (instance == null) instance = new MoEDispatcher(context);
        return instance;
    }

    public void addTaskToQueueBeginning(SDKTask task) {
        queue.addFirst(task);
    }

    public void addTaskToQueue(SDKTask task) {
        queue.addLast(task);
    }

    public DeviceAddManager getDeviceAddManager() {
        return new DeviceAddManager();
    }

    public class DeviceAddManager {
        /**
         * Only logs the opt-out state, whereas MoEngage reports it to its servers.
         */
        public void registerGdprOptOut(Context context) {
            Logger.d("registerGdprOptOut() : data tracking " + (ConfigurationProvider.getInstance(context).isDataTrackingOptedOut() ? "off" : "on"));
        }
    }
}
