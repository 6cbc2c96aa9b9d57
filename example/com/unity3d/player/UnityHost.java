/*
 * Drives the app from standard input inside a Robolectric test. run() launches the splash, reads
 * the port from its host resource so the loopback GameServer listens where the SDK will call, and
 * builds the game activity from the intent the splash started. Each non-empty line goes to
 * perform(), which either acts on the topmost showing window or hands off to call() for a
 * reflective UnityPlayerActivity call. After each line, settle() drains the main looper until
 * logging goes quiet. Then report() prints only the starts, viewers and notifications it has not
 * printed before.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanridex.compliance.MumuSplashActivity;
import com.lanridex.starsdk.core.push.LocalPushReceive;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import gameserver.GameServer;

/**
 * The start: the game-server stand-in on loopback, then the app launched under Robolectric as
 * Android does, then the Unity host's part. Each input line calls one of UnityPlayerActivity's
 * public methods by name with its string arguments ("login 2000"), or acts as the person does:
 * "tap ID", "type ID TEXT", "back", "shot FILE", "paste", or as Android does: "push TITLE DESC TYPE".
 * UnitySendMessage prints what the game is told; after each line the activities the app asked to
 * start, the in-app viewer's address and the notifications posted are printed too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnityHost {
    public static void main(String[] args) {
        // JUnitCore runs the single @Test method under RobolectricTestRunner, so the Android
        // environment exists; main itself only prints the failure traces.
        Result result = JUnitCore.runClasses(UnityHost.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit status is 0 only when every test passed, so a calling script can check the
        // run's outcome.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Set once in run() before any input line is read; perform, find, topWindow, paste and report
     * all act on this one activity.
     */
    private UnityPlayerActivity game;
    /**
     * Compared by reference, not equals(), so two notifications or dialogs with equal content
     * still print once each; an object already in the set is skipped on every later report().
     */
    private final Set<Object> reported = Collections.newSetFromMap(new IdentityHashMap<>());

    @Test
    public void run() throws Exception {
        MumuSplashActivity splash = Robolectric.buildActivity(MumuSplashActivity.class).setup().get();
        // The port comes from the same starsdk_host_uri resource StarSDKCore.init reads;
        // Uri.getPort gives -1 when the URI names no explicit port.
        int port = Uri.parse(splash.getString(R.string.starsdk_host_uri)).getPort();
        GameServer.start(port);
        // Building from the splash's own started intent keeps the game's component and extras as a
        // real launch would have them.
        game = Robolectric.buildActivity(UnityPlayerActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // Lets startup work, such as the config request or the agreement dialog, finish before the
        // first command is read.
        settle();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Reads until end of input; empty lines are skipped so words[0] is never empty.
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isEmpty()) {
                // split(" ") keeps inner empty strings but drops trailing ones. For example, "type
                // x a  b" gives [type, x, a, "", b], and the join below restores "a  b".
                perform(line.split(" "));
                settle();
                report();
            }
        }
    }

    /**
     * A command with too few words throws ArrayIndexOutOfBoundsException, which ends the test.
     */
    private void perform(String[] words) throws Exception {
        switch (words[0]) {
            case "tap":
                tap(find(words[1]));
                return;
            case "type":
                ((TextView) find(words[1])).setText(String.join(" ", Arrays.copyOfRange(words, 2, words.length)));
                return;
            case "back":
                // Back goes to the latest visible dialog first, as on a device, where a dialog
                // consumes back before its activity.
                Dialog dialog = topDialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    // Only the key-down event is sent to the activity.
                    game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                }
                return;
            case "shot":
                shot(words[1]);
                return;
            case "paste":
                // Prints the first item of the primary clip, such as text placed there by
                // StarSDKCore.copyText.
                System.out.println("pasted: " + game.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
                return;
            case "push":
                // An explicit broadcast to LocalPushReceive with the three extras mimics the
                // system delivering a local push; all three words after "push" are required.
                game.sendBroadcast(new Intent(game, LocalPushReceive.class)
                        .putExtra("TITLE", words[1]).putExtra("DESC", words[2]).putExtra("TYPE", words[3]));
                return;
            default:
                // Any other first word is taken as a method name, with the remaining words as its
                // arguments.
                call(words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    /** Calls a public method of the game activity as Unity's scripts do, by name with string arguments. */
    private void call(String name, String[] args) throws Exception {
        // getMethods includes inherited public methods, and its order is not fixed by Java. The
        // first method matching both name and argument count is used.
        for (Method method : UnityPlayerActivity.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(name) || types.length != args.length) {
                continue;
            }
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                // Only int parameters are parsed, so "2000" becomes 2000; every other parameter
                // receives the raw String, so reachable methods take int or String.
                values[i] = types[i] == int.class ? Integer.valueOf(args[i]) : args[i];
            }
            Object result = method.invoke(game, values);
            if (method.getReturnType() != void.class) {
                // Void methods print nothing; other results print as "name = value".
                System.out.println(name + " = " + result);
            }
            return;
        }
        // An unmatched call is reported instead of thrown, so the session continues.
        System.out.println("no such call: " + name + " with " + args.length + " arguments");
    }

    private Dialog topDialog() {
        // The shadow list keeps dialogs after they are dismissed, so walking it backwards and
        // checking isShowing finds the newest dialog still on screen, or null.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private View topWindow() {
        Dialog dialog = topDialog();
        // find and shot work only on what the user would see: the top dialog's window, or the
        // activity's when none is showing.
        return dialog != null ? dialog.getWindow().getDecorView() : game.getWindow().getDecorView();
    }

    private View find(String idName) {
        // getIdentifier returns 0 for an unknown name, so app ids are tried first and framework
        // ids such as android:id names second.
        int id = game.getResources().getIdentifier(idName, "id", game.getPackageName());
        if (id == 0) {
            id = game.getResources().getIdentifier(idName, "id", "android");
        }
        // Only the top window is searched, so a view behind an open dialog is reported as missing.
        View view = topWindow().findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " in the top window");
        }
        return view;
    }

    /** A text link (a ClickableSpan) is tapped on its first link; anything else is clicked. */
    private void tap(View view) {
        // Link text inside a TextView is driven through its ClickableSpan, because performClick on
        // the TextView would not fire the span; only the first link is reachable this way.
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
            if (links.length > 0) {
                links[0].onClick(view);
                return;
            }
        }
        view.performClick();
    }

    /** Prints what the app asked Android to start, each viewer opened and each notification posted. */
    private void report() {
        // Drains every queued start until null. Explicit intents print their class; implicit ones,
        // such as openURL's ACTION_VIEW, print the action and data.
        for (Intent intent; (intent = shadowOf(game.getApplication()).getNextStartedActivity()) != null; ) {
            System.out.println("opened: " + (intent.getComponent() != null
                    ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getDataString()));
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            ViewGroup content = dialog.findViewById(android.R.id.content);
            // A dialog whose content's first child is a WebView, as openTermsURLInternal builds,
            // counts as a viewer and is printed once with its last loaded URL.
            if (content != null && content.getChildAt(0) instanceof WebView && reported.add(dialog)) {
                System.out.println("viewer: " + shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
            }
        }
        // Every currently posted notification is checked, but the identity set limits output to
        // new ones.
        for (Notification notification : shadowOf(game.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (reported.add(notification)) {
                System.out.println("notified: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }

    private void shot(String file) throws Exception {
        View root = topWindow();
        // createBitmap rejects a zero width or height, which a window not yet laid out has, so
        // each side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        // Drawn with the native graphics mode chosen on the class, so the PNG holds real pixels.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Runs the main looper, its clock following real time, until the app has been quiet a while. */
    private static void settle() throws InterruptedException {
        // seen starts at -1 so the first pass always counts as activity. Each pass advances the
        // looper's clock 20 ms and then sleeps 20 ms, so the fake clock roughly tracks wall time.
        int seen = -1;
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            int now = ShadowLog.getLogs().size();
            if (now != seen) {
                seen = now;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 700) {
                return;
            }
            Thread.sleep(20);
        }
    }
}
