/*
 * Exercises private video calls against the test server. It covers booking slots through
 * VideoCallRequestVM, the requests list in MyVideoCallRequestsActivity with its join, reschedule,
 * accept and help actions, the call screen's timer, controls and permission request, the feedback
 * screen, and the paged, filtered order list in PrivateCallListActivity. Calls are seeded with
 * server.store.bookCall while holding the store's monitor, at times from inMinutes. row finds a
 * call's laid-out row by id. joinedCall chains the booking, the join click, the started call
 * screen and a second RTC engine joined as the artist.
 */
package com.jaltanex.ankitadave.videocall;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltanex.ankitadave.AppTest;
import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.activity.HelpSupportActivity;
import com.jaltanex.ankitadave.activity.HomeScreen;
import com.jaltanex.ankitadave.activity.PrivateCallListActivity;
import com.jaltanex.ankitadave.adapter.PrivateCallListAdapter;
import com.jaltanex.ankitadave.models.ContentDetailsPojo;
import com.jaltanex.ankitadave.models.NetworkStatus;
import com.jaltanex.ankitadave.utils.NetworkMessages;
import com.jaltanex.ankitadave.utils.NetworkState;
import com.jaltanex.ankitadave.utils.Status;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import standin.Store;
import standin.VideoCallRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Call orders, call requests, the call and its feedback. Call times are the server's, in India. */
public class VideoCallTest extends AppTest {

    /**
     * Times are taken in the India zone, not the device default, so an offset means the same
     * moment to the server. For example, inMinutes(2) is two minutes from now in that zone.
     */
    private static LocalDateTime inMinutes(long minutes) {
        return LocalDateTime.now(ZoneId.of("Asia/Kolkata")).plusMinutes(minutes);
    }

