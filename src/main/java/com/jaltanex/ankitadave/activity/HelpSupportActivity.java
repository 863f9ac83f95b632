/*
 * Builds a help and support screen where a user picks a subject, fills in name, email, description
 * and an optional transaction id, and submits a ticket to the server. Launch extras can preselect
 * the subject and transaction id. onCreate binds the views, prefills and locks name and email for
 * a logged-in user, wires the listeners, and loads the subject list from the server, falling back
 * to a built-in list when offline or on failure. The subject list lives in a panel that slides up
 * from the bottom of the display and slides back down. Submitting validates the form, fills the
 * shared request map and posts it, then clears the ticket-specific fields on success.
 */
package com.jaltanex.ankitadave.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ankitadaveofficial.R;
import com.jaltanex.ankitadave.RazrApplication;
import com.jaltanex.ankitadave.commonclasses.SingletonUserInfo;
import com.jaltanex.ankitadave.models.HelpSupport.CaptureConfigData;
import com.jaltanex.ankitadave.models.HelpSupport.HelpSupport;
import com.jaltanex.ankitadave.retrofit.PostApiClient;
import com.jaltanex.ankitadave.retrofit.RestCallBack;
import com.jaltanex.ankitadave.utils.MoEngageUtil;
import com.jaltanex.ankitadave.utils.Utils;
import com.razrcorp.customui.CustomFontTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import retrofit2.Response;

/**
 * A single OnClickListener implementation serves submit, subject, cancel, the panel backdrop and
 * the back arrow, and dispatches on the view id.
 */
public class HelpSupportActivity extends RazrActivity implements View.OnClickListener {
    /**
     * captureType holds the subject key that is sent to the server. It can come from the launch
     * intent, from a list tap (the map key), or be forced to "Transaction" when an order id is
     * present. It is reset to null after a successful submit.
     */
    public String TAG = HelpSupportActivity.class.getSimpleName(), ORDER_ID, VENDOR_ORDER_ID, captureType = "";
    public Context context;
    public ImageView iv_back_arrow;
    public EditText et_name, et_email, et_txnId, et_description;
    public TextView tv_subject, tv_submit, tv_cancel;
    public RelativeLayout relative_list;
    public ListView listView;
    public Typeface type;
    /**
     * The display size is captured in onCreate. showList and hideList position the subject panel
     * from rootHeight, so this size must be read before the first subject tap.
     */
    public int rootWidth, rootHeight;
    /**
     * Maps subject keys to display labels in insertion order. A list position is turned into a key
     * or label through the index helpers, so the order of this map is the order of the rows. The
     * field is replaced rather than mutated when the server or the built-in list arrives.
     */
    public LinkedHashMap<String, String> list_subject = new LinkedHashMap<>();
    public CustomFontTextView tvPrivacyPolicy, tvCallSupport, tvEmailSupport;
    public String screenName = "Help & Support Screen";
    /**
     * One map serves the whole activity; it is cleared before each submit, so only the current
     * ticket's values go out.
     */
    public HashMap<String, String> requestParams = new HashMap<String, String>();

