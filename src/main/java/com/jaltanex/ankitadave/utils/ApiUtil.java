/*
 * Wraps one call to the upcoming-events endpoint of PostApiClient and turns its outcome into a
 * single listener callback. callUpcomingEventList enqueues the request, so the result arrives
 * asynchronously through RestCallBack. A transport failure, a null body, a body flagged as an
 * error, or a non-200 statusCode reports MsgType.ERROR with null data. Only a 200 statusCode
 * delivers MsgType.SUCCESS with the body's message and data. Every error path except the non-200
 * status also logs an event through Utils.sendEventGA.
 */
package com.jaltanex.ankitadave.utils;

import android.content.Context;

import com.jaltanex.ankitadave.interfaces.OnCallActionObject;
import com.jaltanex.ankitadave.models.HomePageResponse;
import com.jaltanex.ankitadave.models.MsgType;
import com.jaltanex.ankitadave.retrofit.PostApiClient;
import com.jaltanex.ankitadave.retrofit.RestCallBack;

import java.util.HashMap;

import retrofit2.Response;

public class ApiUtil {
    public static final String TAG = "ApiUtil";
    public Context mContext;


    public static void callUpcomingEventList(Context context, HashMap<String,String> query, final OnCallActionObject listener) {
        PostApiClient
                .get()
                .upcomingEventsV2("5f46168f63389041ac48c3e2",query)
                .enqueue(new RestCallBack<HomePageResponse>() {

                    @Override
                    public void onResponseFailure(int status, String message) {

                        Utils.sendEventGA("HomeScreen", "Upcoming Event API : ", "Api Response Failed : " + message);
                        // The status is appended to the message, so message "timeout" with status
                        // 504 is reported as "timeout - 504".
                        listener.actionObjectCompleted(MsgType.ERROR, message + " - " + status, null);
                    }

                    @Override
                    public void onResponseSuccess(Response<HomePageResponse> response) {
                        if (null != response.body()) {

                            // The error flag is checked before statusCode, so an error body
                            // reports its first errorMessages entry even when statusCode is 200.
                            // The return stops the status branch from firing a second callback.
                            if (response.body().error) {
                                Utils.sendEventGA("HomeScreen", "Upcoming Event API : ", "Api Response Error : " + response.body().errorMessages.get(0));
                                listener.actionObjectCompleted(MsgType.ERROR, response.body().errorMessages.get(0), null);
                                return;
                            }

                            if (response.body().statusCode == 200) {
                                listener.actionObjectCompleted(MsgType.SUCCESS, response.body().message,
                                        response.body().data);
                            } else {
                                listener.actionObjectCompleted(MsgType.ERROR, response.body().message, null);
                            }

                        } else {
                            Utils.sendEventGA("HomeScreen", "Upcoming Event API : ", "Api Response Failed : body null");
                            listener.actionObjectCompleted(MsgType.ERROR, "error", null);
                        }
                    }


                });
    }


}
