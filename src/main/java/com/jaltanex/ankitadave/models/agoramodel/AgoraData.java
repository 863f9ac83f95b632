/*
 * The values needed to join an Agora call channel.
 */
package com.jaltanex.ankitadave.models.agoramodel;

public class AgoraData {
    public String agora_app_id;
    public String access_token;
    public String channel;
    public String customer_uid;
}