    /**
     * Builds an intent from the application context with no extras, so the screen opens with no
     * preselected subject or transaction id.
     */
    public static Intent makeIntent() {
        return new Intent(RazrApplication.getAppContext(), HelpSupportActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        context = this;
        Utils.setStatusBarColor(this);
        setContentView(R.layout.activity_help_support);
        // The three extras are read before initialisViews, because that method decides visibility
        // and text of the transaction and subject fields from them. An absent extra leaves the
        // field null.
        if (getIntent() != null) {
            ORDER_ID = getIntent().getStringExtra("ORDER_ID");
            VENDOR_ORDER_ID = getIntent().getStringExtra("VENDOR_ORDER_ID");
            captureType = getIntent().getStringExtra("CAPTURE_TYPE");
        }
        initialisViews();
        setClickListeners();
        // Uses the full display metrics, not this view's size. The panel's slide target therefore
        // assumes the panel's parent spans the display height.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        rootWidth = displayMetrics.widthPixels;
        rootHeight = displayMetrics.heightPixels;
    }

    /**
     * Binds the views, hides the subject panel until it is opened, applies the font from assets to
     * the four input fields, and prefills fields from the signed-in user and the launch extras.
     */
    @SuppressLint("NewApi")
    private void initialisViews() {
        tvPrivacyPolicy = findViewById(R.id.tvPrivacyPolicy);
        et_name = findViewById(R.id.et_name);
        et_email = findViewById(R.id.et_email);
        et_txnId = findViewById(R.id.et_txnId);
        et_description = findViewById(R.id.et_description);
        listView = findViewById(R.id.list_subject);
        tv_subject = findViewById(R.id.tv_subject);
        tv_submit = findViewById(R.id.tv_submit);
        tv_cancel = findViewById(R.id.tv_cancel);
        iv_back_arrow = findViewById(R.id.iv_back_arrow);
        relative_list = findViewById(R.id.relative_list);
        relative_list.setVisibility(View.INVISIBLE);
        tvCallSupport = findViewById(R.id.tvCallSupport);
        tvEmailSupport = findViewById(R.id.tvEmailSupport);

        type = Typeface.createFromAsset(getAssets(), "nunito.ttf");
        et_name.setTypeface(type);
        et_email.setTypeface(type);
        et_txnId.setTypeface(type);
        et_description.setTypeface(type);
        // Prefill happens only for a logged-in user with details. In that case name and email are
        // made non-focusable, so the user cannot edit them. A logged-out user keeps the layout's
        // default focusability.
        if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
            if (SingletonUserInfo.getInstance().getUserDetails() != null) {
                et_email.setText(SingletonUserInfo.getInstance().getUserDetails().email != null ? SingletonUserInfo.getInstance().getUserDetails().email : "");
                if (SingletonUserInfo.getInstance().getUserDetails().first_name != null && SingletonUserInfo.getInstance().getUserDetails().first_name.length() > 0) {
                    // Joins the first name with a space and the last name when the last name is
                    // non-null. For example, first "X" and last "Y" give "X Y", while first "X"
                    // with a null last name gives "X". An empty or null first name leaves the name
                    // field untouched.
                    String name = SingletonUserInfo.getInstance().getUserDetails().first_name.concat(SingletonUserInfo.getInstance().getUserDetails().last_name != null ? " " + SingletonUserInfo.getInstance().getUserDetails().last_name : "");
                    et_name.setText(name);
                }
                et_email.setFocusable(false);
                et_name.setFocusable(false);
            } else {
                et_email.setFocusable(true);
                et_name.setFocusable(true);
            }
        }


        // When both ids are supplied, VENDOR_ORDER_ID is written second and so is the value shown.
        // Submit later reads the field text back for both keys.
        if (ORDER_ID != null) {
            et_txnId.setVisibility(View.VISIBLE);
            et_txnId.setText(ORDER_ID);
        }

        if (VENDOR_ORDER_ID != null) {
            et_txnId.setVisibility(View.VISIBLE);
            et_txnId.setText(VENDOR_ORDER_ID);
        }

        // An explicit CAPTURE_TYPE wins. Otherwise any order id forces the "Transaction" subject,
        // so the transaction id rule in onSubmitClicked applies to it.
        if (captureType != null && !captureType.isEmpty()) {
            tv_subject.setText(captureType);
        } else if (ORDER_ID != null || VENDOR_ORDER_ID != null) {
            tv_subject.setText("Transaction");
            captureType = "Transaction";
        }
    }

