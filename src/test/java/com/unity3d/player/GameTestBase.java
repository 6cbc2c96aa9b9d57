/*
 * Shared setup and helpers for these tests: startGame starts the local GameServer once per JVM on
 * port 18731, clears SDK singletons and logs by reflection, and builds a fresh
 * UnityPlayerActivity. Results are read from Robolectric's log capture, where messages to Unity
 * appear under the Unity tag as "object.method(message)". Because server replies come on other
 * threads, helpers idle the main looper and poll with waitUntil. initSdk and loginMumu chain these
 * steps so a test can start from an initialized or signed-in game.
 */
package com.unity3d.player;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanridex.starsdk.StarSDK;
import com.lanridex.starsdk.core.R;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.utils.Utils;
import com.lanridex.starsdk.core.view.UserAgreementDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import gameserver.GameServer;

/**
 * Runs the game as Android does under Robolectric, against the game-server stand-in, and reads
 * what Unity was told.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * Static so the server outlives each test instance; InitTest stops it and starts a new one.
     */
    static GameServer server;

    protected UnityPlayerActivity game;

    @Before
    public void startGame() throws Exception {
        // Started on the first test only; later tests reuse it.
        if (server == null) {
            server = GameServer.start(18731);
        }
        // The SDK singletons live for the process; each test is a fresh process start.
        reset(StarSDKCore.class, "_instance", null);
        reset(StarSDK.class, "_instance", null);
        reset(Utils.class, "_resource", null);
        ((java.util.Map<?, ?>) field(Utils.class, "idToStringMap").get(null)).clear();
        // Reset so each test starts with no deep-link token.
        StarSDKCore.LAST_DEEPLINK_TOKEN = "";
        ShadowLog.clear();
        // setup() drives the activity through its normal start-up lifecycle.
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @After
    public void idleOut() {
        // Runs tasks still queued on the main looper so they finish before the next test resets
        // the singletons.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Makes a private field reachable; throws if the name is not declared on that exact class.
     */
    static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static void reset(Class<?> type, String name, Object value) throws Exception {
        // Only static fields can be set this way, since the target object is null.
        field(type, name).set(null, value);
    }

    /** Runs the main looper until the condition holds (replies come from the server's threads). */
    protected static void waitUntil(BooleanSupplier condition) {
        // Ten-second limit; the looper is idled before each check so posted callbacks run, and the
        // 10 ms sleep gives server threads time between checks.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Every UnitySendMessage so far, as "object.method(message)". */
    protected static List<String> unity() {
        return ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    protected static String waitForUnity(String objectMethod) {
        // Returns the payload of the newest matching message once at least one exists.
        waitUntil(() -> unity().stream().anyMatch(m -> m.startsWith(objectMethod + "(")));
        return lastUnity(objectMethod);
    }

    protected static String lastUnity(String objectMethod) {
        String found = null;
        for (String m : unity()) {
            if (m.startsWith(objectMethod + "(")) {
                // Strips "object.method(" and the closing parenthesis, so
                // "Main.OnBillingFail(30101)" gives "30101"; later matches overwrite earlier ones,
                // so the last wins, and null means no match.
                found = m.substring(objectMethod.length() + 1, m.length() - 1);
            }
        }
        return found;
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void tap(Dialog dialog, int id) {
        View view = dialog.findViewById(id);
        view.performClick();
        idle();
    }

    protected static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** Taps the link labelled label in a text view (a ClickableSpan). */
    protected static void tapLink(TextView view, String label) {
        Spanned text = (Spanned) view.getText();
        int at = text.toString().indexOf(label);
        // Takes the first ClickableSpan at the label's first character; if the label is absent,
        // indexOf gives -1 and no span is found.
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(view);
        idle();
    }

    /** The url the in-app viewer (the latest dialog) shows. */
    protected static String viewerUrl() {
        // The viewer's WebView is taken to be the first child of the dialog's content view.
        WebView page = (WebView) ((ViewGroup) dialog().findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(page).getLastLoadedUrl();
    }

    /** The message of the latest message box (Utils.showMessageBox). */
    protected static String messageBox() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** initSDK with the user agreement accepted, up to OnInitSDKSuccess. */
    protected void initSdk() {
        game.initSDK();
        idle();
        // The agreement dialog is shown only while it has not been accepted, so the tap is
        // conditional.
        if (dialog() instanceof UserAgreementDialog && dialog().isShowing()) {
            tap(dialog(), R.id.btn_accept);
        }
        waitForUnity("SDKReceiver.OnInitSDKSuccess");
    }

    /** initSDK then login("2000") up to OnLoginSuccess. */
    protected String loginMumu() {
        initSdk();
        game.login("2000");
        // Returns the OnLoginSuccess payload; callers split it on "|".
        return waitForUnity("SDKReceiver.OnLoginSuccess");
    }
}
