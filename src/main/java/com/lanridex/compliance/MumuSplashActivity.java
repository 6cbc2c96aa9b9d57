/*
 * Splash screen that starts UnityPlayerActivity as soon as it is created and then finishes itself.
 * It closes when the splash ends, when onQuit fires, or after MAX_SHOW_MS, whichever comes first.
 * Every trigger goes through requestClose, which acts once and keeps the screen up for at least
 * MIN_SHOW_MS by delaying finish() for the time that remains. All callbacks run on one main-looper
 * handler, and onDestroy clears whatever is still pending.
 */
package com.lanridex.compliance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.netease.yofun.external.BaseSplashActivity;
import com.unity3d.player.UnityPlayerActivity;

public class MumuSplashActivity extends BaseSplashActivity {
    /**
     * Measured from construction, not from onCreate: a close requested at 400 ms waits another 800
     * ms.
     */
    private static final long MIN_SHOW_MS = 1200L;
    /**
     * Fallback close posted in onCreate, so the splash ends even if neither onSplashEnd nor onQuit
     * is ever called.
     */
    private static final long MAX_SHOW_MS = 3500L;

    private final Handler _handler = new Handler(Looper.getMainLooper());
    /**
     * Captured at construction with the monotonic elapsed clock, so wall-clock changes do not
     * alter the delay.
     */
    private final long _startAt = SystemClock.elapsedRealtime();
    /**
     * Set by the first requestClose, so later triggers do not post a second close.
     */
    private boolean _closeRequested;
    private boolean _closed;
    private final Runnable _closeTask = new Runnable() {
        @Override
        public void run() {
            _closed = true;
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, UnityPlayerActivity.class);
        startActivity(intent);
        _handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestClose();
            }
        }, MAX_SHOW_MS);
    }

    @Override
    public void onSplashEnd() {
        requestClose();
    }

    @Override
    public void onQuit() {
        requestClose();
    }

    /**
     * Deliberately empty: back presses are ignored, and the splash closes only through
     * requestClose.
     */
    @Override
    public void onBackPressed() {
    }

    private void requestClose() {
        if (_closeRequested || _closed) {
            return;
        }
        _closeRequested = true;
        long shownFor = SystemClock.elapsedRealtime() - _startAt;
        // Clamped at zero: after 2000 ms on screen, 1200 minus 2000 is negative, so the close is
        // posted with no delay.
        long delay = Math.max(0L, MIN_SHOW_MS - shownFor);
        _handler.postDelayed(_closeTask, delay);
    }

    @Override
    public void onDestroy() {
        // Drops both the MAX_SHOW_MS timeout and any posted close, so neither runs after
        // destruction.
        _handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
