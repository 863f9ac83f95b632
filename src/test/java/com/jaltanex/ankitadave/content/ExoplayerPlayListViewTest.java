/*
 * Checks how the playlist player gates paid videos, driving the real activity under Robolectric
 * with the shared server fixture. Each test signs in and launches the player through play. It then
 * lets simulated time pass with idleFor and reads the player's play-when-ready flag to see whether
 * playback runs or is held. Purchases go through the AlertDialog that purchaseDialog waits for,
 * and the test confirms them against the server's user record. Coins and the preview length travel
 * as strings, as the data model holds them, and the preview is in milliseconds.
 */
package com.jaltanex.ankitadave.content;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.jaltanex.ankitadave.AppTest;
import com.jaltanex.ankitadave.activity.ExoplayerPlayListView;
import com.jaltanex.ankitadave.models.sqlite.VideoBucketContentsData;
import com.moe.pushlibrary.MoEHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The player: a premium item plays its free preview, then pauses with the purchase dialog. */
public class ExoplayerPlayListViewTest extends AppTest {

    /**
     * Builds one playlist entry. The id doubles as the display name and fixes the stream URL, so
     * two calls with the same id give matching entries.
     */
    private static VideoBucketContentsData video(String id, String coins, String preview) {
        VideoBucketContentsData video = new VideoBucketContentsData();
        video._id = id;
        video.name = id;
        video.coins = coins;
        video.partial_play_duration = preview;
        video.video_url = "http://media.example/" + id + ".m3u8";
        return video;
    }

    /** The player started on the first of the given videos. */
    private static ExoplayerPlayListView play(VideoBucketContentsData... videos) {
        // Copies the videos into an ArrayList because putParcelableArrayListExtra needs one. The
        // id, name and coins extras come from the first video only, so that entry is the one the
        // player starts on.
        ArrayList<VideoBucketContentsData> list = new ArrayList<>(Arrays.asList(videos));
        ExoplayerPlayListView player = launch(ExoplayerPlayListView.class, new Intent()
                .putExtra("VIDEO_ID", videos[0]._id).putExtra("VIDEO_NAME", videos[0].name).putExtra("COINS", videos[0].coins).putExtra("BUCKET_CODE", "videos").putParcelableArrayListExtra("VIDEO_LIST", list));
        // Gives the activity 200 ms to build its player before the caller asserts on it.
        idleFor(200);
        return player;
    }

    private static ExoplayerPlayListView play(String id, String coins, String preview) {
        return play(video(id, coins, preview));
    }

    /**
     * Waits until the newest dialog is an AlertDialog and is showing, so a dialog that has been
     * created but not yet shown is never returned.
     */
    private static AlertDialog purchaseDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void previewPausesAtItsEndUntilBought() {
        // Keeps the returned user so the test can change its coin balance and read its purchases.
        Store.User user = signIn("1990-01-01");
        // Uses a 30000 ms preview. After 200 ms of startup plus 29 s, 29.2 s have played and
        // playback is still on; 2 s more reach 31.2 s, past the preview's end.
        ExoplayerPlayListView view = play("v2", "50", "30000");
        assertTrue(view.player.getPlayWhenReady());
        idleFor(29_000);
        assertTrue(view.player.getPlayWhenReady());
        idleFor(2_000);
        assertFalse(view.player.getPlayWhenReady());

        // Not enough coins: the server refuses, and the video stays paused.
        purchaseDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> dialogText().startsWith("You don't have enough coins"));
        assertFalse(view.player.getPlayWhenReady());

        // 60 coins cover the 50-coin price and leave 10, which the last assertion checks.
        user.coins = 60;
        // Relaunches a fresh player, because the first one stays paused behind its refusal.
        view = play("v2", "50", "30000");
        idleFor(31_000);
        purchaseDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> user.purchases.contains("v2"));
        // Gives the player time to resume after the purchase is recorded on the server.
        idleFor(1_100);
        assertTrue(view.player.getPlayWhenReady());
        assertEquals(10, user.coins);
    }

    @Test
    public void premiumItemWithoutPreviewAsksAtOnce() {
        signIn("1990-01-01");
        // A preview of "0" means there is nothing free to play, so the purchase dialog appears
        // straight away.
        ExoplayerPlayListView view = play("v3", "100", "0");
        AlertDialog dialog = purchaseDialog();
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString().contains("Unlock"));
        assertFalse(view.player.getPlayWhenReady());
        // Declining the purchase must still leave the video held five seconds later.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleFor(5_000);
        assertFalse(view.player.getPlayWhenReady());
    }

    @Test
    public void playlistMovingOnToAnUnboughtItemAsks() {
        signIn("1990-01-01");
        // Starts on a free item followed by a paid one that has no preview.
        ExoplayerPlayListView view = play(video("v1", "0", "0"), video("v3", "100", "0"));
        // 61 s is long enough for the free item to end and the playlist to advance to window 1,
        // where the purchase gate applies.
        idleFor(61_000);
        assertEquals(1, view.player.getCurrentWindowIndex());
        assertTrue(purchaseDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString().contains("Unlock"));
        assertFalse(view.player.getPlayWhenReady());
    }

    /** An entry the player can't use before the tapped one, items without coins, and a screen closed without back. */
    @Test
    public void itemsWithoutCoinsPlayThroughUntilTheScreenCloses() throws JSONException {
        signIn("1990-01-01");
        VideoBucketContentsData unusable = video("v0", "0", "0");
        // A null id makes this entry unusable, and the player drops it.
        unusable._id = null;
        ArrayList<VideoBucketContentsData> list = new ArrayList<>(Arrays.asList(unusable, video("v1", null, "0"), video("v4", null, "0")));
        ActivityController<ExoplayerPlayListView> controller = Robolectric.buildActivity(ExoplayerPlayListView.class, new Intent()
                .putExtra("VIDEO_ID", "v1").putExtra("VIDEO_NAME", "v1").putExtra("BUCKET_CODE", "videos").putExtra("POSITION", 1).putParcelableArrayListExtra("VIDEO_LIST", list)).setup();
        ExoplayerPlayListView view = controller.get();
        idleFor(200);
        assertEquals(0, view.player.getCurrentWindowIndex());
        idleFor(61_000);
        // Window 1 is now v4, the third intent entry. Its null coins play as free.
        assertEquals(1, view.player.getCurrentWindowIndex());
        // Without autoplay the next item waits: the user plays it.
        view.player.setPlayWhenReady(true);
        idleFor(1_000);
        // The first pause/resume checks that a round trip through the background keeps the screen
        // alive. The second pause/stop closes the screen without going through back.
        controller.pause().resume();
        controller.pause().stop();
        // Leaving, the screen reports how much of the current item was watched.
        List<Map.Entry<String, JSONObject>> events = MoEHelper.getInstance(view).events;
        assertEquals("Viewed_Video", events.get(events.size() - 1).getKey());
        assertEquals("v4", events.get(events.size() - 1).getValue().getString("content_id"));
        controller.destroy();
        // Released, the player plays no more.
        long at = view.player.getCurrentPosition();
        view.player.setPlayWhenReady(true);
        idleFor(1_000);
        assertEquals(at, view.player.getCurrentPosition());
    }

    @Test
    public void freeItemPlaysThrough() {
        signIn("1990-01-01");
        ExoplayerPlayListView view = play("v1", "0", "0");
        idleFor(45_000);
        assertTrue(view.player.getPlayWhenReady());
    }
}
