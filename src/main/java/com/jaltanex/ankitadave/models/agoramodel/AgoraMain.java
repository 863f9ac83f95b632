/*
 * Status and errors around the Agora channel data.
 */
package com.jaltanex.ankitadave.models.agoramodel;

/**
 * The keys for joining a video call's channel.
 */
public class AgoraMain {
    public boolean error;
    public String message;
    public String[] error_messages;
    public AgoraData data;
}
