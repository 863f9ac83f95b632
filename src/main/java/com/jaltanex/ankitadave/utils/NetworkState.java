/*
 * Immutable holder pairing a Status, a NetworkMessages label and a detail message; the final
 * fields are also public, so the getters and direct field reads return the same values.
 */
package com.jaltanex.ankitadave.utils;

public class NetworkState {
    public final Status status;
    public final NetworkMessages networkMessages;
    public final String detailMsg;

    public NetworkState(Status status, NetworkMessages networkMessages, String msg) {
        this.status = status;
        this.networkMessages = networkMessages;
        this.detailMsg = msg;

    }

    public String getDetailMsg() {
        return detailMsg;
    }

    public NetworkMessages getNetworkMessages() {
        return networkMessages;
    }

    public Status getStatus() {
        return status;
    }
}
