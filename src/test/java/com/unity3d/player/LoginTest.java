/*
 * Tests sign-in through UnityPlayerActivity: the remembered sign type, the login with sign type
 * 2000 and what it sends the server, rejected type strings, the real-name dialog that follows
 * login, and the sign-out paths. Results are read from Unity messages and from StarSDKCore's
 * sign-in state, while server.lastLogin exposes the form fields the server last received.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.core.R;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.utils.Utils;
import com.lanridex.starsdk.core.view.NameAuthDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends GameTestBase {
    @Test
    public void beginLoginOffersTheLastSignTypeElseMumu() throws Exception {
        initSdk();
        game.beginLogin();
        // With no earlier sign-in the offered type is 2000; a successful login stores it under
        // LAST_SIGN_TYPE.
        assertEquals("2000", lastUnity("SDKReceiver.OnBeginLogin"));
        game.login("2000");
        waitForUnity("SDKReceiver.OnLoginSuccess");
        assertEquals("2000", StarSDKCore.getInstance().getUserData("LAST_SIGN_TYPE"));
    }

    @Test
    public void mumuLoginSignsInWithTheServerAndSetsUpBilling() {
        PackageInfo app = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName());
        // A fixed signature makes m_strClientInfo predictable as its md5.
        app.signatures = new Signature[] {new Signature("cafe")};
        String[] answer = loginMumu().split("\\|");
        assertEquals(Utils.md5("cafe"), server.lastLogin.get("m_strClientInfo"));
        // The success payload holds the base url, the member id, and a value that starts with the
        // sign type and a comma.
        assertEquals("http://127.0.0.1:18731/game/", answer[0]);
        assertEquals(StarSDKCore.getInstance()._signInfo.member_sid, answer[1]);
        assertTrue(answer[2].startsWith("2000,") && answer[2].length() > 5);
        assertTrue(waitForUnity("Main.OnGetProductList").contains("\"code\":\"gem_60\""));
        // After login the real-name dialog is left open.
        assertTrue(dialog() instanceof NameAuthDialog && dialog().isShowing());
    }

    @Test
    public void unmappedOrMalformedTypeFails() {
        initSdk();
        game.login("99");
        // An unmapped number fails with 20001; a non-numeric string sends no failure message at
        // all, so the count stays at one.
        assertEquals("20001|登录失败", lastUnity("SDKReceiver.OnLoginFail"));
        game.login("mumu");
        assertEquals(1, unity().stream().filter(m -> m.startsWith("SDKReceiver.OnLoginFail(")).count());
        // Unknown ints map to None, and numeric strings are parsed to their type.
        assertEquals(SignType.None, SignType.getType(2500));
        assertEquals(SignType.HONOR, SignType.getType("1900"));
    }

    @Test
    public void nameAuthChecksNameAndIdThenVerifiesWithTheServer() throws Exception {
        String member = loginMumu().split("\\|")[1];
        Dialog auth = dialog();
        type(auth, R.id.nameInput, "Tom");
        tap(auth, R.id.submitButton);
        // The name is checked before the id: "Tom" is rejected, while the name with a middle dot
        // passes and the id check fails next.
        assertEquals("姓名为空或格式非法", messageBox());
        type(auth, R.id.nameInput, "张·三丰");
        type(auth, R.id.idInput, "11010519491231002Y");
        tap(auth, R.id.submitButton);
        // Only the final character differs between the rejected id and the accepted one.
        assertEquals("身份证号码为空或格式非法", messageBox());
        type(auth, R.id.idInput, "11010519491231002X");
        tap(auth, R.id.submitButton);
        waitUntil(() -> !auth.isShowing());
        // The server marks the member as real-named, so after the restart the same member signs in
        // without the dialog.
        assertEquals("1", StarSDKCore.getInstance()._signInfo.is_realname);

        startGame();
        assertEquals(member, loginMumu().split("\\|")[1]);
        // getShownDialogs still holds the dialogs from before startGame, so one NameAuthDialog in
        // total means the second login showed none.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof NameAuthDialog).count());
    }

    @Test
    public void closingNameAuthSignsOut() {
        loginMumu();
        // Closing the real-name dialog signs the user out.
        tap(dialog(), R.id.closeButton);
        waitForUnity("SDKReceiver.OnLoginOut");
        assertFalse(dialog().isShowing());
        assertFalse(StarSDKCore.getInstance().isSignIn());
    }

    @Test
    public void loginOutTellsUnity() {
        loginMumu();
        game.loginOut();
        assertEquals("", waitForUnity("SDKReceiver.OnLoginOut"));
        assertEquals("", StarSDKCore.getInstance()._signInfo.member_sid);
    }

    @Test
    public void unbindAnswersThenSignsOut() {
        initSdk();
        game.unbind("x");
        // Unbind before sign-in sends nothing; after sign-in it answers with an empty payload and
        // then signs out.
        assertNull(lastUnity("Main.OnUnbind"));
        game.login("2000");
        waitForUnity("SDKReceiver.OnLoginSuccess");
        game.unbind("x");
        assertEquals("", waitForUnity("Main.OnUnbind"));
        waitForUnity("SDKReceiver.OnLoginOut");
    }
}
