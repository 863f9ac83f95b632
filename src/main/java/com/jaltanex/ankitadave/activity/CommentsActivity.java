/*
 * Lists the comments on one content item and posts new ones. The content id and bucket code are
 * read from the intent. load fetches page 1 of the comments into a string ArrayAdapter, replacing
 * what it held. A successful post clears the input and calls load again, so both the list and the
 * comment count in NotificationPreviewDialog follow the server.
 */
package com.jaltanex.ankitadave.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.commonclasses.SingletonUserInfo;
import com.jaltanex.ankitadave.models.Comment;
import com.jaltanex.ankitadave.models.CommentList;
import com.jaltanex.ankitadave.retrofit.ApiClient;
import com.jaltanex.ankitadave.retrofit.PostApiClient;
import com.jaltanex.ankitadave.retrofit.RestCallBack;
import com.jaltanex.ankitadave.utils.MoEngageUtil;
import com.jaltanex.ankitadave.utils.NotificationPreviewDialog;
import com.jaltanex.ankitadave.utils.Utils;

import java.util.HashMap;

import retrofit2.Response;

/**
 * A content's comments, and the user's own.
 */
public class CommentsActivity extends RazrActivity {
    private ArrayAdapter<String> adapter;
    private String contentId;
    private String bucketCode;

    /**
     * Starts this screen for one content item from any Context. The content_id and bucket_code
     * extras are the keys onCreate reads.
     */
    public static void launch(Context context, String contentId, String bucketCode, String bucketId, int position, String screenName) {
        context.startActivity(new Intent(context, CommentsActivity.class)
                .putExtra("content_id", contentId)
                .putExtra("bucket_code", bucketCode)
                .putExtra("bucket_id", bucketId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        Utils.setupToolbar(this, findViewById(R.id.toolbar), true, getString(R.string.str_comments));
        contentId = getIntent().getStringExtra("content_id");
        bucketCode = getIntent().getStringExtra("bucket_code");
        // Each comment is one string, bound into the tv_history text view of the
        // item_wallet_history row layout.
        adapter = new ArrayAdapter<>(this, R.layout.item_wallet_history, R.id.tv_history);
        ((ListView) findViewById(R.id.lv_comments)).setAdapter(adapter);
        EditText etComment = findViewById(R.id.et_comment);
        findViewById(R.id.btn_send_comment).setOnClickListener(v -> send(etComment));
        load();
    }

    private void load() {
        ApiClient.get().getComments(getString(R.string.artist_id), contentId, 1, "1.4.4").enqueue(new RestCallBack<CommentList>() {
            @Override
            public void onResponseSuccess(Response<CommentList> response) {
                // Clearing first means a reload after a post replaces the rows instead of
                // appending duplicates.
                adapter.clear();
                for (CommentList.Item comment : response.body().data.list) {
                    // Each row reads name, colon, comment; for example, a customer A who wrote hi
                    // gives "A: hi".
                    adapter.add(comment.customer.name + ": " + comment.comment);
                }
                // The preview this screen was opened from shows the count, e.g. after a post.
                NotificationPreviewDialog.updateCommentCount(String.valueOf(response.body().data.list.size()));
            }

            @Override
            public void onResponseFailure(int statusCode, String message) {
                Toast.makeText(CommentsActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void send(EditText etComment) {
        // The text is trimmed, so a comment of only spaces counts as empty and gets a field error
        // before any request.
        String text = etComment.getText().toString().trim();
        if (text.isEmpty()) {
            etComment.setError(getString(R.string.str_enter_comment));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("content_id", contentId);
        params.put("comment", text);
        PostApiClient.get().postComment(SingletonUserInfo.getInstance().getUserToken(), params, "1.4.4").enqueue(new RestCallBack<Comment>() {
            @Override
            public void onResponseSuccess(Response<Comment> response) {
                // Concatenating with "" turns a null bucket code into the text null instead of
                // passing null.
                MoEngageUtil.actionComment(contentId, "" + bucketCode, text, "Success", "");
                // The input is cleared only on success, so text from a failed post stays to be
                // sent again.
                etComment.setText("");
                load();
            }

            @Override
            public void onResponseFailure(int statusCode, String message) {
                MoEngageUtil.actionComment(contentId, "" + bucketCode, text, "Failed", message);
                Toast.makeText(CommentsActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
