/*
 * Tests SDK initialization: the user agreement gate, repeated init calls, the agreement's links,
 * fallbacks before resources exist, and recovery when the local server is down. Some tests call
 * startGame again partway through to simulate a restart while the app's stored data remains, which
 * is how the remembered acceptance is checked.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lanridex.starsdk.core.R;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import gameserver.GameServer;

public class InitTest extends GameTestBase {
    @Test
    public void initSdkAcceptsAgreementAndAnswersAgainOnASecondCall() {
        initSdk();
        // The init payload is three pipe-separated fields.
        assertEquals("1.0.0|vrpg|MUMU", lastUnity("SDKReceiver.OnInitSDKSuccess"));
        assertTrue(StarSDKCore.getInstance()._configData.payment_code.size() > 0);
        game.initSDK();
        // A second initSDK answers again without waiting, giving two success messages.
        assertEquals(2, unity().stream().filter(m -> m.startsWith("SDKReceiver.OnInitSDKSuccess(")).count());
    }

    @Test
    public void declinedAgreementDoesNotInitAndAcceptedOneIsNotAskedAgain() throws Exception {
        game.initSDK();
        idle();
        Dialog agreement = dialog();
        tap(agreement, R.id.btn_decline);
        // Declining leaves the agreement showing and the SDK uninitialized; accepting afterwards
        // still proceeds.
        assertTrue(agreement.isShowing());
        assertFalse(StarSDKCore.getInstance().isInitSdk());
        tap(agreement, R.id.btn_accept);
        waitForUnity("SDKReceiver.OnInitSDKSuccess");

        startGame();
        game.initSDK();
        waitForUnity("SDKReceiver.OnInitSDKSuccess");
        // The latest dialog is still the first agreement, so no new agreement appeared after the
        // restart.
        assertSame(agreement, dialog());
        assertFalse(agreement.isShowing());
    }

    @Test
    public void agreementLinksOpenTheTermsPages() {
        game.initSDK();
        idle();
        TextView message = dialog().findViewById(R.id.tv_message);
        tapLink(message, "《游戏用户协议》");
        assertEquals("file:///android_asset/term.html", viewerUrl());

        tapLink(message, "《第三方信息共享清单》");
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1:18731/rest/terms/?page=third-party-sharing-list&appid=vrpg_mumu",
                opened.getDataString());
    }

    @Test
    public void stringsAndOrientationBeforeTheirResourcesAreSet() throws Exception {
        initSdk();
        reset(Utils.class, "_resource", null);
        // With _resource cleared, getOrientation falls back to the activity's configuration.
        assertEquals(game.getResources().getConfiguration().orientation, Utils.getOrientation());
        reset(StarSDKCore.class, "_instance", null);
        reset(Utils.class, "_resource", null);
        // With no core instance either, getString returns a fixed not-initialized text followed by
        // the resource id.
        assertEquals("STARSDK NOT INIT! #message" + R.string.ids_dialog_ok, Utils.getString(R.string.ids_dialog_ok));
    }

    @Test
    public void failedRequestsAreRetriedThenTheConnectionMessageOffersARetry() {
        // Every request fails while the server is stopped; the finally block starts it again even
        // if an assertion fails, so later tests still have it.
        server.stop();
        try {
            game.initSDK();
            idle();
            tap(dialog(), R.id.btn_accept);
            waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals("网络连接中断，请检查网络后重试", messageBox());
        } finally {
            server = GameServer.start(18731);
        }
        // Tapping the positive button retries init, which now reaches the restarted server.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitForUnity("SDKReceiver.OnInitSDKSuccess");
    }
}
