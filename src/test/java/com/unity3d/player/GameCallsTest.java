/*
 * Covers the game-facing calls on UnityPlayerActivity outside sign-in and billing: pages, intents,
 * clipboard, member info, player reports, ads, notifications and the maintenance dialog. Most
 * tests set up with initSdk or loginMumu and then check the Android effect through Robolectric
 * shadows, such as the next started activity, the latest dialog, or logs under the MuMuSDK and
 * Unity tags. Calls answered by the local server are followed by waitUntil, because those replies
 * arrive on other threads.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.lanridex.compliance.MumuSplashActivity;
import com.lanridex.starsdk.StarSDK;
import com.lanridex.starsdk.common.CommonUtils;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.adv.AdvBase;
import com.lanridex.starsdk.core.push.LocalPushReceive;
import com.lanridex.starsdk.core.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class GameCallsTest extends GameTestBase {
    /**
     * Counts the events the SDK logged under the MuMuSDK tag; startGame clears the log, so each
     * test counts from zero.
     */
    private static long events() {
        return ShadowLog.getLogsForTag("MuMuSDK").size();
    }

    @Test
    public void showRuleAndShowPrivateOpenTheBundledPages() {
        initSdk();
        game.showRule();
        idle();
        assertEquals("file:///android_asset/term.html", viewerUrl());
        game.showPrivate();
        idle();
        assertEquals("file:///android_asset/priv.html", viewerUrl());
    }

    @Test
    public void gotoDownloadOpensTheUrl() {
        initSdk();
        game.gotoDownload("https://example.org/game.apk");
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/game.apk", opened.getDataString());
        // gotoDownload only starts the view intent and sends no download-success message to Unity.
        assertNull(lastUnity("SDKReceiver.OnCheckDownloadSuccess"));
    }

    @Test
    public void enterServiceOpensCustomerServiceAndIgnoresAMalformedArgument() {
        // The login reply is pipe-separated, and its second field is the member id that the
        // customer-service url must carry.
        String member = loginMumu().split("\\|")[1];
        game.enterService("zh,player1,s9");
        assertEquals("http://127.0.0.1:18731/rest/cs/?cpid=cs-vrpg_mumu&lang=zh&player=player1&server=s9&member=" + member,
                shadowOf(game).getNextStartedActivity().getDataString());
        // With two comma fields instead of three, enterService starts no activity.
        game.enterService("zh,player1");
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void copyTextPutsItOnTheClipboard() {
        initSdk();
        game.copyText("邀请码 A1B2");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 A1B2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void starMemberIsCreatedOnceThenHasInfo() {
        loginMumu();
        // Before creation both member info and creation answer with an empty payload; afterwards
        // info starts with VIP, and a second creation is refused with IDS_ERROR_MEMBER_EXIST.
        game.getStarMemberInfo();
        assertEquals("", waitForUnity("Main.OnGetMemberInfo"));
        game.createStarMember();
        assertEquals("", waitForUnity("Main.OnCreateMember"));
        game.getStarMemberInfo();
        waitUntil(() -> lastUnity("Main.OnGetMemberInfo").startsWith("VIP"));
        game.createStarMember();
        waitUntil(() -> "IDS_ERROR_MEMBER_EXIST".equals(lastUnity("Main.OnCreateMember")));
    }

    @Test
    public void playerInfoGoesToTheMumuSdkAndMalformedInputIsSkipped() {
        loginMumu();
        // Player info is eight pipe-separated fields; the last one holds "#"-joined values, and
        // both parts appear in the logged LOGIN_SUCCESS event.
        game.uploadPlayerInfo("u1|s1|一服|勇者|10|500|9000|战士#星辰");
        idle();
        String event = ShadowLog.getLogsForTag("MuMuSDK").get(0).msg;
        assertTrue(event.contains("LOGIN_SUCCESS") && event.contains("星辰") && event.contains("战士"));
        assertEquals("s1", StarSDKCore.getInstance().getPlyerInfo().serverid);
        // A non-numeric level and a two-field createPlayer are both skipped, so the event count
        // stays at one.
        game.uploadPlayerInfo("u1|s1|一服|勇者|ten|500|9000|战士");
        game.createPlayer("u2|s1");
        idle();
        assertEquals(1, events());
        game.createPlayer("u2|s1|新人|一服|100|法师");
        idle();
        assertTrue(ShadowLog.getLogsForTag("MuMuSDK").get(1).msg.contains("ROLE_CREATE_SUCCESS"));
    }

    @Test
    public void noAdInThisBuild() {
        initSdk();
        game.goToSeeAD("reward");
        // With only initSdk run, the ad request fails at once with 40001.
        assertEquals("40001", lastUnity("Main.OnADOpenFail"));
    }

    /** An ad that shows what it was told. */
    static class SeenAdv extends AdvBase {
        Boolean recommend;

        @Override
        public void setRecommend(Boolean isOpen) {
            recommend = isOpen;
        }
    }

    @Test
    public void noReviewStoreAndRecommendChoiceIsStoredAndHandedToTheAd() {
        initSdk();
        game.evaluateApp();
        // requestReview returns false in this setup, after evaluateApp has already run.
        assertFalse(StarSDK.getInstance().requestReview());
        SeenAdv adv = new SeenAdv();
        StarSDKCore.getInstance().initAD(adv);
        game.setRecommendAD("0");
        // The choice "0" is saved as given under AD_RECOMMEND and reaches the ad as false.
        assertEquals("0", Utils.getPreferences("AD_RECOMMEND", ""));
        assertEquals(false, adv.recommend);
    }

    @Test
    public void restartInstallAndId() {
        initSdk();
        game.installApp("/sdcard/Download/game.apk");
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The path is turned into a file uri and sent with the package-archive type.
        assertEquals("file:///sdcard/Download/game.apk", install.getDataString());

        // getId is 2 or more exactly when CommonUtils.isEmulator is true.
        assertEquals(CommonUtils.isEmulator(game), game.getId() >= 2);
        game.restart();
        Intent launch = shadowOf(game).getNextStartedActivity();
        assertEquals(new ComponentName(game, MumuSplashActivity.class), launch.getComponent());
        // restart relaunches the splash activity with CLEAR_TASK set and finishes the current
        // activity.
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(game.isFinishing());
    }

    @Test
    public void localPushPostsANotification() {
        // No SDK setup runs here: the receiver reads TITLE, DESC and TYPE from the broadcast, and
        // TYPE 7 becomes the notification id.
        game.sendBroadcast(new Intent(game, LocalPushReceive.class)
                .putExtra("TITLE", "体力已满").putExtra("DESC", "快回来冒险吧").putExtra("TYPE", "7"));
        idle();
        NotificationManager manager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getNotification(7);
        assertEquals("体力已满", shadowOf(posted).getContentTitle());
        assertEquals("快回来冒险吧", shadowOf(posted).getContentText());
    }

    @Test
    public void maintenanceMessageShowsItsButtonsInOrder() {
        initSdk();
        Utils.showMaintenanceMessage("{\"title\":\"维护\",\"message\":\"服务器维护中\",\"buttons\":["
                + "{\"msg\":\"知道了\",\"type\":\"close\"},{\"msg\":\"官网\",\"type\":\"url\",\"value\":\"https://example.org\"}]}");
        idle();
        AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        // The first button in the json becomes the positive button and the second becomes the
        // negative one.
        assertEquals("知道了", box.getButton(Dialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("官网", box.getButton(Dialog.BUTTON_NEGATIVE).getText().toString());
        box.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(box.isShowing());
        // A close button only dismisses the dialog and starts no activity.
        assertNull(shadowOf(game).getNextStartedActivity());

        // Empty or unparseable json falls back to one fixed default message.
        Utils.showMaintenanceMessage("");
        idle();
        assertEquals("잠시 서버 점검중입니다.", messageBox());
        Utils.showMaintenanceMessage("not json");
        idle();
        assertEquals("잠시 서버 점검중입니다.", messageBox());
    }
}
