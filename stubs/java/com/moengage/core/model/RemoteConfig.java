// Stand-in for the MoEngage SDK (not served): the SDK's remote configuration, as stored JSON.
package com.moengage.core.model;

public class RemoteConfig {
    private static RemoteConfig current = new RemoteConfig();
    public final String json;

    public RemoteConfig() {
        this("{}");
    }

    public RemoteConfig(String json) {
        this.json = json;
    }

    public static void setRemoteConfig(RemoteConfig config) {
        current = config;
    }

    public static RemoteConfig getConfig() {
        return current;
    }
}
