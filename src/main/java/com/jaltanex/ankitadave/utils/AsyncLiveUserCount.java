/*
 * Background task that reads a live channel's user info over HTTP and posts the audience count to
 * a Handler. The constructor builds the URL suffix from AgoraData via Utils.setUpAgoraUrlNew.
 * doInBackground sends a GET through JSONParserAgoraViewer and pulls out the count. onPostExecute
 * runs on the main thread and wraps the count in a Message whose arg1 flags whether the count is
 * nonzero.
 */
package com.jaltanex.ankitadave.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jaltanex.ankitadave.models.agoramodel.AgoraData;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncLiveUserCount extends AsyncTask<String, Void, Integer> {

    public final String TAG = AsyncLiveUserCount.class.getSimpleName();
    public Context context;
    public int viewers = 0;
    public int responseCode;
    public Handler mHandler;
    public int uid;
    public String BaseKeys = "";

    public AsyncLiveUserCount(Context context, Handler mHandler, AgoraData agoraData, int uid) {
        this.context = context;
        this.mHandler = mHandler;
        this.uid = uid;
        this.BaseKeys = Utils.setUpAgoraUrlNew(agoraData);
    }

    @Override
    public Integer doInBackground(String... params) {

        // The base URL is the agora.api.url system property when it is set, otherwise the built-in
        // default, and "channel/user/" plus BaseKeys is appended to it.
        JSONParserAgoraViewer jParser = new JSONParserAgoraViewer();
        // getting JSON string from URL
        final JSONObject result = jParser.makeHttpRequest(System.getProperty("agora.api.url", "https://api.agora.io/dev/v1/") + "channel/user/" + BaseKeys,
                "GET", null, 1);
        // viewers stays 0 when the request returns null, the channel does not exist, there is no
        // broadcaster, or "data" is missing (JSONException). So 0 covers both an empty audience
        // and nothing to count.
        if (result != null) {
            try {
                Log.e("CheckSum result >>", result.toString());
                JSONObject jsonObject = result.getJSONObject("data");
                if (jsonObject.optBoolean("channel_exist")) {
                    // audience_total is read only when a non-empty broadcasters array exists. A
                    // channel that has listeners but no broadcaster therefore reports 0.
                    if (jsonObject.has("broadcasters") && jsonObject.optJSONArray("broadcasters").length() != 0) {
                        viewers = jsonObject.optInt("audience_total");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return viewers;

    }

    @Override
    public void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // arg1 is 1 for a nonzero count and 0 otherwise, and obj always carries the Integer. A
        // receiver can switch on arg1 and cast obj.
        if (result != 0) {
            Message msg = new Message();
            msg.obj = result;
            msg.arg1 = 1;
            mHandler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.obj = result;
            msg.arg1 = 0;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }
}
