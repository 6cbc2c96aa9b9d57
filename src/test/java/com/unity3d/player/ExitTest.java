/*
 * Checks that the Back key, once signed in, finishes the activity and exits with status 0, by
 * installing a SecurityManager whose checkExit throws instead of letting System.exit end the test
 * run.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;

import java.security.Permission;

public class ExitTest extends GameTestBase {
    /**
     * Carries the exit status out of checkExit, so the test can assert on it after the exit is
     * refused.
     */
    static class ExitCalled extends SecurityException {
        final int status;

        ExitCalled(int status) {
            this.status = status;
        }
    }

    @Test
    @SuppressWarnings("removal")
    public void backAsksMumuToQuitWhichEndsTheApp() {
        loginMumu();
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allows every other permission; without this override the manager could deny ordinary
            // test operations.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled(status);
            }
        });
        try {
            game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // Waits with a condition that never holds: the test leaves this loop only through
            // ExitCalled or through the ten-second timeout failing it.
            waitUntil(() -> false);
        } catch (ExitCalled e) {
            assertEquals(0, e.status);
            assertTrue(game.isFinishing());
        } finally {
            // Restores the previous manager so later tests can exit normally.
            System.setSecurityManager(before);
        }
    }
}
