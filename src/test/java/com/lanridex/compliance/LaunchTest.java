/*
 * Robolectric checks of launch: that the application class is MuMuVRPGApplication, that the splash
 * starts UnityPlayerActivity and closes within set time windows whether or not the SDK ends it,
 * and that the package-change receiver guard holds in both application classes and the game
 * activity.
 */
package com.lanridex.compliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void splashStartsTheGameAndClosesBetweenMinAndMax() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MuMuVRPGApplication);
        MumuSplashActivity splash = Robolectric.buildActivity(MumuSplashActivity.class).setup().get();
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), started.getComponent().getClassName());

        // These checks place the close between 1100 and 1200 ms of looper time after back is
        // pressed, so back does not finish the splash at once.
        splash.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
    }

    /** A splash the SDK never ends. */
    public static class SilentSplash extends MumuSplashActivity {
        @Override
        public void onSplashEnd() {
        }
    }

    @Test
    public void splashClosesByItselfWhenTheSdkNeverEndsIt() {
        MumuSplashActivity splash = Robolectric.buildActivity(SilentSplash.class).setup().get();
        // Without the SDK, the splash closes after 3400 ms of looper time but by 3500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3400));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
    }

    static class Receiver extends BroadcastReceiver {
        int received;

        @Override
        public void onReceive(Context context, Intent intent) {
            received++;
        }
    }

    /** A package-change receiver is refused and its unregister swallowed; others go through. */
    private static void checkGuard(ContextWrapper context) {
        Receiver blocked = new Receiver();
        IntentFilter filter = new IntentFilter("some.ACTION");
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Four registerReceiver overloads are checked. A null return means the receiver was
        // refused, even when the filter mixes an ordinary action with one package action.
        assertNull(context.registerReceiver(blocked, filter));
        assertNull(context.registerReceiver(blocked, new IntentFilter(Intent.ACTION_PACKAGE_ADDED), Context.RECEIVER_EXPORTED));
        assertNull(context.registerReceiver(blocked, new IntentFilter(Intent.ACTION_PACKAGE_FULLY_REMOVED), null, null));
        assertNull(context.registerReceiver(blocked, new IntentFilter(Intent.ACTION_PACKAGE_REMOVED), null, null, 0));
        // Unregistering a receiver that was never registered normally throws
        // IllegalArgumentException; here it must return quietly.
        context.unregisterReceiver(blocked);

        Receiver allowed = new Receiver();
        context.registerReceiver(allowed, new IntentFilter("some.ACTION"));
        context.sendBroadcast(new Intent("some.ACTION"));
        // The package broadcast is also sent, yet allowed counts only one delivery because its
        // filter lacks that action.
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED));
        // Queued broadcasts are delivered only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, allowed.received);
        // Zero shows the refused receiver got nothing, not even the ordinary action it listed.
        assertEquals(0, blocked.received);
        context.unregisterReceiver(allowed);
    }

    @Test
    public void receiverGuardInBothApplicationsAndTheGame() {
        checkGuard(RuntimeEnvironment.getApplication());
        // A new Application has no base context, so the anonymous subclass attaches the test
        // application's own base context before the check.
        checkGuard(new VRPGApplication() {
            {
                attachBaseContext(RuntimeEnvironment.getApplication().getBaseContext());
            }
        });
        checkGuard(Robolectric.buildActivity(UnityPlayerActivity.class).setup().get());
        // A null filter is never blocked.
        assertFalse(PackageScanGuard.shouldBlock(null));
    }
}
