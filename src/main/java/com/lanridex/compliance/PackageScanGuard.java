/*
 * Static helper that decides whether a receiver registration should be refused, and logs each
 * refusal together with the first caller outside the platform and this package. shouldBlock
 * returns true when the filter contains any of four package-change actions. On a refusal,
 * resolveCaller walks the current stack to find the caller to name in the log.
 * logIgnoredUnregister only writes a warning.
 */
package com.lanridex.compliance;

import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public final class PackageScanGuard {
    private static final String TAG = "VRPG_GUARD";
    /**
     * Only filter actions are compared; a filter holding one of these alongside other actions is
     * refused as a whole, including the other actions.
     */
    private static final String[] BLOCKED_ACTIONS = new String[] {
        Intent.ACTION_PACKAGE_ADDED,
        Intent.ACTION_PACKAGE_REMOVED,
        Intent.ACTION_PACKAGE_REPLACED,
        Intent.ACTION_PACKAGE_FULLY_REMOVED
    };

    private PackageScanGuard() {
    }

    public static boolean shouldBlock(IntentFilter filter) {
        // A null filter is never blocked.
        if (filter == null) {
            return false;
        }

        for (String action : BLOCKED_ACTIONS) {
            // Returns on the first matching action, so only that action is logged even when the
            // filter holds several.
            if (filter.hasAction(action)) {
                Log.w(TAG, "已拦截安装卸载监听注册 action=" + action + " caller=" + resolveCaller());
                return true;
            }
        }
        return false;
    }

    public static void logIgnoredUnregister(Object receiver) {
        Log.w(TAG, "已忽略未注册 receiver 的反注册: " + receiver);
    }

    private static String resolveCaller() {
        // The stack begins with runtime frames and this class's own frames; the prefix checks
        // below skip them.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        for (StackTraceElement element : stackTrace) {
            String className = element.getClassName();
            // Example: the first frame from a class such as com.example.Sdk in method init is not
            // skipped and is reported as com.example.Sdk#init.
            if (className.startsWith("java.")
                || className.startsWith("dalvik.")
                || className.startsWith("android.")
                || className.startsWith("com.android.")
                || className.startsWith("com.lanridex.compliance.")
                || className.startsWith("com.unity3d.player.UnityPlayerActivity")) {
                continue;
            }
            return className + "#" + element.getMethodName();
        }
        // Returned when every frame on the stack matches a skipped prefix.
        return "unknown";
    }
}
