/*
 * Shows a full-screen feedback dialog that collects a star rating and an optional comment, then
 * posts them to the server. onCreate sets the layout and window, points mCallback at the dialog
 * itself, then runs initViews and setListeners. Pressing send checks the rating, then the network,
 * and picks the event endpoint when event details were supplied or the general one when they were
 * null. On a successful reply a one-button message dialog is shown with mCallback, and its button
 * reaches onTaskCompleted, which closes this dialog and notifies the host just as the back button
 * does.
 */
package com.jaltanex.ankitadave.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ankitadaveofficial.R;
import com.jaltanex.ankitadave.commonclasses.SingletonUserInfo;
import com.jaltanex.ankitadave.interfaces.ClickItemPosition;
import com.jaltanex.ankitadave.models.BucketInnerContent;
import com.jaltanex.ankitadave.models.HomePageResponse;
import com.jaltanex.ankitadave.retrofit.PostApiClient;
import com.jaltanex.ankitadave.retrofit.RestCallBack;
import com.jaltanex.ankitadave.widget.progressbar.CustomProgressBar;

import java.util.HashMap;

import retrofit2.Response;

/**
 * The dialog implements Utils.Callback so the success message dialog can hand control back to it.
 */
public class LiveEventFeedbackDialog extends Dialog implements View.OnClickListener, Utils.Callback {


    public ImageView iv_back, imageview_event;
    public TextView txt_event_name, txt_send;
    public Context context;

    public EditText edt_comment;
    public RatingBar ratingBar;

    public BucketInnerContent eventDetailsPojo;
    public CustomProgressBar customProgressBar;
    /**
     * Assigned to this in onCreate, so it stays null until the dialog has been created.
     */
    public Utils.Callback mCallback;
    public String screenName = "LiveEventFeedback";

    public ClickItemPosition clickItemPosition;

    /**
     * Only stores its arguments, because views can't be looked up before onCreate calls
     * setContentView; the progress bar is built with an empty message.
     */
    public LiveEventFeedbackDialog(Context context, BucketInnerContent eventDetailsPojo, ClickItemPosition clickItemPosition) {
        super(context);
        this.context = context;
        this.eventDetailsPojo = eventDetailsPojo;
        this.customProgressBar = new CustomProgressBar(context, "");
        this.clickItemPosition = clickItemPosition;
    }



    /**
     * Must run after setContentView. The image and the name are set only when present; otherwise
     * those views keep their layout defaults.
     */
    private void initViews() {

        iv_back = findViewById(R.id.iv_back);

        imageview_event = findViewById(com.jaltanex.ankitadave.R.id.imageview_event);
        txt_event_name = findViewById(com.jaltanex.ankitadave.R.id.txt_event_name);
        edt_comment = findViewById(com.jaltanex.ankitadave.R.id.edt_comment);
        ratingBar = findViewById(com.jaltanex.ankitadave.R.id.ratingBar);
        txt_send = findViewById(com.jaltanex.ankitadave.R.id.txt_send);

        if (eventDetailsPojo != null && eventDetailsPojo.photo != null && eventDetailsPojo.photo.medium != null) {
            ImageUtils.loadImage(imageview_event, (eventDetailsPojo == null || eventDetailsPojo.photo == null ||  eventDetailsPojo.photo.medium == null) ? "" : eventDetailsPojo.photo.medium);
        }

        if (eventDetailsPojo != null && eventDetailsPojo.name != null) {
            txt_event_name.setText(eventDetailsPojo == null || eventDetailsPojo.name == null ? "" : eventDetailsPojo.name);
        }
    }

    private void setListeners() {

        iv_back.setOnClickListener(this);
        txt_send.setOnClickListener(this);
    }


    /**
     * Both callbacks cancel the progress bar before anything else, so it never stays on screen
     * after a reply or a failure.
     */
    private void submitFeedbackToServer(final HashMap<String, String> params) {

        customProgressBar.show();

        PostApiClient.get().postEventFeedBack(SingletonUserInfo.getInstance().getUserToken(), params, "1.4.4").enqueue(new RestCallBack<HomePageResponse>() {
            @Override
            public void onResponseFailure(int code, String message) {
                customProgressBar.cancel();
                Utils.displayErrorMessageToast(context, message, 0);
                Utils.sendEventGA(screenName, "postEventFeedback : " + params.get("entity_id"), "Failed : " + message);
            }

            @Override
            public void onResponseSuccess(Response<HomePageResponse> response) {
                customProgressBar.cancel();
                // A reply counts as a success only with a non-null body, statusCode 200 and error
                // false. A body with 200 and error true shows the server's messages and logs the
                // first one; a null body or any other code shows a generic error toast.
                if (response.body() != null && response.body().statusCode == 200) {
                    if (response.body().error) {
                        Utils.displayErrorToast(context, response.body().errorMessages, 0);
                        Utils.sendEventGA(screenName, "postEventFeedback : " + params.get("entity_id"), "Failed : " + response.body().errorMessages.get(0));
                    } else {
                        // mCallback routes the message dialog's button to onTaskCompleted, which
                        // closes this dialog.
                        Utils.singleBtnMsgDialog(context, response.body().message, mCallback);
                        Utils.sendEventGA(screenName, "postEventFeedback : " + params.get("entity_id"), "Success : " + response.body().message);
                    }
                } else {
                    Utils.displayErrorToast(context, null, 0);
                    Utils.sendEventGA(screenName, "postEventFeedback : " + params.get("entity_id"), "Failed : Response Null");
                }
            }
        });
    }

