/*
 * Covers four unrelated pieces: ProgressCalculator's percentage, the analytics helper's events and
 * user attributes, the OTP test screen's input field, and the live-audience count read from an RTC
 * channel. Each piece is built and called directly rather than through a screen. The one exception
 * is that the calculator's views take the launched TestActivity as their context.
 */
package com.jaltanex.ankitadave.rest;

import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltanex.ankitadave.AppTest;
import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.models.agoramodel.AgoraData;
import com.jaltanex.ankitadave.profilegamification.ProgressCalculator;
import com.jaltanex.ankitadave.test.TestActivity;
import com.jaltanex.ankitadave.utils.AsyncLiveUserCount;
import com.jaltanex.ankitadave.utils.MoEngageUtil;
import com.moe.pushlibrary.MoEHelper;
import com.moengage.core.SdkConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Profile completion, analytics, the OTP test screen and the live audience count. */
public class RestTest extends AppTest {

    @Test
    public void completionCountsTheFilledFields() {
        // The OTP screen is launched to check that its input field exists and to provide a context
        // for the views below.
        TestActivity otp = launch(TestActivity.class, new Intent());
        assertNotNull(otp.findViewById(R.id.et_otp));

        ProgressBar bar = new ProgressBar(otp, null, android.R.attr.progressBarStyleHorizontal);
        TextView label = new TextView(otp);
        ProgressCalculator progress = new ProgressCalculator(bar, label);
        // With three fields marked, the calculator must reach 42. It shows the same number twice:
        // as label text with a percent sign and as the bar's progress.
        progress.setFirstNameAdded(true);
        progress.setEmailVerified(true);
        progress.setDobAdded(true);
        progress.updateProgress();
        assertEquals("42%", label.getText().toString());
        assertEquals(42, bar.getProgress());
    }

    @Test
    public void analyticsReachTheSdkInitialisedByTheApplication() throws Exception {
        // The instance is fetched by application. It must hold the application already given to
        // the SDK, and the config's app id must be the resource string trimmed and upper-cased.
        MoEHelper sdk = MoEHelper.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(RuntimeEnvironment.getApplication(), sdk.application);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.moe_app_id).trim().toUpperCase(), SdkConfig.getConfig().appId);

        // The newest event is the last in the list. A click is recorded under Ui_Clicked, with the
        // component name stored as UiComponent.
        MoEngageUtil.actionClicked("Wallet_Page_Coins_Tab");
        Map.Entry<String, JSONObject> event = sdk.events.get(sdk.events.size() - 1);
        assertEquals("Ui_Clicked", event.getKey());
        assertEquals("Wallet_Page_Coins_Tab", event.getValue().getString("UiComponent"));

        Store.User user = signIn("1990-01-01");
        // Attributes come from the signed-in user, so signIn must come first. The user's _id
        // becomes app_user_id.
        MoEngageUtil.setUserAttributes(RuntimeEnvironment.getApplication());
        assertEquals(user._id, sdk.userAttributes.get("app_user_id"));
        assertEquals("Asha", sdk.userAttributes.get("USER_ATTRIBUTE_USER_FIRST_NAME"));
    }

    @Test
    public void liveAudienceIsCountedFromTheChannel() throws Exception {
        // Two engines join channel live-1: uid 7 in the default role, and uid 8 after being set to
        // audience. Counting for uid 8 must give 1, though two users are in the channel.
        // doInBackground is called directly, so it runs on the test thread.
        RtcEngine artist = RtcEngine.create(RuntimeEnvironment.getApplication(), "standin-rtc", new IRtcEngineEventHandler() {
        });
        artist.joinChannel("key", "live-1", "", 7);
        RtcEngine fan = RtcEngine.create(RuntimeEnvironment.getApplication(), "standin-rtc", new IRtcEngineEventHandler() {
        });
        fan.setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
        fan.joinChannel("key", "live-1", "", 8);
        AgoraData channel = new AgoraData();
        channel.agora_app_id = "standin-rtc";
        channel.channel = "live-1";
        assertEquals(1, (int) new AsyncLiveUserCount(RuntimeEnvironment.getApplication(), null, channel, 8).doInBackground());
    }
}