    /**
     * Also starts loading the subject list, so the adapter is set only after this runs. A list tap
     * before the load completes finds no rows.
     */
    private void setClickListeners() {
        tv_submit.setOnClickListener(this);
        tv_subject.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        relative_list.setOnClickListener(this);
        iv_back_arrow.setOnClickListener(this);
        // Handles a subject row tap. It closes the panel, shows the row's label, and stores the
        // row's key as captureType.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                hideList(relative_list);
                tv_subject.setText(getMapValueByIndex(list_subject, i));
                String captureType = getMapKeyByIndex(list_subject, i);
                // The comparison ignores case. Switching from "Transaction" to "transaction" keeps
                // the entered id, while any other subject change clears it.
                if (HelpSupportActivity.this.captureType != null && !HelpSupportActivity.this.captureType.equalsIgnoreCase(captureType)) { // reset the txn id field if user selects different capture type
                    et_txnId.setText("");
                }
                HelpSupportActivity.this.captureType = captureType;
                // Only the keys "Transaction" and "Greetings", in any case, keep the id field
                // visible. Any other key, including unknown server keys, hides it and logs the
                // general action.
                if (HelpSupportActivity.this.captureType.equalsIgnoreCase("Transaction")) {
                    MoEngageUtil.actionClicked("Subject_Transaction");
                    et_txnId.setVisibility(View.VISIBLE);
                } else if (HelpSupportActivity.this.captureType.equalsIgnoreCase("Greetings")) { // show Txn ID as optional field if Greetings selected
                    MoEngageUtil.actionClicked("Subject_Greetings");
                    et_txnId.setVisibility(View.VISIBLE);
                } else {
                    MoEngageUtil.actionClicked("Subject_General");
                    et_txnId.setVisibility(View.GONE);
                }
            }
        });

        setPrivacyPolicyListener();
        setCallSupportListener();
        setEmailSupportListener();
        //If no network is available, hard code capture type, else fetch from server
        if (Utils.isNetworkAvailable(context)) {
            callHelpCaptureType();
        } else {
            setHardCodeCaptureType();
        }

    }

    /**
     * Turns the whole email text into one clickable span that logs an action and opens the email
     * helper. The span's draw state paints it blue and underlined.
     */
    private void setEmailSupportListener() {
        SpannableString spannableString = new SpannableString("support@helpdesk.example");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                MoEngageUtil.actionClicked("Help_Support_Screen_Payment_Related_Queries_Email");
                Utils.emailSupportAction(context);
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                textPaint.setColor(ContextCompat.getColor(HelpSupportActivity.this, R.color.blue));
                textPaint.setUnderlineText(true);
            }
        };
        // SPAN_EXCLUSIVE_EXCLUSIVE over 0..length covers the whole string without growing if text
        // is inserted at either end.
        spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvEmailSupport.setText(spannableString);
        // LinkMovementMethod is required for a ClickableSpan inside a TextView to receive taps.
        // Without it the span is only drawn.
        tvEmailSupport.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops the TextView from painting a selection color behind the
        // span when it is pressed.
        tvEmailSupport.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Same pattern as the email span, but the tap opens the call helper.
     */
    private void setCallSupportListener() {
        SpannableString spannableString = new SpannableString("+91 9000000000");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                MoEngageUtil.actionClicked("Help_Support_Screen_Payment_Related_Queries_Call");
                Utils.callSupportAction(context);
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                textPaint.setColor(ContextCompat.getColor(HelpSupportActivity.this, R.color.blue));
                textPaint.setUnderlineText(true);
            }
        };
        spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvCallSupport.setText(spannableString);
        tvCallSupport.setMovementMethod(LinkMovementMethod.getInstance());
        tvCallSupport.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Builds the terms link and then the FAQ link. The FAQ link is wired here rather than directly
     * from setClickListeners.
     */
    private void setPrivacyPolicyListener() {
        SpannableString spannableString = new SpannableString("Terms & conditions");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                String url = SingletonUserInfo.getInstance().termsAndConditionsUrl();
                // The URL is read on each tap rather than once, so a value that arrives later is
                // still used. An empty URL shows a generic error toast instead of opening a blank
                // page.
                if (!url.isEmpty()) {
                    MoEngageUtil.actionClicked("Help_Support_Terms_And_Condition");
                    Utils.openWebView(context, url, "Terms & Conditions");
                } else {
                    Toast.makeText(getApplicationContext(), R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                textPaint.setColor(ContextCompat.getColor(HelpSupportActivity.this, R.color.blue));
                textPaint.setUnderlineText(true);
            }
        };
        spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvPrivacyPolicy.setText(spannableString);
        tvPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacyPolicy.setHighlightColor(Color.TRANSPARENT);
        setFAQsListener();
    }

    /**
     * Same span pattern for the FAQ link. The view is looked up here rather than kept in a field,
     * and the page opens with the application context rather than the activity.
     */
    private void setFAQsListener() {
        SpannableString spannableString = new SpannableString("FAQ's");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                String url = SingletonUserInfo.getInstance().faqUrl();
                if (!url.isEmpty()) {
                    MoEngageUtil.actionClicked("Help_Support_Screen_FAQ");
                    Utils.openWebView(HelpSupportActivity.this.getApplicationContext(), url, "FAQ's");
                } else {
                    Toast.makeText(getApplicationContext(), R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                textPaint.setColor(ContextCompat.getColor(HelpSupportActivity.this, R.color.blue));
                textPaint.setUnderlineText(true);
            }
        };
        spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView tvFAQ = findViewById(R.id.tvFAQ);
        tvFAQ.setText(spannableString);
        tvFAQ.setMovementMethod(LinkMovementMethod.getInstance());
        tvFAQ.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * The listener is attached only to the views set in setClickListeners. Ids outside the switch
     * do nothing.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                onSubmitClicked();
                break;
            case R.id.tv_subject:
                hideKeyboard();
                showList(relative_list);
                break;
            case R.id.tv_cancel:
                hideList(relative_list);
                break;
            case R.id.relative_list:
                hideList(relative_list);
                break;
            case R.id.iv_back_arrow:
                onBackPressed();
                break;
        }
    }

    /**
     * Order of checks: login first, then field validation, then the transaction id rule, then the
     * request map, then network. Each failed step shows its own message and stops before any
     * request goes out.
     */
    private void onSubmitClicked() {
        if (!SingletonUserInfo.getInstance().isUserLoggedIn()) {
            Utils.showNotLoggedInDialog(context);
            return;
        }
        // isFieldsEmpty shows its own toast on failure, so the else branch here only logs the
        // event.
        if (!isFieldsEmpty()) {
            MoEngageUtil.actionClicked("Help_Support_Submit: Txn id FieldEmpty");
            // The rule is checked on the shown label, not on captureType. A server label other
            // than "Transaction" for a transaction key is not held to it.
            if (tv_subject.getText().toString().equalsIgnoreCase("Transaction") && et_txnId.getText().toString().trim().length() == 0) {
                Toast.makeText(context, "Transaction Id field is empty", Toast.LENGTH_SHORT).show();
                et_txnId.setText("");
                return;
            }

            // captureType is non-null here because isFieldsEmpty already rejected a null or empty
            // subject. A new ticket starts from no earlier ticket's values.
            requestParams.clear();
            // The key is lowercased before sending. For example, "Transaction" from the order id
            // fallback becomes "transaction", which matches the built-in key.
            requestParams.put("capture_type", captureType.toLowerCase());
            requestParams.put("name", et_name.getText().toString().trim());
            requestParams.put("email", et_email.getText().toString().trim());
            requestParams.put("description", et_description.getText().toString().trim());

            // Greetings shows the transaction id field too, as an optional one.
            if (tv_subject.getText().toString().equalsIgnoreCase("Transaction") || tv_subject.getText().toString().equalsIgnoreCase("Greetings")) {
                // The field text is attached under each id name supplied at launch. With both
                // extras present, the same text goes out as both vendor_order_id and order_id.
                if (VENDOR_ORDER_ID != null)
                    requestParams.put("vendor_order_id", "" + et_txnId.getText().toString());
                // Without a launch ORDER_ID, order_id is added only when the user typed something.
                // A blank optional Greetings id is therefore left out of the request.
                if (ORDER_ID != null)
                    requestParams.put("order_id", "" + et_txnId.getText().toString());
                else if (et_txnId.getText().toString().length() > 0)
                    requestParams.put("order_id", "" + et_txnId.getText().toString());

            }

            // Connectivity is checked again at submit time, since it may have changed since the
            // subject list was loaded.
            if (Utils.isNetworkAvailable(context)) {
                MoEngageUtil.actionClicked("Help_Support_Submit");
                callHelpSupportApi(requestParams);
            } else {
                MoEngageUtil.actionClicked("Help_Support_Submit: No internet");
                Utils.sendEventGA(screenName, "Query : " + requestParams.get("capture_type"), "No Internet");
                Toast.makeText(context, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
            }

        } else {
            MoEngageUtil.actionClicked("Help_Support_Submit: FieldEmpty");
        }
    }

    /*
     * Hides keyboard
     * */
    public void hideKeyboard() {
        //Hide soft key board
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Makes the panel visible, then animates its top to rootHeight minus its height, so it ends
     * bottom-aligned with the display.
     */
    private void showList(View view) {
        view.setVisibility(View.VISIBLE);
        // getHeight is 0 before the panel's first layout pass, so the slide target depends on the
        // panel having been laid out.
        view.animate()
                .y(rootHeight - view.getHeight())
                .setDuration(300)
                .start();
    }

    /**
     * Slides the panel below the display bottom, then marks it INVISIBLE. showList starts its next
     * slide from this off-screen position.
     */
    private void hideList(final View view) {
        view.animate()
                .y(rootHeight)
                .setDuration(300)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.INVISIBLE);
                    }
                })
                .start();
    }

    // validates the form fields and shows a toast if any of them is missing or invalid
    private boolean isFieldsEmpty() {
        // Returns true when any check fails. The base message grows by one prefix per failed
        // check, in check order. For example, an empty name and an empty description give
        // "Description Name field should not be empty!".
        String msg = "field should not be empty!";
        boolean isFieldEmpty = false;

        if (et_name.getText().toString().trim().equals("")) {
            msg = "Name " + msg;
            isFieldEmpty = true;
        }

        if (et_email.getText().toString().trim().equals("")) {
            msg = "Email " + msg;
            isFieldEmpty = true;
        }

        // An empty email also fails this format check, and the invalid-email text replaces
        // whatever message was built so far. Later prefixes are then added to that text.
        if (!Utils.isValidEmail(et_email.getText().toString().trim())) {
            msg = context.getResources().getString(R.string.msg_invalid_email);
            isFieldEmpty = true;
        }

        if (et_description.getText().toString().trim().equals("")) {
            msg = "Description " + msg;
            isFieldEmpty = true;
        }
        // Subject is checked through captureType, not the label. After a successful submit,
        // captureType is null, so a new subject must be chosen.
        if (captureType == null || captureType.length() == 0) {
            msg = "Subject " + msg;
            isFieldEmpty = true;
        }

        // Only one toast is shown, carrying the message built from all the failed checks.
        if (isFieldEmpty)
            Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();

        return isFieldEmpty;
    }

    /**
     * Copies the keys into a list on each call, in the map's insertion order, which matches the
     * adapter's row order. An index outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public String getMapKeyByIndex(LinkedHashMap<String, String> map, int index) {
        ArrayList<String> keysArrayList = new ArrayList<>(map.keySet());
        return keysArrayList.get(index);
    }

    /**
     * Same as the key lookup but over the values. A given index yields the label of the same entry
     * whose key getMapKeyByIndex returns.
     */
    public String getMapValueByIndex(LinkedHashMap<String, String> map, int index) {
        ArrayList<String> valuesArrayList = new ArrayList<>(map.values());
        return valuesArrayList.get(index);
    }

    /**
     * Loads subject keys and labels from the server. Any null body or failure falls back to the
     * built-in list, so the list always gets an adapter once a callback runs.
     */
    private void callHelpCaptureType() {
        PostApiClient.get().getCaptureType("1.4.4").enqueue(new RestCallBack<CaptureConfigData>() {
            @Override
            public void onResponseSuccess(Response<CaptureConfigData> response) {
                if (response.body() != null) {
                    // The server map replaces the field before the adapter is built. The tap
                    // handler and the adapter then read the same map.
                    list_subject = response.body().data.capture_types;
                    listView.setAdapter(new ListSubjectAdapter(list_subject, context));
                } else {
                    setHardCodeCaptureType();
                }
            }

            @Override
            public void onResponseFailure(int errorCode, String errorMessage) {
                // On failure the built-in subjects are installed and the server's error text is
                // also shown to the user.
                setHardCodeCaptureType();
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds the offline subject list: three lowercase keys with capitalized labels, in the order
     * they appear in the list.
     */
    private void setHardCodeCaptureType() {
        list_subject = new LinkedHashMap<>();
        list_subject.put("general", "General");
        list_subject.put("transaction", "Transaction");
        list_subject.put("greetings", "Greetings");
        listView.setAdapter(new ListSubjectAdapter(list_subject, context));
    }

    /**
     * Posts the ticket fields. The analytics events read capture_type from the shared
     * requestParams, which is the map passed in here.
     */
    private void callHelpSupportApi(final HashMap<String, String> map) {
        PostApiClient.get().postHelpSupport(map, "1.4.4").enqueue(new RestCallBack<HelpSupport>() {
            @Override
            public void onResponseSuccess(Response<HelpSupport> response) {
                if (response.body() != null) {
                    // The server's message is reported in the event and also shown in the dialog
                    // below.
                    Utils.sendEventGA(screenName, "Query : " + requestParams.get("capture_type"), "Success : " + response.body().message);
                    // Subject, description and txn id are reset, so the next ticket needs its own
                    // subject. Name and email keep their values.
                    tv_subject.setText("Select Subject");
                    // Nulling captureType makes isFieldsEmpty reject a second submit until a
                    // subject is picked again.
                    captureType = null;
                    et_description.setText("");
                    et_txnId.setText("");
                    et_txnId.setVisibility(View.GONE);

                    // The success dialog shows the server's own message text.
                    Utils.singleDialog(context, response.body().message);
                } else {
                    Utils.sendEventGA(screenName, "Query : " + requestParams.get("capture_type"), "Success Error : Response Null");
                    Toast.makeText(context, R.string.str_something_wrong, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponseFailure(int errorCode, String errorMessage) {
                // A failure keeps every field as entered, so the user can resubmit without
                // retyping.
                Utils.sendEventGA(screenName, "Query : " + requestParams.get("capture_type"), "Failed : " + errorMessage);
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.setFirebaseAndGA(screenName);
    }

    /**
     * Back first closes an open subject panel. Only when the panel is not visible does it leave
     * the screen.
     */
    @Override
    public void onBackPressed() {
        if (relative_list.getVisibility() == View.VISIBLE) {
            hideList(relative_list);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows each map label as a row. It holds the map it was built with, so a later replacement of
     * list_subject needs a new adapter, which is what both loaders do.
     */
    public class ListSubjectAdapter extends BaseAdapter {
        public LinkedHashMap<String, String> list;
        public Context context;

        public ListSubjectAdapter(LinkedHashMap<String, String> list, Context context) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            // Row count equals the number of map entries. With an empty server map the list shows
            // no rows.
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the label, not the key. The tap handler reads the key straight from
            // list_subject instead.
            return getMapValueByIndex(list, i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a fresh row on every call and does not reuse the passed view. Each row only
            // sets the label text.
            view = getLayoutInflater().inflate(R.layout.item_subject_list, null, false);
            TextView textView = view.findViewById(R.id.tv_item_subject);
            textView.setText(getMapValueByIndex(list, i));
            return view;
        }
    }

}
