/*
 * Tests the sign-in types beyond the default login: account registration and password login
 * through LoginDialog, guest accounts kept in preferences, and email sign-in completed by a deep
 * link. Some tests call StarSDKCore.signIn directly with a Results listener and poll until it
 * records an outcome, while others go through game.login and read Unity messages. The email flow
 * needs its steps in order: signIn starts SignInhouseActivity, that page opens the server url, and
 * a starsdk deep link delivered through onNewIntent completes the pending sign-in.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.lanridex.starsdk.common.model.SignResultData;
import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.core.R;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.sign.Sign;
import com.lanridex.starsdk.core.sign.SignDeepLink;
import com.lanridex.starsdk.core.sign.SignGuest;
import com.lanridex.starsdk.core.sign.SignInhouse;
import com.lanridex.starsdk.core.sign.SignInhouseActivity;
import com.lanridex.starsdk.core.utils.Utils;
import com.lanridex.starsdk.core.view.LoginDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class SignInTest extends GameTestBase {
    /** What a sign-in run through StarSDKCore.signIn reported. */
    static class Results implements Sign.SignListener {
        /**
         * Outcomes in order of arrival: "success", "fail " plus the code, or "out"; data holds the
         * last successful result.
         */
        final List<String> got = new ArrayList<>();
        SignResultData data;

        @Override
        public void onSignInSuccess(SignResultData signResultData) {
            data = signResultData;
            got.add("success");
        }

        @Override
        public void onSignInFail(String errCode, String errMsg) {
            got.add("fail " + errCode);
        }

        @Override
        public void onSignInOut() {
            got.add("out");
        }
    }

    /**
     * Waits up to ten seconds for the first outcome, so callers read got.get(0) only after
     * something has arrived.
     */
    private Results signIn(SignType type, Sign sign) {
        Results results = new Results();
        StarSDKCore.getInstance().signIn(type, sign, results);
        waitUntil(() -> !results.got.isEmpty());
        return results;
    }

    /**
     * Fills the account and password fields of the latest dialog and taps login.
     */
    private void submitLogin(String account, String password) {
        Dialog login = dialog();
        type(login, R.id.accIpt, account);
        type(login, R.id.pwIpt, password);
        tap(login, R.id.bt_login);
    }

    @Test
    public void accountSignInRegistersThenChecksThePassword() {
        initSdk();
        game.login("400");
        idle();
        assertTrue(dialog() instanceof LoginDialog);
        // Opens the registration dialog from its link; submitting it empty shows a message and
        // keeps it open.
        tapLink((TextView) dialog().findViewById(R.id.tv_regist), "注册账户");
        Dialog regist = dialog();
        tap(regist, R.id.bt_submit);
        assertEquals("账号为空或非法", messageBox());
        assertTrue(regist.isShowing());
        type(regist, R.id.accIpt, "hero");
        type(regist, R.id.pwIpt, "secret");
        tap(regist, R.id.bt_submit);
        // A valid registration signs in with type 400, seen as "|400," in the payload.
        assertTrue(waitForUnity("SDKReceiver.OnLoginSuccess").contains("|400,"));
        game.loginOut();

        game.login("400");
        idle();
        submitLogin("hero", "wrong");
        // A wrong password fails with IDS_ERROR_LOGIN_AUTH followed by a message.
        assertTrue(waitForUnity("SDKReceiver.OnLoginFail").startsWith("IDS_ERROR_LOGIN_AUTH|"));
        game.login("400");
        idle();
        submitLogin("hero", "secret");
        // Success messages are counted because the earlier one is still logged.
        waitUntil(() -> unity().stream().filter(m -> m.startsWith("SDKReceiver.OnLoginSuccess(")).count() == 2);

        game.login("400");
        idle();
        tap(dialog(), R.id.bt_close);
        // Closing the login dialog cancels with 20002.
        assertEquals("20002|用户取消登录", lastUnity("SDKReceiver.OnLoginFail"));
    }

    @Test
    public void guestSignInCreatesAnAccountAndReusesIt() {
        initSdk();
        Results first = signIn(SignType.GUEST, new SignGuest());
        assertEquals("success", first.got.get(0));
        // The guest id returned by the server is saved under GUEST_ID and reused, so the second
        // guest sign-in gives the same member.
        assertEquals(first.data.access_id, Utils.getPreferences("GUEST_ID", ""));
        Results again = signIn(SignType.GUEST, new SignGuest());
        assertEquals(first.data.member_sid, again.data.member_sid);

        Utils.savePreferenceData("GUEST_TOKEN", "stale");
        // A bad GUEST_TOKEN fails the sign-in, and GUEST_ID is then set to "#CREATE#".
        assertEquals("fail IDS_ERROR_LOGIN_AUTH", signIn(SignType.GUEST, new SignGuest()).got.get(0));
        assertEquals("#CREATE#", Utils.getPreferences("GUEST_ID", ""));
    }

    @Test
    public void emailSignInTakesTheTokenFromTheDeepLinkThenDeepLinkSignsIn() {
        initSdk();
        Results results = new Results();
        StarSDKCore.getInstance().signIn(SignType.EMAIL, new SignInhouse(), results);
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(SignInhouseActivity.class.getName(), page.getComponent().getClassName());
        // The started intent is replayed into a real SignInhouseActivity, which opens the server's
        // email page with a view intent.
        SignInhouseActivity pageActivity = Robolectric.buildActivity(SignInhouseActivity.class, page).create().get();
        assertEquals("http://127.0.0.1:18731/rest/sign/email/?act=signin&appid=vrpg_mumu&os=a",
                shadowOf(pageActivity).getNextStartedActivity().getDataString());

        // The deep link carries a url-encoded account and a token; the token is kept in
        // LAST_DEEPLINK_TOKEN, and the decoded account and a non-empty password are stored as user
        // data.
        game.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("starsdk://signin?account=a%40b.cn&token=t1")));
        waitUntil(() -> !results.got.isEmpty());
        assertEquals("success", results.got.get(0));
        assertEquals("t1", StarSDKCore.LAST_DEEPLINK_TOKEN);
        assertEquals("a@b.cn", StarSDKCore.getInstance().getUserData("LAST_EMAIL_ID"));
        assertNotEquals("", StarSDKCore.getInstance().getUserData("LAST_EMAIL_PW"));

        String member = results.data.member_sid;
        // A later DEEPLINK sign-in reuses what was stored and returns the same member.
        Results deepLink = signIn(SignType.DEEPLINK, new SignDeepLink());
        assertEquals(member, deepLink.data.member_sid);
    }

    @Test
    public void closedEmailPageCancelsThroughOnResult() {
        initSdk();
        Results results = new Results();
        StarSDKCore.getInstance().signIn(SignType.EMAIL, new SignInhouse(), results);
        ActivityController<SignInhouseActivity> page =
                Robolectric.buildActivity(SignInhouseActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        assertFalse(page.get().isFinishing());
        // Pausing and resuming without any deep link makes the page finish itself.
        page.pause().stop().restart().start().resume();
        assertTrue(page.get().isFinishing());
        // Its result code is passed to onResult, which fails the pending sign-in with 20002.
        game.onResult(shadowOf(page.get()).getResultCode());
        waitUntil(() -> !results.got.isEmpty());
        assertEquals("fail 20002", results.got.get(0));
    }
}