    /**
     * Granted before each test so the call screen can create its engine.
     * permissionsGrantedInTheOneDialogStartTheCall denies the same four again.
     */
    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The request list's row for the call, once it is shown. */
    private static View row(MyVideoCallRequestsActivity requests, String callId) {
        // Only rows currently laid out are scanned, so a call that is not on screen is never found
        // and waitFor keeps polling.
        RecyclerView list = requests.findViewById(R.id.rcvVcRequestList);
        // A one-element array lets the lambda hand the row back, since a lambda can only capture
        // effectively final locals.
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
                // A holder being added or removed has position -1 and is skipped. Holders of other
                // types fail the instanceof check before the list is indexed.
                int position = holder.getAdapterPosition();
                if (holder instanceof AdapterVcRequestItem.VcRequestViewHolder && position >= 0
                        && callId.equals(((AdapterVcRequestItem) list.getAdapter()).getCurrentList().get(position)._id)) {
                    found[0] = holder.itemView;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The call screen of a one-minute call joined from the requests list, once the artist is in. */
    private static VideoCallActivity joinedCall(Store.User user) {
        VideoCallRoutes.Call call;
        synchronized (server.store) {
            // One minute long and two minutes away, this call is inside the join window; the
            // refusal test's message speaks of five minutes before the call. Its single minute is
            // what the 61-second idle later runs out.
            call = server.store.bookCall(user, inMinutes(2), 1, "accepted");
        }
        MyVideoCallRequestsActivity requests = launch(MyVideoCallRequestsActivity.class, new Intent());
        View join = row(requests, call._id).findViewById(R.id.tvJoinNow);
        // Join Now shows only inside the window. The click asks for keys and records the joiner,
        // so joined_by must read customer afterwards.
        assertEquals(View.VISIBLE, join.getVisibility());
        join.performClick();
        Intent[] started = new Intent[1];
        // The assignment inside the condition keeps the intent once one appears.
        // getNextStartedActivity removes it from the queue, so it could not be read twice.
        waitFor(() -> (started[0] = shadowOf(requests).getNextStartedActivity()) != null);
        assertEquals(VideoCallActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("customer", call.joined_by);

        RtcEngine artist;
        try {
            // A second engine joins the call's channel with uid 1 as the artist. The timer text
            // ending in remaining shows that the call screen has seen the other side.
            artist = RtcEngine.create(requests, "standin-rtc", new IRtcEngineEventHandler() {
            });
        } catch (Exception e) {
            // create declares a checked exception. Wrapping it lets the helper be called without a
            // throws clause.
            throw new AssertionError(e);
        }
        VideoCallActivity video = launch(VideoCallActivity.class, started[0]);
        artist.joinChannel("artist-key", started[0].getStringExtra("channelName"), "", 1);
        TextView timer = video.findViewById(R.id.txtTimer);
        waitFor(() -> timer.getText().toString().endsWith("remaining"));
        return video;
    }

    @Test
    public void callJoinedInItsWindowEndsWhenItsMinutesRunOutThenFeedback() {
        Store.User user = signIn("1990-01-01");
        VideoCallActivity video = joinedCall(user);
        // The id comes from the intent the call screen was started with, so it can later be
        // matched against the stored feedback.
        String callId = ((ContentDetailsPojo) video.getIntent().getParcelableExtra("privateCallObj"))._id;
        // Mute, voice and switch-camera each toggle a flag on the engine, leaving audio and video
        // muted and the front camera off.
        video.findViewById(R.id.btnMute).performClick();
        video.findViewById(R.id.btnVoice).performClick();
        video.findViewById(R.id.btnSwitchCamera).performClick();
        assertTrue(video.getMRtcEngine().audioMuted && video.getMRtcEngine().videoMuted);
        assertFalse(video.getMRtcEngine().frontCamera);

        // 61 seconds of idle clock passes the one-minute duration. The screen then finishes itself
        // and starts feedback.
        idleFor(61_000);
        assertTrue(video.isFinishing());
        Intent feedbackIntent = nextStarted(video, VcFeedbackActivity.class);

        VcFeedbackActivity feedback = launch(VcFeedbackActivity.class, feedbackIntent);
        // Sending with no rating only shows a toast. After five stars the server stores the
        // feedback, with the call id as entity_id.
        feedback.findViewById(R.id.txt_send).performClick();
        assertEquals("Please rate between 1 to 5 stars", ShadowToast.getTextOfLatestToast());
        ((RatingBar) feedback.findViewById(R.id.ratingBar)).setRating(5);
        feedback.findViewById(R.id.txt_send).performClick();
        waitFor(() -> "Thank you for your feedback!".equals(dialogText()));
        assertEquals(callId, server.store.feedback.get(server.store.feedback.size() - 1).get("entity_id"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work queued by the dialog's button before looking for the started home screen.
        idleFor(0);
        nextStarted(feedback, HomeScreen.class);
    }

    @Test
    public void callEndedEarlyStaysEndedWhenItsMinutesPass() {
        VideoCallActivity video = joinedCall(signIn("1990-01-01"));
        // Ending early starts feedback at once. The later 61 seconds must start nothing else, so
        // the call's own end does not fire a second time.
        video.findViewById(R.id.btnEndCall).performClick();
        nextStarted(video, VcFeedbackActivity.class);
        idleFor(61_000);
        assertNull(shadowOf(video).getNextStartedActivity());
    }

    @Test
    public void permissionsGrantedInTheOneDialogStartTheCall() {
        String[] asked = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // With all four denied, the screen creates no engine and requests them under the audio
        // request code.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(asked);
        ContentDetailsPojo call = new ContentDetailsPojo();
        call.duration = "1";
        VideoCallActivity video = launch(VideoCallActivity.class, new Intent().putExtra("channelName", "call-permissions")
                .putExtra("customerUid", "7").putExtra("privateCallObj", call));
        assertNull(video.getMRtcEngine());
        assertEquals(VideoCallActivity.PERMISSION_REQ_ID_RECORD_AUDIO, shadowOf(video).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // The results array is four zeros, each PERMISSION_GRANTED. The grants are also applied to
        // the application so that later checks pass. Afterwards the engine exists and mute reaches
        // it.
        video.onRequestPermissionsResult(VideoCallActivity.PERMISSION_REQ_ID_RECORD_AUDIO, asked, new int[4]);
        video.findViewById(R.id.btnMute).performClick();
        assertTrue(video.getMRtcEngine().audioMuted);
    }

    /** A row's holder bound to another call, as the list does when it recycles rows. */
    @Test
    @Config(qualifiers = "h1000dp")
    public void aRecycledRowShowsOnlyItsOwnCall() {
        // The h1000dp qualifier makes the screen tall enough for all four rows to be laid out at
        // once, which row needs. There is one call per state: accepted in ten minutes, rescheduled
        // by the producer in three days, rejected in four, and pending in five.
        Store.User user = signIn("1990-01-01");
        VideoCallRoutes.Call soon, offered, declined, unscheduled;
        synchronized (server.store) {
            soon = server.store.bookCall(user, inMinutes(10), 5, "accepted");
            offered = server.store.bookCall(user, inMinutes(3 * 24 * 60), 5, "rescheduled");
            offered.rescheduled_by = "producer";
            declined = server.store.bookCall(user, inMinutes(4 * 24 * 60), 5, "rejected");
            unscheduled = server.store.bookCall(user, inMinutes(5 * 24 * 60), 5, "pending");
            // With both schedule fields cleared, this row has no time at all. It is the binding
            // target that the other holders are moved onto below.
            unscheduled.scheduled_at = null;
            unscheduled.scheduled_end_at = null;
        }
        MyVideoCallRequestsActivity requests = launch(MyVideoCallRequestsActivity.class, new Intent());
        RecyclerView list = requests.findViewById(R.id.rcvVcRequestList);
        AdapterVcRequestItem adapter = (AdapterVcRequestItem) list.getAdapter();
        // The list has asked for its next page, which is empty, and has been bound again.
        waitFor(() -> requests.getVcRequestVm().getNetworkStateLiveData().getValue().networkMessages == NetworkMessages.NEXTPAGE
                && requests.getVcRequestVm().getNetworkStateLiveData().getValue().status == Status.SUCCESS);
        // A short idle after the repeated binding lets the layout finish before rows are looked
        // up.
        idleFor(100);
        // Only the unscheduled call's adapter position is kept, as the target for rebinding the
        // other holders.
        int unscheduledAt = list.getChildAdapterPosition(row(requests, unscheduled._id));
        View soonRow = row(requests, soon._id), offeredRow = row(requests, offered._id), declinedRow = row(requests, declined._id);
        assertEquals(View.VISIBLE, offeredRow.findViewById(R.id.tvAccept).getVisibility());
        assertEquals(View.VISIBLE, soonRow.findViewById(R.id.tvUserAcceptance).getVisibility());

        // The declined row's holder is bound to the offered call. Its reschedule text colour must
        // then come from the offered call, not from the declined one it showed before.
        adapter.bindViewHolder(list.getChildViewHolder(declinedRow), list.getChildAdapterPosition(offeredRow));
        assertEquals(requests.getColor(R.color.primary_text), ((TextView) declinedRow.findViewById(R.id.tvRescheduleCall)).getCurrentTextColor());
        // Once bound to the unscheduled call, a holder must hide the accept button and the
        // acceptance label its previous call showed.
        adapter.bindViewHolder(list.getChildViewHolder(offeredRow), unscheduledAt);
        assertEquals(View.GONE, offeredRow.findViewById(R.id.tvAccept).getVisibility());
        adapter.bindViewHolder(list.getChildViewHolder(soonRow), unscheduledAt);
        assertEquals(View.GONE, soonRow.findViewById(R.id.tvUserAcceptance).getVisibility());
        // Eleven minutes take the clock past the soon call's start. The holder now shows the
        // unscheduled call, so nothing left from the soon call may bring the join button back.
        idleFor(11 * 60_000);
        assertEquals(View.GONE, soonRow.findViewById(R.id.tvJoinNow).getVisibility());

        int rows = adapter.getCurrentList().size();
        // A running next-page state adds one item at the end, so the count becomes rows + 1. The
        // last real row keeps the normal row layout.
        adapter.setNetworkState(new NetworkState(Status.RUNNING, NetworkMessages.NEXTPAGE, ""));
        assertEquals(rows + 1, adapter.getItemCount());
        assertEquals(R.layout.item_my_vc_requests, adapter.getItemViewType(rows - 1));
    }

    /** The server's English call times, read on a device set to another language. */
    @Test
    public void callTimesReadInAnotherLanguage() {
        // The default locale is switched to Korean and restored in finally so other tests keep
        // theirs. The server's English call times must still be read correctly.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.KOREA);
        try {
            Store.User user = signIn("1990-01-01");
            VideoCallRoutes.Call call;
            synchronized (server.store) {
                call = server.store.bookCall(user, inMinutes(2), 5, "accepted");
            }
            MyVideoCallRequestsActivity requests = launch(MyVideoCallRequestsActivity.class, new Intent());
            // The call is two minutes away, so its join button must show and it must be the single
            // entry in the home strip.
            assertEquals(View.VISIBLE, row(requests, call._id).findViewById(R.id.tvJoinNow).getVisibility());

            RecyclerView strip = launch(HomeScreen.class, new Intent()).findViewById(R.id.rv_video_call);
            waitFor(() -> strip.getChildCount() == 1);
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void joinOutsideTheWindowIsRefused() {
        Store.User user = signIn("1990-01-01");
        VideoCallRoutes.Call call;
        synchronized (server.store) {
            // Thirty minutes ahead is outside the join window, so the row hides its join button.
            call = server.store.bookCall(user, inMinutes(30), 10, "accepted");
        }
        MyVideoCallRequestsActivity requests = launch(MyVideoCallRequestsActivity.class, new Intent());
        assertEquals(View.GONE, row(requests, call._id).findViewById(R.id.tvJoinNow).getVisibility());

        // Asking for keys directly, past the hidden button, shows the refusal dialog and leaves
        // joined_by unset.
        ContentDetailsPojo early = new ContentDetailsPojo();
        early._id = call._id;
        early.customer_id = user._id;
        requests.getVcRequestVm().getAgoraKeys(early);
        waitFor(() -> dialogText().startsWith("You can join from five minutes before the call"));
        assertEquals(null, call.joined_by);
    }

    @Test
    public void rescheduleAcceptAndHelp() {
        Store.User user = signIn("1990-01-01");
        VideoCallRoutes.Call asked, offered;
        synchronized (server.store) {
            // One accepted call for the customer to reschedule, and one the producer has already
            // rescheduled for the customer to accept.
            asked = server.store.bookCall(user, inMinutes(2 * 24 * 60), 5, "accepted");
            offered = server.store.bookCall(user, inMinutes(3 * 24 * 60), 5, "rescheduled");
            offered.rescheduled_by = "producer";
        }
        MyVideoCallRequestsActivity requests = launch(MyVideoCallRequestsActivity.class, new Intent());
        row(requests, asked._id).findViewById(R.id.tvRescheduleCall).performClick();
        idleFor(0);
        // The dialog is found under the activity's simple class name. Month 0 is January, so the
        // date is 15 January of next year, always in the future.
        DialogFragment dialog = (DialogFragment) requests.getSupportFragmentManager().findFragmentByTag(MyVideoCallRequestsActivity.class.getSimpleName());
        ((DatePicker) dialog.getView().findViewById(R.id.dp_reschedule_date)).updateDate(LocalDateTime.now().getYear() + 1, 0, 15);
        dialog.getView().findViewById(R.id.btn_reschedule).performClick();
        // After the request the call is rescheduled by the customer, and its date ends in -01-15.
        waitFor(() -> "rescheduled".equals(asked.status));
        assertEquals("customer", asked.rescheduled_by);
        assertTrue(asked.date.endsWith("-01-15"));

        // Idle time lets the list settle after the previous action before the row is looked up
        // again.
        idleFor(1100);
        View accept = row(requests, offered._id).findViewById(R.id.tvAccept);
        assertEquals(View.VISIBLE, accept.getVisibility());
        accept.performClick();
        waitFor(() -> "accepted".equals(offered.status));

        idleFor(1100);
        // Help passes the call id as ORDER_ID. The submitted ticket is stored with capture_type
        // video call.
        row(requests, offered._id).findViewById(R.id.ivHelp).performClick();
        Intent help = nextStarted(requests, HelpSupportActivity.class);
        assertEquals(offered._id, help.getStringExtra("ORDER_ID"));
        HelpSupportActivity form = launch(HelpSupportActivity.class, help);
        ((EditText) form.findViewById(R.id.et_description)).setText("The artist asked for another day");
        form.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> dialogText().startsWith("Thank you. Your ticket"));
        assertEquals("video call", server.store.tickets.get(server.store.tickets.size() - 1).get("capture_type"));
    }

    @Test
    public void callOrdersArePaged() {
        Store.User user = signIn("1990-01-01");
        synchronized (server.store) {
            // Twelve pending calls an hour apart. The first load shows at least ten, and scrolling
            // to the last row must bring in the rest, for exactly twelve.
            for (int i = 1; i <= 12; i++) server.store.bookCall(user, inMinutes(i * 60), 5, "pending");
        }
        PrivateCallListActivity orders = launch(PrivateCallListActivity.class, new Intent());
        RecyclerView list = orders.findViewById(R.id.rv_private_call_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 10);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void callOrdersFilterRefreshAndFailure() throws ReflectiveOperationException {
        Store.User user = signIn("1990-01-01");
        synchronized (server.store) {
            server.store.bookCall(user, inMinutes(60), 5, "pending");
            server.store.bookCall(user, inMinutes(120), 5, "completed");
        }
        PrivateCallListActivity orders = launch(PrivateCallListActivity.class, new Intent());
        RecyclerView list = orders.findViewById(R.id.rv_private_call_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        // The popup's listener is called directly with the pending item. Only the pending call of
        // the two may remain.
        orders.findViewById(R.id.iv_filter).performClick();
        PopupMenu filter = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(filter).getOnMenuItemClickListener().onMenuItemClick(filter.getMenu().findItem(R.id.menu_pending));
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("pending", ((PrivateCallListAdapter) list.getAdapter()).getItem(0).status);

        // A third call is added, and the refresh listener is read through reflection from
        // SwipeRefreshLayout's private mListener field. With the filter still on, the two pending
        // calls show, not all three, and refreshing ends.
        synchronized (server.store) {
            server.store.bookCall(user, inMinutes(180), 5, "pending");
        }
        SwipeRefreshLayout refresh = orders.findViewById(R.id.swipeRefreshLayout);
        Field listener = refresh.getClass().getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitFor(() -> list.getAdapter().getItemCount() == 2 && !refresh.isRefreshing());

        // While the server is unavailable, retry must end refreshing and hide the error progress
        // bar. The flag is reset in finally so later tests reach the server.
        server.unavailable = true;
        try {
            orders.findViewById(R.id.btn_error_retry).performClick();
            waitFor(() -> !refresh.isRefreshing());
        } finally {
            server.unavailable = false;
        }
        assertEquals(View.GONE, orders.findViewById(R.id.errorProgressBar).getVisibility());
    }

    /** The booking parts, started directly (nothing in the app starts them). */
    @Test
    public void bookingTakesAFreeSlotAsAPendingRequest() {
        Store.User user = signIn("1990-01-01");
        // The view model is made directly, with no screen, and asked for slots of 15 minutes on a
        // date a week ahead.
        VideoCallRequestVM booking = new VideoCallRequestVM();
        HashMap<String, Object> asked = new HashMap<>();
        asked.put("date", inMinutes(7 * 24 * 60).toLocalDate().toString());
        asked.put("duration", 15);
        booking.getSlots(asked);
        waitFor(() -> booking.getMutableSlotsState().getValue().getStatus() == NetworkStatus.SUCCESS && booking.getSlotsData().getValue() != null);
        List<String> slots = new ArrayList<>(booking.getSlotsData().getValue().getData().getSlots());

        // The first slot is booked. The call is stored as pending and appears in the requests
        // list.
        asked.put("time", slots.get(0));
        booking.requestVideoCall(asked);
        waitFor(() -> booking.getMutableBookingState().getValue().getStatus() == NetworkStatus.SUCCESS);
        String callId = booking.getCallBookedData().getValue().data._id;
        assertEquals("pending", server.store.calls.get(server.store.calls.size() - 1).status);
        row(launch(MyVideoCallRequestsActivity.class, new Intent()), callId);

        // Asking again with the same map, whose added time is also sent, must return the same
        // slots in the same order without the booked one.
        booking.getSlots(asked);
        waitFor(() -> !slots.get(0).equals(booking.getSlotsData().getValue().getData().getSlots().get(0)));
        assertEquals(slots.subList(1, slots.size()), booking.getSlotsData().getValue().getData().getSlots());
    }
}
