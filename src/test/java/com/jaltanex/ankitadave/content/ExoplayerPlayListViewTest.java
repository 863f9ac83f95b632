package com.jaltanex.ankitadave.content;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.jaltanex.ankitadave.AppTest;
import com.jaltanex.ankitadave.activity.ExoplayerPlayListView;
import com.jaltanex.ankitadave.models.sqlite.VideoBucketContentsData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J15: the player: a premium item plays its free preview, then pauses with the purchase dialog. */
public class ExoplayerPlayListViewTest extends AppTest {

    private static ExoplayerPlayListView play(String id, String coins, String preview) {
        VideoBucketContentsData video = new VideoBucketContentsData();
        video._id = id;
        video.name = id;
        video.coins = coins;
        video.partial_play_duration = preview;
        video.video_url = "http://media.example/" + id + ".m3u8";
        ArrayList<VideoBucketContentsData> list = new ArrayList<>();
        list.add(video);
        ExoplayerPlayListView player = launch(ExoplayerPlayListView.class, new Intent()
                .putExtra("VIDEO_ID", id).putExtra("COINS", coins).putExtra("BUCKET_CODE", "videos").putParcelableArrayListExtra("VIDEO_LIST", list));
        idleFor(200);
        return player;
    }

    private static AlertDialog purchaseDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void previewPausesAtItsEndUntilBought() {
        Store.User user = signIn("1990-01-01");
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

        user.coins = 60;
        view = play("v2", "50", "30000");
        idleFor(31_000);
        purchaseDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> user.purchases.contains("v2"));
        idleFor(1_100);
        assertTrue(view.player.getPlayWhenReady());
        assertEquals(10, user.coins);
    }

    @Test
    public void premiumItemWithoutPreviewAsksAtOnce() {
        signIn("1990-01-01");
        play("v3", "100", "0");
        assertTrue(purchaseDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString().contains("Unlock"));
    }

    @Test
    public void freeItemPlaysThrough() {
        signIn("1990-01-01");
        ExoplayerPlayListView view = play("v1", "0", "0");
        idleFor(45_000);
        assertTrue(view.player.getPlayWhenReady());
        assertEquals(45_000, view.player.getCurrentPosition(), 500);
    }
}
