/*
 * Covers three community screens against the test server. TopFanActivityNew shows a no-internet
 * layout until retried, then fills its leaderboard and a local cache, and shares a JPEG once
 * permissions are granted. AskActivity pages questions ten at a time and lets only a signed-in
 * user send one. HelpSupportActivity loads four subjects and files a ticket only for a signed-in
 * user whose form passes its checks. Outages are simulated with server.unavailable, which is
 * always reset in a finally block so a failed wait does not leave the server down for the rest of
 * the test.
 */
package com.jaltanex.ankitadave.community;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.ankitadave.AppTest;
import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.activity.AskActivity;
import com.jaltanex.ankitadave.activity.HelpSupportActivity;
import com.jaltanex.ankitadave.activity.TopFanActivityNew;
import com.jaltanex.ankitadave.utils.SqliteDBHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Top fans, questions to the artist, Help & Support. */
public class CommunityTest extends AppTest {

    @Test
    public void topFansComeFromTheServerIntoTheCacheAndShare() {
        // A very high xp puts this user at the head of the board, as the top-fan checks below
        // expect.
        Store.User top = registered("secret1");
        top.first_name = "Meera";
        top.last_name = "Top";
        top.xp = 1_000_000;
        // Emptying the cached leaderboard table means the screen has nothing to show at launch, so
        // it opens on the no-internet layout.
        SqliteDBHandler.getInstance().deleteAllData(12);
        TopFanActivityNew fans = launch(TopFanActivityNew.class, new Intent());
        assertEquals(View.VISIBLE, fans.findViewById(com.ankitadaveofficial.R.id.layoutNoInternet).getVisibility());

        fans.findViewById(com.ankitadaveofficial.R.id.btn_error_retry).performClick();
        RecyclerView board = fans.findViewById(R.id.rv_leaderboard_list);
        // The board counts as loaded once its adapter exists and holds at least one row.
        waitFor(() -> board.getAdapter() != null && board.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, fans.findViewById(R.id.ll_layout).getVisibility());
        assertEquals("Meera Top", ((TextView) fans.findViewById(R.id.tv_top_fan)).getText().toString());
        // The fetched board was also written to the local cache, which now returns the same top
        // fan.
        assertEquals("Meera", SqliteDBHandler.getInstance().getTopFanLeaderBoard().first_name);

        // A failed reload keeps the board on screen.
        server.unavailable = true;
        try {
            fans.findViewById(com.ankitadaveofficial.R.id.btn_error_retry).performClick();
            // The wait succeeds only if the board layout stays visible through the failed reload.
            waitFor(() -> fans.findViewById(R.id.ll_layout).getVisibility() == View.VISIBLE);
        } finally {
            server.unavailable = false;
        }

        String[] asked = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(asked);
        idleFor(1100);
        fans.findViewById(R.id.ivShare).performClick();
        // With both permissions denied, the share click asks for them under request code 777, the
        // code fed back below.
        assertEquals(777, shadowOf(fans).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Both entries of new int[2] are 0, which equals PackageManager.PERMISSION_GRANTED, so the
        // screen reads both permissions as granted.
        fans.onRequestPermissionsResult(777, asked, new int[2]);
        Intent chooser = shadowOf(fans).getNextStartedActivity();
        // The share goes through a chooser, and the actual share intent is carried in its
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        // The image is offered as a content URI under the app's FileProvider authority, not as a
        // file path.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://com.jaltanex.ankitadave.fileprovider/"));
    }

    @Test
    public void questionsArePagedAndOnlyASignedInUserSendsOne() {
        // Twelve answered questions are more than one page of ten, so a second page has to be
        // fetched.
        synchronized (server.store) {
            // Answered questions enough for a second page.
            for (int i = 0; i < 12; i++) {
                Map<String, Object> answered = new LinkedHashMap<>();
                answered.put("question", "Favourite city?");
                answered.put("answer", "Mumbai");
                server.store.questions.add(answered);
            }
        }
        AskActivity ask = launch(AskActivity.class, new Intent());
        RecyclerView list = ask.findViewById(R.id.rcv_list);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // A page that fails comes with the next scroll.
        server.unavailable = true;
        try {
            // Scrolling to the tenth row, the last of the first page, triggers the load of the
            // next page.
            list.scrollToPosition(9);
            waitFor(() -> "The service is unavailable, please try again later.".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.unavailable = false;
        }
        // Scrolling away and back to the end asks for the failed page again; the 100 ms idle lets
        // the first scroll settle.
        list.scrollToPosition(0);
        idleFor(100);
        list.scrollToPosition(9);
        waitFor(() -> list.getAdapter().getItemCount() > 10);
        // The send form is reached in two steps, the title button and then ask-now.
        ask.findViewById(R.id.tv_title_ask_btn).performClick();
        ask.findViewById(R.id.bt_ask_now).performClick();
        ((EditText) ask.findViewById(R.id.et_write_message)).setText("Will you tour?");
        ask.findViewById(R.id.bt_send).performClick();
        // Nobody is signed in yet, so the send is refused before the text is looked at.
        assertEquals("Please Login to submit a question", ShadowToast.getTextOfLatestToast());

        // Signing in while the screen is open is enough, because the screen checks the login only
        // when sending; signIn gives the user the first name "Asha".
        Store.User user = signIn("1990-01-01");
        ((EditText) ask.findViewById(R.id.et_write_message)).setText("");
        ask.findViewById(R.id.bt_send).performClick();
        assertEquals("Please enter a question", ShadowToast.getTextOfLatestToast());
        Button send = ask.findViewById(R.id.bt_send);
        // A send that fails leaves the button for another try once the panel is opened again.
        server.unavailable = true;
        try {
            ((EditText) ask.findViewById(R.id.et_write_message)).setText("Will you tour?");
            send.performClick();
            waitFor(() -> ask.getString(R.string.txt_something_wrong).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.unavailable = false;
        }
        ask.findViewById(R.id.iv_close_btn).performClick();
        ask.findViewById(R.id.tv_title_ask_btn).performClick();
        ask.findViewById(R.id.bt_ask_now).performClick();
        // After a failed send, closing and reopening the panel brings the send button back.
        assertEquals(View.VISIBLE, send.getVisibility());
        ((EditText) ask.findViewById(R.id.et_write_message)).setText("Will you tour?");
        send.performClick();
        // On success the button turns into "Dismiss", and the status line greets the user by first
        // name.
        waitFor(() -> "Dismiss".contentEquals(send.getText()));
        assertTrue(((TextView) ask.findViewById(R.id.tv_status)).getText().toString().startsWith("Asha your question has been sent"));
        // The new question is the last one in the server's list and carries the sender's name
        // under "customer".
        Map<String, Object> sent = server.store.questions.get(server.store.questions.size() - 1);
        assertEquals("Will you tour?", sent.get("question"));
        assertEquals(user.first_name, ((Map<?, ?>) sent.get("customer")).get("name"));
    }

    @Test
    public void supportTicketNeedsASignedInUserAndItsChecks() {
        HelpSupportActivity help = launch(HelpSupportActivity.class, new Intent());
        ListView subjects = help.findViewById(R.id.list_subject);
        // The four subjects come from the server; nothing can be picked until they have loaded.
        waitFor(() -> subjects.getAdapter() != null && subjects.getAdapter().getCount() == 4);
        int tickets = server.store.tickets.size();
        help.findViewById(R.id.tv_submit).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Submitting without a session only shows a dialog and sends no ticket.
        assertEquals(tickets, server.store.tickets.size());

        // The support phone span starts a dial intent, and the email span starts a chooser.
        clickSpan(help.findViewById(R.id.tvCallSupport));
        assertEquals(Intent.ACTION_DIAL, shadowOf(help).getNextStartedActivity().getAction());
        clickSpan(help.findViewById(R.id.tvEmailSupport));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(help).getNextStartedActivity().getAction());

        signIn("1990-01-01");
        HelpSupportActivity form = launch(HelpSupportActivity.class, new Intent());
        ListView list = form.findViewById(R.id.list_subject);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertEquals("Asha", ((EditText) form.findViewById(R.id.et_name)).getText().toString());
        // Subject 1 is the transaction subject, which requires a transaction id before submitting.
        list.performItemClick(list, 1, 1);
        ((EditText) form.findViewById(R.id.et_description)).setText("Coins not added");
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("Transaction Id field is empty", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.et_txnId)).setText("GPA.42");
        form.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> server.store.tickets.size() == tickets + 1);
        // The old ticket count is the index of the ticket just added.
        Map<String, String> ticket = server.store.tickets.get(tickets);
        assertEquals("transaction", ticket.get("capture_type"));
        assertEquals("GPA.42", ticket.get("order_id"));
        assertEquals("Coins not added", ticket.get("description"));
        waitFor(() -> dialogText().startsWith("Thank you. Your ticket"));

        // A ticket opened for an order keeps its id when the transaction subject is picked.
        HelpSupportActivity forOrder = launch(HelpSupportActivity.class, new Intent().putExtra("ORDER_ID", "GPA.7"));
        ListView subjectsForOrder = forOrder.findViewById(R.id.list_subject);
        waitFor(() -> subjectsForOrder.getAdapter() != null && subjectsForOrder.getAdapter().getCount() == 4);
        subjectsForOrder.performItemClick(subjectsForOrder, 1, 1);
        assertEquals("GPA.7", ((EditText) forOrder.findViewById(R.id.et_txnId)).getText().toString());

        // The next ticket from the same screen carries no earlier transaction id.
        list.performItemClick(list, 0, 0);
        ((EditText) form.findViewById(R.id.et_description)).setText("Hello");
        form.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> server.store.tickets.size() == tickets + 2);
        // Subject 0 sends no order_id even though GPA.42 was typed into this form before.
        assertEquals(null, server.store.tickets.get(tickets + 1).get("order_id"));
    }
}
