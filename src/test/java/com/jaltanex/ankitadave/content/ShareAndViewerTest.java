/*
 * Exercises three small dialogs and screens on their own hosts. The share sheet sends a link whose
 * query is nested in URL-encoded form, either to WhatsApp, to the clipboard or to the system
 * chooser. The picture viewer sizes its image from the screen width. Live-event feedback needs a
 * star rating and posts it, with a trimmed comment and an optional event id, to the test server.
 */
package com.jaltanex.ankitadave.content;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ImageView;

import com.jaltanex.ankitadave.AppTest;
import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.activity.DialogActivity;
import com.jaltanex.ankitadave.activity.WebLinkActivity;
import com.jaltanex.ankitadave.models.BucketInnerContent;
import com.jaltanex.ankitadave.utils.BottomShareDialog;
import com.jaltanex.ankitadave.utils.LiveEventFeedbackDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share sheet, the picture viewer and live-event feedback. */
public class ShareAndViewerTest extends AppTest {

    /**
     * A blank WebLinkActivity only serves as a context for the dialogs.
     */
    private static Activity host() {
        return Robolectric.buildActivity(WebLinkActivity.class, new Intent()).setup().get();
    }

    @Test
    public void shareSheetSendsEachRowsIntent() {
        Activity host = host();
        BottomShareDialog share = new BottomShareDialog(host, "p1", "photos", "Beach morning", "http://media.example/p1.jpg", "photo");
        share.show();
        share.findViewById(R.id.ll_whatsapp).performClick();
        // While WhatsApp is not installed, the row shows a toast instead of starting anything.
        assertEquals("Please install WhatsApp", ShadowToast.getTextOfLatestToast());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Registering the package with the shadow package manager is enough for the dialog to
        // treat WhatsApp as installed.
        shadowOf(host.getPackageManager()).installPackage(whatsapp);
        idleFor(1100);
        share.findViewById(R.id.ll_whatsapp).performClick();
        Intent sent = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("content_id=p1"));

        idleFor(1100);
        share.findViewById(R.id.ll_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        // The bucket code appears as bucket_code%3Dphotos, meaning the parameter is URL-encoded
        // inside the copied link.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("bucket_code%3Dphotos"));

        idleFor(1100);
        share.findViewById(R.id.ll_more).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(host).getNextStartedActivity().getAction());
    }

    @Test
    public void pictureViewerShowsTheGivenImage() {
        DialogActivity viewer = launch(DialogActivity.class, new Intent().putExtra("image", "http://media.example/p1.jpg"));
        ImageView picture = viewer.findViewById(R.id.iv_profile_dialog);
        // The image's height is set to the display width.
        assertEquals(viewer.getResources().getDisplayMetrics().widthPixels, picture.getLayoutParams().height);
        // Launching with no image, or with an empty one, must not crash.
        launch(DialogActivity.class, new Intent());
        DialogActivity empty = launch(DialogActivity.class, new Intent().putExtra("image", ""));
        // Picasso's dispatcher batches results for 200 ms of the looper clock.
        waitFor(() -> {
            // Idles 250 ms per check, which is longer than the 200 ms batching window, so each
            // check can see a delivered result.
            idleFor(250);
            return ((ImageView) empty.findViewById(R.id.iv_profile_dialog)).getDrawable() != null;
        });
    }

    @Test
    public void liveEventFeedbackGoesToTheServer() {
        signIn("1990-01-01");
        Activity host = host();
        BucketInnerContent event = new BucketInnerContent();
        event._id = "e1";
        event.name = "Live Q&A";
        LiveEventFeedbackDialog dialog = new LiveEventFeedbackDialog(host, event, (a, b, c) -> {
        });
        dialog.show();
        dialog.findViewById(R.id.txt_send).performClick();
        // A rating of 0 is refused with a toast before anything is sent.
        assertEquals("Please rate between 1 to 5 stars", ShadowToast.getTextOfLatestToast());

        ((android.widget.RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(4);
        ((android.widget.EditText) dialog.findViewById(R.id.edt_comment)).setText(" Loved it ");
        dialog.findViewById(R.id.txt_send).performClick();
        waitFor(() -> !server.store.feedback.isEmpty() && "e1".equals(server.store.feedback.get(server.store.feedback.size() - 1).get("entity_id")));
        Map<String, String> sent = server.store.feedback.get(server.store.feedback.size() - 1);
        // The comment's surrounding spaces are trimmed before sending, and the rating goes as a
        // float string, so 4 becomes "4.0".
        assertEquals("Loved it", sent.get("feedback"));
        assertEquals("4.0", sent.get("ratings"));
        waitFor(() -> "Thank you for your feedback!".equals(dialogText()));

        // Without an event the feedback is general, so it is sent with a null entity_id.
        LiveEventFeedbackDialog general = new LiveEventFeedbackDialog(host, null, (a, b, c) -> {
        });
        general.show();
        ((android.widget.RatingBar) general.findViewById(R.id.ratingBar)).setRating(5);
        general.findViewById(R.id.txt_send).performClick();
        waitFor(() -> server.store.feedback.get(server.store.feedback.size() - 1).get("entity_id") == null
                && "5.0".equals(server.store.feedback.get(server.store.feedback.size() - 1).get("ratings")));
        assertNotNull(sent);
    }
}
