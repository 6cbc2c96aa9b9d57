// Stand-in for the MuMu SDK (not in this build): the channel logo helpers. There is no logo art
// in this build, so each one only posts the listener to the main looper.
package com.netease.yofun.b;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class h {
    private h() {
    }

    public static void a(Activity activity, Runnable listener) {
        post(listener);
    }

    public static void b(Activity activity, Runnable listener) {
        post(listener);
    }

    public static void c(Activity activity, Runnable listener) {
        post(listener);
    }

    private static void post(Runnable listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener);
        }
    }
}
