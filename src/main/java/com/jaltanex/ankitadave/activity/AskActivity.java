/*
 * Shows a paged list of questions with their answers and lets a logged-in user post a new
 * question. initViews wires the list, a scroll listener and the panel buttons, then loadFirstPage
 * fetches currentPage. Later pages come from the scroll listener through loadNextPage, and both
 * share currentPage, isLoading, isLastPage and TOTAL_PAGES. Each page is appended to QAndAAdapter,
 * which binds each entry's question, answer and time into item_ask rows. The question panel moves
 * between a prompt, an input with a Send button, and a status text. isQuestionPromptShown decides
 * whether back closes that panel or leaves the screen.
 */
package com.jaltanex.ankitadave.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ankitadaveofficial.R;
import com.jaltanex.ankitadave.commonclasses.PPSharedPreference;
import com.jaltanex.ankitadave.commonclasses.SingletonUserInfo;
import com.jaltanex.ankitadave.interfaces.PaginationAdapterCallback;
import com.jaltanex.ankitadave.models.AskPojo;
import com.jaltanex.ankitadave.models.Comment;
import com.jaltanex.ankitadave.retrofit.ApiClient;
import com.jaltanex.ankitadave.retrofit.PostApiClient;
import com.jaltanex.ankitadave.retrofit.RestCallBack;
import com.jaltanex.ankitadave.utils.ImageUtils;
import com.jaltanex.ankitadave.utils.PaginationScrollListener;
import com.jaltanex.ankitadave.utils.StatusUpdater;
import com.jaltanex.ankitadave.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * Acts as the PaginationAdapterCallback, so retryPageLoad re-requests the current page; its own
 * onClick handles only imgBack.
 */
