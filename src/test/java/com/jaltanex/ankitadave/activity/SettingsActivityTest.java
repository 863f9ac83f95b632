/*
 * Drives the settings screen against the test server. Without the artist config, the FAQ row can
 * only toast an error. Once SplashActivity has fetched the config, the terms row opens
 * WebLinkActivity on the server's terms page. Help & Support, logout and account deactivation are
 * then followed to the screens they start and to the user state they leave behind.
 */
package com.jaltanex.ankitadave.activity;

import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.jaltanex.ankitadave.AppTest;
import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.commonclasses.SingletonUserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen's pages, Help & Support, logout and deactivation. */
public class SettingsActivityTest extends AppTest {

    /**
     * Presses the positive button of the most recently shown AlertDialog, then idles the main
     * looper so the click's work runs before the caller checks its effects. Call it only right
     * after a confirmation dialog has appeared.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
    }

    @Test
    public void pagesOpenFromTheConfigAndLogoutClearsTheUser() {
        signIn("1990-01-01");
        // With the config cleared there is no FAQ address, so the click below can only end in the
        // something-wrong toast.
        SingletonUserInfo.getInstance().setArtistConfigDetails(null);
        SettingsActivity settings = launch(SettingsActivity.class, new Intent());
        settings.findViewById(R.id.nav_ll_faq).performClick();
        assertEquals(settings.getString(R.string.txt_something_wrong), ShadowToast.getTextOfLatestToast());

        // Each launch fetches the artist's config, which holds the pages' addresses.
        launch(SplashActivity.class, new Intent());
        // Polls until the fetched config has filled the FAQ address in the singleton, so the
        // settings screen opened earlier has the page addresses when it is clicked again.
        waitFor(() -> !SingletonUserInfo.getInstance().faqUrl().isEmpty());
        settings.findViewById(R.id.nav_ll_tac).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // The terms row hands the page to WebLinkActivity as an intent carrying the URL extra.
        // Launching that intent afterwards checks that WebLinkActivity accepts it.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebLinkActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.url() + "pages/terms_conditions", page.getStringExtra(WebLinkActivity.EXTRA_URL));
        launch(WebLinkActivity.class, page);

        settings.findViewById(R.id.nav_ll_help_support).performClick();
        nextStarted(settings, HelpSupportActivity.class);

        settings.findViewById(R.id.nav_ll_logout).performClick();
        confirm();
        // Logout must both clear the login flag and reset the cached wallet balance to "0", so a
        // later user starts from nothing.
        assertFalse(SingletonUserInfo.getInstance().isUserLoggedIn());
        assertEquals("0", SingletonUserInfo.getInstance().getWalletBalance());
        nextStarted(settings, LoginActivityNew.class);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void deactivationClosesTheAccount() {
        Store.User user = signIn("1990-01-01");
        SettingsActivity settings = launch(SettingsActivity.class, new Intent());
        settings.findViewById(R.id.ll_deactivate_account).performClick();
        confirm();
        // Deactivation waits for the server's answer before the screen finishes, so the test polls
        // for finishing rather than checking at once.
        waitFor(settings::isFinishing);
        // The server's own record is checked: its status has become "inactive", not merely the
        // local session.
        assertEquals("inactive", user.status);
        assertFalse(SingletonUserInfo.getInstance().isUserLoggedIn());
        nextStarted(settings, LoginActivityNew.class);
    }
}
