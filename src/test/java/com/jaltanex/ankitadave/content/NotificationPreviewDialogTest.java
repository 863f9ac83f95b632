/*
 * Covers the content preview dialog opened over a plain host activity. The tests check that a paid
 * item's lock disappears after a coin purchase confirmed in an AlertDialog. They also check that
 * like, comment, play and report reach the server or start the right screens, and that signed-out
 * users are stopped at the login gate. The dialog reports a purchase through its callback as a
 * bought flag and a position. The tests collect that flag to know when the unlock has finished,
 * while the server's store records likes, reports and coin balances.
 */
package com.jaltanex.ankitadave.content;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jaltanex.ankitadave.AppTest;
import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.activity.CommentsActivity;
import com.jaltanex.ankitadave.activity.ExoplayerPlayListView;
import com.jaltanex.ankitadave.activity.WebLinkActivity;
import com.jaltanex.ankitadave.models.sqlite.BucketContentsData;
import com.jaltanex.ankitadave.utils.NotificationPreviewDialog;
import com.jaltanex.ankitadave.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The content preview: its paid lock, unlocking with coins, like, comment, play and report. */
public class NotificationPreviewDialogTest extends AppTest {

    /**
     * Builds one content item in the photos bucket. The id doubles as its name, and coins is a
     * string as the model keeps it.
     */
    static BucketContentsData content(String id, String type, String coins) {
        BucketContentsData data = new BucketContentsData();
        data._id = id;
        data.type = type;
        data.coins = coins;
        data.name = id;
        data.code = "photos";
        return data;
    }

    @Test
    public void paidPhotoStaysLockedUntilUnlockedWithCoins() {
        Store.User user = signIn("1990-01-01");
        // 30 coins against a price of 25 leaves 5, which is checked after the unlock.
        user.coins = 30;
        Activity host = Robolectric.buildActivity(WebLinkActivity.class, new Intent()).setup().get();
        List<Boolean> results = new ArrayList<>();
        // The callback records each purchase result, so an empty list means the unlock has not
        // finished yet.
        NotificationPreviewDialog preview = new NotificationPreviewDialog(host, content("p2", "photo", "25"), (bought, position) -> results.add(bought));
        preview.show();
        View lock = preview.findViewById(R.id.relative_paid_lock);
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertEquals("Unlock premium content for 25 coins.", ((TextView) preview.findViewById(R.id.tv_content_cost)).getText().toString());

        // Tapping the lock opens the purchase confirmation as the newest dialog.
        lock.performClick();
        AlertDialog paid = (AlertDialog) ShadowDialog.getLatestDialog();
        paid.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !results.isEmpty());
        assertTrue(results.get(0));
        assertEquals(View.GONE, lock.getVisibility());
        assertEquals(5, user.coins);

        // Opened again from its grid, which still holds the locked cover, the picture is unlocked.
        BucketContentsData listed = content("p2", "photo", "25");
        // The grid's cover carries a blur query. After the purchase, getPhotoFromContent must
        // return the plain picture URL without it, even for a copy built fresh.
        listed.photo_cover = server.url() + "media/p2.jpg?blur=1";
        new NotificationPreviewDialog(host, listed, (bought, position) -> {
        }).show();
        assertEquals(server.url() + "media/p2.jpg", Utils.getPhotoFromContent(listed));
    }

    @Test
    public void likeCommentPlayAndReport() {
        Store.User user = signIn("1990-01-01");
        Activity host = Robolectric.buildActivity(WebLinkActivity.class, new Intent()).setup().get();
        BucketContentsData video = content("v1", "video", "0");
        video.video_url = "http://media.example/v1.m3u8";
        video.player_type = "internal";
        NotificationPreviewDialog preview = new NotificationPreviewDialog(host, video, (bought, position) -> {
        });
        preview.show();

        // The like count label is also the like button. It changes to "1" only after the server
        // has stored the like.
        preview.findViewById(R.id.tvLikeCount).performClick();
        waitFor(() -> server.store.likes.containsKey("v1"));
        assertEquals("1", ((TextView) preview.findViewById(R.id.tvLikeCount)).getText().toString());

        // Waits 1.1 s so the comment tap is spaced from the like tap.
        idleFor(1100);
        preview.findViewById(R.id.tvCommentCount).performClick();
        assertEquals("v1", nextStarted(host, CommentsActivity.class).getStringExtra("content_id"));

        preview.findViewById(R.id.ivPlayVideo).performClick();
        assertEquals("v1", nextStarted(host, ExoplayerPlayListView.class).getStringExtra("VIDEO_ID"));

        preview.findViewById(R.id.tv_option).performClick();
        AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
        // The report dialog's custom view holds a RadioGroup of reasons. The third button is the
        // one the server records as "Does not play".
        RadioGroup reasons = (RadioGroup) ((android.view.ViewGroup) report.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        ((RadioButton) reasons.getChildAt(2)).setChecked(true);
        report.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for the newest report to come from the signed-in customer, so reports already in
        // the store are not mistaken for this one.
        waitFor(() -> !server.store.reports.isEmpty() && server.store.reports.get(server.store.reports.size() - 1).get("customer").equals(user._id));
        assertEquals("Does not play", server.store.reports.get(server.store.reports.size() - 1).get("reason"));

        BucketContentsData popular = content("p1", "photo", "0");
        // A like count that arrives already formatted is shown as given and is not parsed into a
        // number.
        popular.like_count = "1.2K";
        NotificationPreviewDialog shown = new NotificationPreviewDialog(host, popular, (bought, position) -> {
        });
        shown.show();
        assertEquals("1.2K", ((TextView) shown.findViewById(R.id.tvLikeCount)).getText().toString());
    }

    @Test
    public void commentsScreenPostsAndCounts() {
        signIn("1990-01-01");
        Activity host = Robolectric.buildActivity(WebLinkActivity.class, new Intent()).setup().get();
        NotificationPreviewDialog preview = new NotificationPreviewDialog(host, content("p1", "photo", "0"), (bought, position) -> {
        });
        preview.show();
        // Opens the comments screen for the same item while the preview is still showing, so a
        // comment posted there can change the preview's count.
        CommentsActivity comments = launch(CommentsActivity.class, new Intent().putExtra("content_id", "p1").putExtra("bucket_code", "photos"));
        EditText text = comments.findViewById(R.id.et_comment);
        // Sending an empty comment sets an error on the field and posts nothing.
        comments.findViewById(R.id.btn_send_comment).performClick();
        assertEquals(comments.getString(R.string.str_enter_comment), text.getError().toString());
        text.setText("Lovely!");
        comments.findViewById(R.id.btn_send_comment).performClick();
        ListView list = comments.findViewById(R.id.lv_comments);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Asha: Lovely!", list.getAdapter().getItem(0));
        // The preview's comment count is checked while it stays open, after a comment was posted
        // from the comments screen.
        assertEquals("1", ((TextView) preview.findViewById(R.id.tvCommentCount)).getText().toString());
    }

    @Test
    public void signedOutLikeMeetsTheLoginGate() {
        Activity host = Robolectric.buildActivity(WebLinkActivity.class, new Intent()).setup().get();
        NotificationPreviewDialog preview = new NotificationPreviewDialog(host, content("p1", "photo", "0"), (bought, position) -> {
        });
        preview.show();
        // Waits 1.1 s before the tap so it is taken as a fresh click.
        idleFor(1100);
        preview.findViewById(R.id.tvLikeCount).performClick();
        assertEquals(host.getString(R.string.str_login_to_continue), dialogText());
        // The gate must not start any activity.
        assertTrue(shadowOf(host).peekNextStartedActivity() == null);
    }
}