    /**
     * Follows the same flow against the general endpoint. params has no entity_id here, so the
     * analytics label reads "postEventFeedback : null".
     */
    private void submitGeneralFeedbackToServer(final HashMap<String, String> params) {

        customProgressBar.show();

        PostApiClient.get().postGeneralFeedBack(SingletonUserInfo.getInstance().getUserToken(), params, "1.4.4").enqueue(new RestCallBack<HomePageResponse>() {
            @Override
            public void onResponseFailure(int code, String message) {
                customProgressBar.cancel();
                Utils.displayErrorMessageToast(context, message, 0);
                Utils.sendEventGA(screenName, "postEventFeedback : " + params.get("entity_id"), "Failed : " + message);
            }

            @Override
            public void onResponseSuccess(Response<HomePageResponse> response) {
                customProgressBar.cancel();
                if (response.body() != null && response.body().statusCode == 200) {
                    if (response.body().error) {
                        Utils.displayErrorToast(context, response.body().errorMessages, 0);
                        Utils.sendEventGA(screenName, "postEventFeedback : " + params.get("entity_id"), "Failed : " + response.body().errorMessages.get(0));
                    } else {
                        Utils.singleBtnMsgDialog(context, response.body().message, mCallback);
                        Utils.sendEventGA(screenName, "postEventFeedback : " + params.get("entity_id"), "Success : " + response.body().message);
                    }
                } else {
                    Utils.displayErrorToast(context, null, 0);
                    Utils.sendEventGA(screenName, "postEventFeedback : " + params.get("entity_id"), "Failed : Response Null");
                }
            }
        });
    }

    /**
     * getRating returns 0 when no star is chosen, so any non-zero rating passes.
     */
    private boolean validate() {

        if (ratingBar.getRating() == 0) {
            Utils.displayErrorMessageToast(context, "Please rate between 1 to 5 stars", 0);
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Closes the dialog, then notifies the host with zeros, the same exit that onTaskCompleted
        // takes.
        if (i == R.id.iv_back) {
            dismiss();
            clickItemPosition.clickOnItem(0,0,0);
        } else if (i == com.jaltanex.ankitadave.R.id.txt_send) {
            if (validate()) {
              // A null text becomes "", and non-empty text is trimmed; for example "  good "
              // becomes "good" and "   " becomes "".
              String comment  = edt_comment.getText() == null ? "" : edt_comment.getText().toString();
                comment = !TextUtils.isEmpty(comment) ? comment.trim(): "";
                // When offline, the message dialog is shown without a callback, so this dialog
                // stays open and the input is kept.
                if (Utils.isNetworkAvailable(context)) {
                    // A non-null event sends its _id as entity_id to the event endpoint; without
                    // one, the same fields minus entity_id go to the general endpoint.
                    if (eventDetailsPojo != null) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("entity_id", eventDetailsPojo._id);
                        params.put("feedback", comment);
                        // The float rating is sent as text, so four stars are sent as "4.0".
                        params.put("ratings", "" + ratingBar.getRating());
                        params.put("artist_id", "YOUR_ARTIST_ID");
                        params.put("platform", "android");
                        params.put("v", "1.4.4");
                        submitFeedbackToServer(params);
                    } else {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("feedback", comment);
                        params.put("ratings", "" + ratingBar.getRating());
                        params.put("artist_id", "YOUR_ARTIST_ID");
                        params.put("platform", "android");
                        params.put("v", "1.4.4");
                        submitGeneralFeedbackToServer(params);
                    }
                } else {
                    Utils.singleBtnMsgDialog(context, context.getString(com.jaltanex.ankitadave.R.string.msg_internet_connection));
                }
            }
        }
    }

    /**
     * setContentView must come before initViews. The transparent background and MATCH_PARENT
     * layout make the dialog fill the screen. setCancelable(false) blocks dismissal by the back
     * key or an outside touch, which leaves iv_back and the success callback as the only exits.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setStatusBarColor(context);
        setContentView(com.jaltanex.ankitadave.R.layout.live_event_feedback_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setCancelable(false);
        mCallback = this;
        initViews();
        setListeners();

    }

    /**
     * Called through mCallback when the success message dialog's button is pressed.
     */
    @Override
    public void onTaskCompleted() {
        dismiss();
        clickItemPosition.clickOnItem(0,0,0);
    }
}