public class AskActivity extends RazrActivity implements PaginationAdapterCallback, View.OnClickListener {
    public final String TAG = "AskActivity";
    public RecyclerView rcv_question_list;
    public ProgressBar progressBar;
    public QAndAAdapter adapter;
    /**
     * First page number requested; currentPage starts here, so the first call to loadFirstPage
     * asks for page 1.
     */
    public final int PAGE_START = 1;
    /**
     * True from the moment the scroll listener asks for a page until loadNextPage's callback or
     * its no-network branch clears it; the listener's isLoading() reports it.
     */
    public boolean isLoading = false;
    /**
     * Set once currentPage reaches the server's paginate.total, or once a later page comes back
     * empty; nothing in this class sets it back to false.
     */
    public boolean isLastPage = false;
    /**
     * Page count reported by getTotalPageCount; only loadFirstPage updates it from paginate.total,
     * so it stays 1 until the first page succeeds.
     */
    public int TOTAL_PAGES = 1;
    /**
     * Page to request next; the scroll listener increments it before loadNextPage, and
     * loadNextPage decrements it again when the request fails or there is no network.
     */
    public int currentPage = PAGE_START;
    public View tvNoResults;
    public final String screenName = "Ask Celeb Screen";
    /**
     * Starts true, is set true when the ask button opens the panel and false when the panel is
     * closed; onBackPressed closes the panel instead of leaving while it is true.
     */
    public boolean isQuestionPromptShown = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.jaltanex.ankitadave.R.layout.ask_sk_activity);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports screenName on every resume, not only when the activity is first created.
        Utils.setFirebaseAndGA(screenName);
    }

    @Override
    public void onClick(View view) {
        // Only imgBack is handled here; the other views get their own listeners in initViews.
        switch (view.getId()) {
            case com.jaltanex.ankitadave.R.id.imgBack:
                onBackPressed();
                break;
        }
    }

    @Override
    public void retryPageLoad() {
        // Re-requests currentPage as it stands; unlike the scroll listener, this does not advance
        // the page first.
        loadNextPage();
    }

    private void initViews() {
        progressBar = findViewById(com.jaltanex.ankitadave.R.id.main_progress);
        tvNoResults = findViewById(R.id.tv_no_results);
        rcv_question_list = findViewById(com.jaltanex.ankitadave.R.id.rcv_list);
        rcv_question_list.setHasFixedSize(true);
        // Built with the Context constructor, so the list starts empty and grows only through
        // addAll.
        adapter = new QAndAAdapter(this);
        rcv_question_list.setAdapter(adapter);
        // Listeners are attached after the adapter is set, and the scroll listener takes the
        // RecyclerView's layout manager at this point.
        setListeners();
        // Without a network the first page is not requested; the error layout is shown instead,
        // and its retry button calls loadFirstPage later.
        if (Utils.isNetworkAvailable(this)) {
            loadFirstPage();
        } else {
            findViewById(com.jaltanex.ankitadave.R.id.error_layout).setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
        TextView statusView = findViewById(R.id.tv_status);
        EditText messageInput = findViewById(R.id.et_write_message);
        Button sendButton = findViewById(com.jaltanex.ankitadave.R.id.bt_send);
        // Opens the panel in its prompt state: input cleared and shown, counter shown, status
        // hidden, button relabeled Send, prompt layout over an invisible question layout, and this
        // button hidden until the panel is closed.
        findViewById(com.jaltanex.ankitadave.R.id.tv_title_ask_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messageInput.setText("");
                messageInput.setVisibility(View.VISIBLE);
                findViewById(R.id.tv_msg_counter).setVisibility(View.VISIBLE);
                statusView.setVisibility(View.INVISIBLE);
                sendButton.setText("Send");
                sendButton.setVisibility(View.VISIBLE);
                findViewById(com.jaltanex.ankitadave.R.id.question_container).setVisibility(View.VISIBLE);
                findViewById(com.jaltanex.ankitadave.R.id.iv_close_btn).setVisibility(View.VISIBLE);
                findViewById(com.jaltanex.ankitadave.R.id.ll_question_layout).setVisibility(View.INVISIBLE);
                findViewById(com.jaltanex.ankitadave.R.id.rl_prompt_layout).setVisibility(View.VISIBLE);
                findViewById(com.jaltanex.ankitadave.R.id.tv_title_ask_btn).setVisibility(View.GONE);
                isQuestionPromptShown = true;
            }
        });
        // Swaps the prompt for the question input layout; the panel itself stays open.
        findViewById(com.jaltanex.ankitadave.R.id.bt_ask_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(com.jaltanex.ankitadave.R.id.rl_prompt_layout).setVisibility(View.INVISIBLE);
                findViewById(com.jaltanex.ankitadave.R.id.ll_question_layout).setVisibility(View.VISIBLE);
            }
        });
        View closeButton = findViewById(com.jaltanex.ankitadave.R.id.iv_close_btn);
        // Closes the panel, brings back the ask button and clears isQuestionPromptShown, so the
        // next back press leaves the screen.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(com.jaltanex.ankitadave.R.id.question_container).setVisibility(View.GONE);
                findViewById(com.jaltanex.ankitadave.R.id.iv_close_btn).setVisibility(View.GONE);
                findViewById(com.jaltanex.ankitadave.R.id.tv_title_ask_btn).setVisibility(View.VISIBLE);
                isQuestionPromptShown = false;
                Utils.hideKeyboard(AskActivity.this);
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label carries the button's mode, compared without case. Send posts the input
                // text. Dismiss, set after a successful post, closes the panel by running the
                // close button's listener.
                if (sendButton.getText().toString().equalsIgnoreCase("Send")) {
                    callPostQuestionApi(messageInput.getText().toString(), messageInput, statusView, sendButton);
                } else {
                    closeButton.performClick();
                }
            }
        });
        // Routes through onBackPressed, so an open panel is closed before the screen is left.
        findViewById(R.id.iv_back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Retry reruns loadFirstPage without a network check; its failure callback shows the error
        // layout again while the list is still empty.
        findViewById(com.jaltanex.ankitadave.R.id.error_btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFirstPage();
            }
        });
    }

    /**
     * Runs three checks in order, each ending in a toast when it fails: a non-empty question, a
     * network, and a logged-in user. Only isEmpty is tested, so a question made only of spaces
     * passes and is posted. The text goes in the form field question with the stored auth_token,
     * which falls back to an empty string when none is saved.
     */
    private void callPostQuestionApi(String question, EditText messageInput, TextView statusView, Button sendButton) {
        if (!question.isEmpty()) {
            if (Utils.isNetworkAvailable(this)) {
                if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
                    // Input, counter and send button are hidden while the request runs, and only a
                    // successful response shows the button again, relabeled Dismiss.
                    messageInput.setVisibility(View.INVISIBLE);
                    findViewById(R.id.tv_msg_counter).setVisibility(View.INVISIBLE);
                    sendButton.setVisibility(View.INVISIBLE);
                    // The updater is started before the request and stopped in both callbacks.
                    StatusUpdater statusUpdater = new StatusUpdater("Sending", statusView);
                    statusUpdater.start();
                    statusView.setText("Sending");
                    statusView.setVisibility(View.VISIBLE);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("question", question);
                    String authToken = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
                    PostApiClient.get().postAskComment(authToken, params, "1.4.4").enqueue(new RestCallBack<Comment>() {
                        @Override
                        public void onResponseFailure(int responseCode, String responseMsg) {
                            // On failure only the updater is stopped and a toast shown; the status
                            // text and the hidden controls stay as they were.
                            statusUpdater.stop();
                            Toast.makeText(AskActivity.this, com.jaltanex.ankitadave.R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponseSuccess(Response<Comment> response) {
                            statusUpdater.stop();
                            // A null body stops the updater and changes nothing else on screen.
                            if (response.body() != null) {
                                messageInput.setText("");
                                // The greeting is the user's first_name plus a space when both the
                                // details and first_name exist, otherwise "Dear ". With no name
                                // the status reads "Dear your question has been sent to …", with
                                // the name taken from str_celeb_first_name.
                                String greeting = SingletonUserInfo.getInstance().getUserDetails() != null
                                        && SingletonUserInfo.getInstance().getUserDetails().first_name != null
                                        ? SingletonUserInfo.getInstance().getUserDetails().first_name + " " : "Dear ";
                                String celebName = AskActivity.this.getString(com.jaltanex.ankitadave.R.string.str_celeb_first_name);
                                String confirmation = "your question has been sent to " + celebName + ". Your question along with "
                                        + celebName + "'s answer will published and notified to you here.";
                                statusView.setText(greeting + confirmation);
                                // Relabeling to Dismiss makes the next tap on this button close
                                // the panel instead of posting.
                                sendButton.setText("Dismiss");
                                sendButton.setVisibility(View.VISIBLE);
                                // getCurrentFocus can return null here, which makes getWindowToken
                                // throw; the catch logs it and the keyboard is left as it is.
                                try {
                                    ((InputMethodManager) AskActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))
                                            .hideSoftInputFromWindow(AskActivity.this.getCurrentFocus().getWindowToken(), 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } else {
                    Toast.makeText(this, "Please Login to submit a question", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Please enter a question", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Skips when no view has focus, since there is then no window token to pass.
     */
    private void hideKeyboard() {
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void setListeners() {
        // The cast requires rcv_list's layout manager to be a LinearLayoutManager; any other type
        // throws ClassCastException.
        rcv_question_list.addOnScrollListener(new PaginationScrollListener((LinearLayoutManager) rcv_question_list
                .getLayoutManager()) {
            @Override
            public void loadMoreItems() {
                // Marks loading and advances the page before the request. For example, currentPage
                // 2 becomes 3 and page 3 is fetched; loadNextPage rolls it back to 2 if that fetch
                // fails.
                isLoading = true;
                currentPage += 1;
                loadNextPage();
            }

            @Override
            public int getTotalPageCount() {
                return TOTAL_PAGES;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });
    }

    /**
     * Requests currentPage, which is 1 at start but keeps its current value on a retry. The error
     * and no-results views are hidden first, so only this call's outcome shows.
     */
    private void loadFirstPage() {
        progressBar.setVisibility(View.VISIBLE);
        findViewById(com.jaltanex.ankitadave.R.id.error_layout).setVisibility(View.GONE);
        tvNoResults.setVisibility(View.GONE);
        ApiClient.get().getQandAList("YOUR_ARTIST_ID", "android", currentPage, "1.4.4").enqueue(new RestCallBack<AskPojo>() {
            @Override
            public void onResponseFailure(int responseCode, String responseMsg) {
                Toast.makeText(getApplicationContext(), responseMsg, Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                // The error layout replaces only an empty list; with items already shown, the
                // toast alone reports the failure.
                if (adapter.getItemCount() == 0) {
                    findViewById(com.jaltanex.ankitadave.R.id.error_layout).setVisibility(View.VISIBLE);
                }
                Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, responseMsg);
            }

            @Override
            public void onResponseSuccess(Response<AskPojo> response) {
                progressBar.setVisibility(View.GONE);
                AskPojo responseBody = response.body();
                // Only a non-empty first page sets TOTAL_PAGES and may set isLastPage. For
                // example, paginate.total 1 with currentPage 1 marks the last page at once.
                if (responseBody != null && responseBody.data.list.size() > 0) {
                    adapter.addAll(responseBody.data.list);
                    TOTAL_PAGES = responseBody.data.paginate.total;
                    if (currentPage == responseBody.data.paginate.total) {
                        isLastPage = true;
                    }
                } else {
                    // A null body or an empty list shows the no-results text, and isLastPage keeps
                    // its value.
                    tvNoResults.setVisibility(View.VISIBLE);
                }
                Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Success");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden on every back press, whether the panel closes or the activity
        // goes back.
        hideKeyboard();
        // While the flag is true, back closes the panel instead of leaving, then clears the flag
        // so the next back press leaves.
        if (isQuestionPromptShown) {
            findViewById(com.jaltanex.ankitadave.R.id.question_container).setVisibility(View.GONE);
            findViewById(com.jaltanex.ankitadave.R.id.iv_close_btn).setVisibility(View.GONE);
            findViewById(com.jaltanex.ankitadave.R.id.tv_title_ask_btn).setVisibility(View.VISIBLE);
            isQuestionPromptShown = false;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * On failure, or with no network, isLoading is cleared and currentPage goes back to the last
     * page loaded, so the next scroll asks for the same page again.
     */
    private void loadNextPage() {
        if (Utils.isNetworkAvailable(this)) {
            progressBar.setVisibility(View.VISIBLE);
            ApiClient.get().getQandAList("YOUR_ARTIST_ID", "android", currentPage, "1.4.4").enqueue(new RestCallBack<AskPojo>() {
                @Override
                public void onResponseFailure(int responseCode, String responseMsg) {
                    Toast.makeText(getApplicationContext(), responseMsg, Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                    isLoading = false;
                    currentPage -= 1;
                    // With nothing listed yet, the no-results text is shown rather than the error
                    // layout.
                    if (adapter.getItemCount() == 0) {
                        tvNoResults.setVisibility(View.VISIBLE);
                    }
                    Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, responseMsg);
                }

                @Override
                public void onResponseSuccess(Response<AskPojo> response) {
                    progressBar.setVisibility(View.GONE);
                    isLoading = false;
                    AskPojo responseBody = response.body();
                    // A null body or an empty list ends paging by setting isLastPage. A non-empty
                    // page ends it only when currentPage equals paginate.total, for example total
                    // 3 once page 3 has loaded.
                    if (responseBody != null && responseBody.data.list.size() > 0) {
                        // Hides the no-results text that an earlier failure may have shown.
                        tvNoResults.setVisibility(View.GONE);
                        adapter.addAll(responseBody.data.list);
                        if (currentPage == responseBody.data.paginate.total) {
                            isLastPage = true;
                        }
                    } else {
                        isLastPage = true;
                    }
                    Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Success");
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
            isLoading = false;
            currentPage -= 1;
        }
    }

    /**
     * Holds the question entries in qAndAList and notifies the RecyclerView of each single insert
     * or removal, rather than refreshing the whole list.
     */
    public class QAndAAdapter extends RecyclerView.Adapter<QAndAAdapter.ViewHolder> {
        public final String TAG = "QAndAAdapter";
        public List<AskPojo.Data.List> qAndAList;
        public Context context;
        public boolean isLoadingAdded = false;
        public boolean retryPageLoad = false;

        public String errorMsg;
        public PaginationAdapterCallback mCallback;

        /**
         * Uses the given list as it is; a null list is allowed, and getItemCount then reports 0.
         */
        public QAndAAdapter(List<AskPojo.Data.List> commentList) {
            this.qAndAList = commentList;
        }

        public QAndAAdapter(Context context) {
            this.context = context;
            qAndAList = new ArrayList<>();
        }

        @Override
        public QAndAAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(com.jaltanex.ankitadave.R.layout.item_ask, parent, false);
            return new QAndAAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(QAndAAdapter.ViewHolder holder, int position) {
            // A null entry is not bound, so the holder keeps whatever it last showed.
            AskPojo.Data.List question = this.qAndAList.get(position);
            if (question != null) {
                setData(holder, question);
            }
        }

        @Override
        public int getItemCount() {
            return qAndAList == null ? 0 : qAndAList.size();
        }

        public AskPojo.Data.List getItem(int position) {
            return qAndAList.get(position);
        }

        /**
         * Each section is shown only when its text is non-blank after trimming. The question
         * section falls back to the name "User" when the customer or name is missing, and leaves
         * ivUserPic untouched when there is no picture URL.
         */
        private void setData(QAndAAdapter.ViewHolder holder, AskPojo.Data.List data) {
            if (data.question != null && !data.question.trim().isEmpty()) {
                holder.tvUserQuestion.setText(data.question);
                holder.llUserAsk.setVisibility(View.VISIBLE);
                if (data.customer != null && data.customer.name != null && !data.customer.name.trim().isEmpty()) {
                    holder.tvUserName.setText(data.customer.name);
                } else {
                    holder.tvUserName.setText("User");
                }
                if (data.customer != null && data.customer.picture != null && !data.customer.picture.trim().isEmpty()) {
                    ImageUtils.loadImageUrl(holder.ivUserPic, data.customer.picture);
                }
            } else {
                holder.llUserAsk.setVisibility(View.GONE);
            }
            if (data.answer != null && !data.answer.trim().isEmpty()) {
                holder.llCelebAsk.setVisibility(View.VISIBLE);
                holder.tvCelebAnswer.setText(data.answer);
            } else {
                holder.llCelebAsk.setVisibility(View.GONE);
            }
            // updatedAt is converted by Utils.formatDateString from the pattern yyyy-MM-dd
            // HH:mm:ss to dd MMM yyyy | hh:mm aaa. Any exception, or a blank value, hides the date
            // with INVISIBLE, which keeps its space in the row.
            if (data.updatedAt != null && !data.updatedAt.trim().isEmpty()) {
                holder.tvDateTime.setVisibility(View.VISIBLE);
                try {
                    String formattedDate = Utils.formatDateString(data.updatedAt, "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy | hh:mm aaa");
                    holder.tvDateTime.setText(formattedDate);
                } catch (Exception e) {
                    holder.tvDateTime.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.tvDateTime.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Appends one entry and notifies only its new last position; for example, a list of 10
         * gets an insert at position 10.
         */
        public void add(AskPojo.Data.List r) {
            qAndAList.add(r);
            notifyItemInserted(qAndAList.size() - 1);
        }

        public void addAll(List<AskPojo.Data.List> moveResults) {
            for (AskPojo.Data.List result : moveResults) {
                add(result);
            }
        }


        /**
         * Removes entries from the front until the list is empty, notifying each removal at
         * position 0.
         */
        public void clear() {
            isLoadingAdded = false;
            while (getItemCount() > 0) {
                remove(getItem(0));
            }
        }

        public void remove(AskPojo.Data.List r) {
            // indexOf matches by equals and returns the first match, so of duplicate entries only
            // the first is removed; an entry that is not in the list is ignored.
            int position = qAndAList.indexOf(r);
            if (position > -1) {
                qAndAList.remove(position);
                notifyItemRemoved(position);
            }
        }

        /**
         * Caches the row's views once per inflated item_ask, so binding does not search the layout
         * again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tvUserName, tvUserQuestion, tvCelebAnswer, tvDateTime;
            public ImageView ivUserPic;
            public View llUserAsk, llCelebAsk;

            public ProgressBar mProgressBar;
            public ImageButton mRetryBtn;
            public LinearLayout errorLayout;
            public TextView mErrorTxt;

            public ViewHolder(View itemView) {
                super(itemView);
                tvUserName = itemView.findViewById(com.jaltanex.ankitadave.R.id.tv_user_name);
                tvUserQuestion = itemView.findViewById(com.jaltanex.ankitadave.R.id.tv_user_chat_text);
                ivUserPic = itemView.findViewById(com.jaltanex.ankitadave.R.id.iv_user_pic);
                tvCelebAnswer = itemView.findViewById(com.jaltanex.ankitadave.R.id.tv_artist_chat_text);
                tvDateTime = itemView.findViewById(com.jaltanex.ankitadave.R.id.tvDateTime);
                llUserAsk = itemView.findViewById(com.jaltanex.ankitadave.R.id.ll_user_ask);
                llCelebAsk = itemView.findViewById(com.jaltanex.ankitadave.R.id.ll_artist_ask);

                errorLayout = itemView.findViewById(R.id.loadmore_errorlayout);
                mProgressBar = itemView.findViewById(R.id.loadmore_progress);
                mRetryBtn = itemView.findViewById(com.jaltanex.ankitadave.R.id.loadmore_retry);
                mErrorTxt = itemView.findViewById(com.jaltanex.ankitadave.R.id.loadmore_errortxt);
            }
        }
    }
}
