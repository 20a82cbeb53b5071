/*
 * Drives the More tab's invite entry with an account logged in beforehand, waiting for the invite
 * code "100001" before clicking it. One test follows the share dialog to its WeChat button on a
 * device without WeChat and expects two messages. The other expires the login first and expects
 * three things: the expiry toast, the removal of the saved token, and a login screen started with
 * "6".
 */
package com.drarafen.app.drarafen;

import android.content.Intent;

import com.drarafen.app.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Inviting a friend through WeChat; without WeChat the share result says it failed. */
public class InviteTest extends AppTestBase {

    @Test
    public void sharesInvitationWithoutWeChat() throws Exception {
        logIn("demo", "123456");
        final ActivityMain main = open(ActivityMain.class, new Intent());
        tap(main.findViewById(R.id.moreText));
        waitFor(() -> shows(main, main.getString(R.string.setting_invite) + "100001"));
        click(main, R.id.moreInviteCode);
        // The share dialog is built after the click, so the test waits for it to hold the button
        // before tapping.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.shareFriend) != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.shareFriend));
        assertTrue(shows(main, main.getString(R.string.has_no_wechat)));
        assertTrue(shows(main, main.getString(R.string.share_failure)));
    }

    @Test
    public void expiredLoginGoesToLogin() throws Exception {
        logIn("demo", "123456");
        final ActivityMain main = open(ActivityMain.class, new Intent());
        tap(main.findViewById(R.id.moreText));
        waitFor(() -> shows(main, "100001"));
        expireLogin();
        click(main, R.id.moreInviteCode);
        waitFor(() -> main.getString(R.string.info_expired).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(userInfo().contains("customer_token"));
        assertEquals("6", openNext(main, ActivityLogin.class).getIntent().getStringExtra("login"));
    }
}
