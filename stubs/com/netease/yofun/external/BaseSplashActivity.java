// Stand-in for the MuMu SDK (not in this build): a plain splash that ends right after onCreate.
package com.netease.yofun.external;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class BaseSplashActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No splash art in this build, so the splash ends on the next main-looper turn.
        new Handler(Looper.getMainLooper()).post(this::onSplashEnd);
    }

    public void onSplashEnd() {
    }

    public void onQuit() {
    }
}
